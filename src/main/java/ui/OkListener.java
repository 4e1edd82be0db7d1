/*
 * OK button handler: copies control states into the filter before closing, since closing disposes
 * the widgets it reads.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OkListener extends SelectionAdapter {
	final SearchFilterDialog dialog;
	OkListener(SearchFilterDialog dialog)			{
		super();
		this.dialog = dialog;
	}
	
	public void widgetSelected(SelectionEvent event) {
		dialog.transferFilter(false);
		dialog.accepted = true;
		dialog.shell.close();
	}
}
