/*
 * On Enter in the index name field, replaces each of : \ / ? * < > " with an underscore, so "a?b"
 * becomes "a_b". It then appends _Data for each other tab whose title matches ignoring case, and
 * writes the result to the field and the tab title.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class IndexNameKeyListener extends KeyAdapter {
	final FolderIndexPanel owner;
	final IndexTabHost host;
	IndexNameKeyListener(final FolderIndexPanel inController,IndexTabHost host){
		this.owner=inController;
		this.host=host;
	}
	public void keyReleased(KeyEvent event) {
		if (event.keyCode == SWT.CR
				|| event.keyCode == SWT.KEYPAD_CR/*user presses return key*/) {
			String indexName = owner.nameText.getText();
			// An empty name skips cleanup and is written back empty, leaving the tab with no
			// title.
			if (!indexName.isEmpty()) {
				indexName = indexName
						.replaceAll("[:\\\\/?/*<>\"]", "_");

				// ensure not duplicated
				for (CTabItem tmpItem : owner.host.tabFolder
						.getItems()) {
					if (owner.tabItem == tmpItem) {
						continue;// myself
					}
					/*
					 * name has changed,but its duplicate with other
					 * index names
					 */
					if (indexName.equalsIgnoreCase(tmpItem
							.getText())) {
						indexName += "_Data";
					}
				}
			}

			/* name as tabItem title */
			owner.nameText.setText(indexName);
			owner.tabItem.setText(indexName);
		}
	}
}
