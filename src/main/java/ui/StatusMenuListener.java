/*
 * On menu selection, fills a new IndexInfoBox from MainUI.folderSet and shows it.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class StatusMenuListener extends SelectionAdapter
{
	final OtherMenuListener holder;
	StatusMenuListener(OtherMenuListener holder)
	{
		super();
		this.holder=holder;
	}
   
	public void widgetSelected(SelectionEvent e)
	{
		// A new box each time, so each selection reads the current folder set.
		IndexInfoBox box = new IndexInfoBox();
		box.setIndexData(MainUI.folderSet);
		box.showInfo();
	}
}
