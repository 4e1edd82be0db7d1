/*
 * Copies the row-height spinner value into the shared row height and, once the result pager
 * exists, applies it to the results table's items.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TableHeightListener extends SelectionAdapter 
{
	public void widgetSelected(SelectionEvent e)
	{
		if (SearchHelper.debugEnabled)
		{
			System.out.println("tableHeight = "
					+ MainUI.rowHeightSpinner.getSelection());
		}
		
		SearchHelper.rowHeight =MainUI.rowHeightSpinner.getSelection()  ;	
		if(MainUI.resultPager!=null)
		{
			// Without a pager only the shared value changes.
			TableItemHeightHelper.applyItemHeight(MainUI.resultPager.getTablePanel().getTable(),SearchHelper.rowHeight);
		}
	}

}
