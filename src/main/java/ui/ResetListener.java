package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetListener extends SelectionAdapter {
	final FileFilterDialog2 dialog;
	ResetListener(FileFilterDialog2 dialog)			{
		super();
		this.dialog = dialog;
	}
	
	public void widgetSelected(SelectionEvent event) {
		dialog.resetFilter();
		dialog.updateControls();
	}
}
