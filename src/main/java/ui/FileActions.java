/*
 * Singleton that copies, moves or deletes the rows selected in a PaginatedTablePanel. init must
 * supply the shell, table and callback before any action runs, since every action reads them. Each
 * action collects the text of the selected items, asks for a target folder or a confirmation, then
 * passes the names and callback to a FileCopyThread or FileDeleteThread and starts it.
 */
package ui;

import app.lang.Translator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

public class FileActions {

	private static FileActions instance;

	private Shell shell;
	private PaginatedTablePanel table;
	private FileListener callback;

	private FileActions() {
	}

	/**
	 * Created lazily on first call; later calls return the same object.
	 */
	public static FileActions getInstance() {
		if (instance == null) {
			instance = new FileActions();
		}
		return instance;
	}

	public void init(Shell shell, PaginatedTablePanel table, FileListener callback) {
		this.shell = shell;
		this.table = table;
		this.callback = callback;
	}

	public void copyFiles() {
		TableItem[] selected = this.table.getSelectedItems();
		if (selected == null || selected.length == 0) {
			showMessage(localize("noselection"), SWT.OK);
		} else {

			String[] fileNames = new String[selected.length];
			for (int i = 0; i < selected.length; i++) {
				fileNames[i] = selected[i].getText();
			}

			DirectoryDialog dialog = new DirectoryDialog(this.shell);
			// open() returns null when the user cancels the folder chooser, and then nothing is
			// started.
			String dir = dialog.open();
			if (dir != null) {
				FileCopyThread job = new FileCopyThread();
				// The final true is the only difference from moveFiles, which passes false.
				job.configure(this.callback, fileNames, dir, true);
				job.start();
			}
		}
	}

	public void moveFiles() {
		TableItem[] selected = this.table.getSelectedItems();
		if (selected == null || selected.length == 0) {
			showMessage(localize("noselection"), SWT.OK);

		} else {

			String[] fileNames = new String[selected.length];
			for (int i = 0; i < selected.length; i++) {
				fileNames[i] = selected[i].getText();
			}

			DirectoryDialog dialog = new DirectoryDialog(this.shell);
			String dir = dialog.open();
			if (dir != null) {
				FileCopyThread job = new FileCopyThread();
				job.configure(this.callback, fileNames, dir, false);
				job.start();
			}
		}
	}

	public void deleteFiles() {
		TableItem[] selected = table.getSelectedItems();
		if (selected == null || selected.length == 0) {
			showMessage(localize("noselection"), SWT.OK);
		} else {
			int code = showMessage(localize("onDeleteFiles"), SWT.OK | SWT.CANCEL);
			// Any other result, here OK, goes on to the delete.
			if (SWT.CANCEL == code) {
				return;
			}
			String[] names = new String[selected.length];
			for (int i = 0; i < selected.length; i++){
				names[i] = selected[i].getText();
			}
			FileDeleteThread job = new FileDeleteThread();
			job.configure(this.callback, names);
			job.start();
		}
	}

	public int showMessage(String text, int style) {
		MessageBox box = new MessageBox(this.shell, style | SWT.ICON_INFORMATION);
		box.setMessage(text);
		// Returns the SWT id of the button pressed, such as SWT.OK or SWT.CANCEL.
		return box.open();
	}

	private String localize(String idx) {
		return Translator.getInstance().translate(idx); 
	}
}
