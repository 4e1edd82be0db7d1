/*
 * Shows the found result's path in the result pager's status label on the display thread; a
 * missing or disposed label means nothing happens.
 */
package ui;

import org.eclipse.swt.widgets.Label;

class FoundResultNotifier implements Runnable
{		
	final LabelTriple result;
    final MainUI mainWindow;
			
	FoundResultNotifier(MainUI mainWindow,LabelTriple result)
	{
		this.mainWindow=mainWindow;
		this.result = result;
	}

	public void run()
	{
		Label pageLabel = MainUI.resultPager.getStatusLabel();

		if (pageLabel != null && !pageLabel.isDisposed()) 
		{
			// The localized "found" prefix is joined directly to the path, with no separator
			// added.
			pageLabel.setText(MainUI.getString("found") + result.path);
		}
	}
}
