package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TableItem;

/**
 * Listener acting on the path of the first selected file.
 */
class CopyPathListener extends SelectionAdapter {
	/** Reference to parent. */
	final MainUI mainUI;

	/**
	 * Creates a new CopyPathListener instance.
	 * 
	 * @param mainUI
	 *            reference to the parent MainUI instance
	 */
	CopyPathListener(final MainUI mainUI) {
		super();
		this.mainUI = mainUI;
	}

	@Override
	public void widgetSelected(final SelectionEvent event) {
		// No selection array, an empty one, a null first item or a first item with empty text all
		// show "MustSelectFile" instead.
		boolean invalid = false;
		final TableItem[] filelist = MainUI.resultPager.getTablePanel().getSelectedItems();
		if (filelist == null) {
			invalid = true;
		} else if (filelist.length == 0) {
			invalid = true;
		} else if (filelist[0] == null) {
			invalid = true;
		} else if (filelist[0].getText().isEmpty()) {
			invalid = true;
		}

		if (invalid) {
			final MessageBox messageBox = new MessageBox(MainUI.mainShell, SWT.ICON_INFORMATION | SWT.OK);
			messageBox.setText(MainUI.translate("ErrorInfo"));
			messageBox.setMessage(MainUI.translate("MustSelectFile"));
			messageBox.open();

		} else {
			// Other selected rows are ignored; getText() gives the first column of the item.
			SearchHelper.copyObjectsToClipboard(new Object[] { filelist[0].getText() });
		}
	}

}
