package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OkListener extends SelectionAdapter {
	final FileFilterDialog2 dialog;
	OkListener(FileFilterDialog2 dialog)			{
		super();
		this.dialog = dialog;
	}
	
	public void widgetSelected(SelectionEvent event) {
		dialog.transferFilter(false);
		dialog.accepted = true;
		dialog.shell.close();
	}
}
