/*
 * Handles the line-number button: without a usable table selection it warns and reverts the
 * button, otherwise it may switch to the line view.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;

class LineViewButtonListener extends SelectionAdapter 
{
	public void widgetSelected(SelectionEvent e)
	{
		// Unusable means a null or empty selection array, or a first item that is null or has
		// empty text.
		boolean inactive = false;
		TableItem[] selected = MainUI.resultPager.getTablePanel().getSelectedItems();
		if (selected == null) {
			inactive = true;
		} else if (selected.length == 0) {
			inactive = true;		
		} else if (selected[0] == null) {
			inactive = true;
		} else if (selected[0].getText().isEmpty()) {
			inactive = true;
		}

		if (inactive) {
			MessageBox errorBox = new MessageBox(MainUI.mainShell, SWT.ICON_INFORMATION
					| SWT.OK);
			errorBox.setText(MainUI.getString("ErrorInfo"));
			errorBox.setMessage(MainUI.getString("MustSelectFile"));
			errorBox.open();
			
			// Flips the button back so its state stays in step with the unchanged view.
			MainUI.showLineNoButton.setSelection(!MainUI.showLineNoButton.getSelection());	
			return;
		}
		try {
			// Switches only when the first selected row's text equals the label of the file
			// already previewed; exceptions are logged at debug level.
			if (selected[0].getText().equals(MainUI.previewPanel.getModel().getLabel())) {
				MainUI.showLineView();
			}

		} catch (Exception e2) {
			SearchHelper.logDebug(e2.getMessage());
		}
	}

}
