/*
 * On Enter in the source-path field, unchecks and forgets every selected folder and exclusion. It
 * then reads the field and checks each semicolon-separated path in the panel's folder tree through
 * checkFolder.
 */
package ui;

import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.TreeItem;

class DropTextKeyListener extends KeyAdapter {
	final FolderIndexPanel owner;
	final IndexTabHost host;
	DropTextKeyListener(final FolderIndexPanel inController,IndexTabHost host){
		this.owner=inController;
		this.host=host;
	}
	public void keyReleased(KeyEvent event) {
		if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {

			// clear current path
			Iterator itItem = owner.checkedFolders.iterator();
			TreeItem tItem;
			while (itItem.hasNext()) {
				tItem = (TreeItem) itItem.next();
				tItem.setChecked(false);
			}
			owner.clearChecked();

			String traversePath = owner.sourcePathText.getText().trim();

			if(SearchHelper.debugEnabled)System.out.println("--"+traversePath);

			// Without a ';' the whole trimmed text is one path. An empty field, or an empty piece
			// such as the middle of "/a;;/b", reaches checkFolder as "" and shows the not-found
			// message.
			if (traversePath.contains(";")) {
				String[] pathArray = traversePath
						.split(";");
				for (String path : pathArray) {
					owner.checkFolder(path);
				}
			} else {
				owner.checkFolder(traversePath);
			}
		}
	}
}
