/*
 * Shows an always-on-top dialog listing items from a FilterCallback and lets the user remove some
 * or all of them. The list is filled from callback.getItems() on open; edits stay in the SWT list
 * until OK, whose listener writes the remaining items back with setItems, while Cancel just
 * closes. The listener classes reach into the package-private list, shell, callback and
 * removeButton fields. show() blocks in its own event loop until the shell is disposed.
 */
package ui;

import app.lang.Translator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

public class FileFilterDialog {

	protected Shell shell;

	List list;

	FilterCallback callback;
	Button removeButton;

	public void removeAll() {
		if (list.getItemCount() > 0)
			list.removeAll();
	}

	/**
	 * Clears the widget first, so a repeat call replaces rather than appends; items come from a
	 * raw list cast to String elements.
	 */
	void refreshList() {
		list.removeAll();
		java.util.List temp = callback.getItems();
		if (temp.size() > 0) {
			for (String item : (java.util.List<String>) temp)
				list.add(item);
		}
	}

	private void centerShell() {
		Display display = Display.getDefault();
		Monitor primary = display.getPrimaryMonitor();
		Rectangle b = primary.getBounds();
		Rectangle s = this.shell.getBounds();
		// Example: a monitor at x 0 and 1920 wide with a shell 450 wide gives rx = (1920 - 450) /
		// 2 = 735.
		int rx = b.x + (b.width - s.width) / 2;
		int ry = b.y + (b.height - s.height) / 2;
		shell.setLocation(rx, ry);
	}

	public void show(FilterCallback callback) {
		this.callback = callback;
		Display display = Display.getDefault();
		this.shell = new Shell(display, SWT.ON_TOP | SWT.TITLE);
		shell.setSize(SearchHelper.scaleByDpi(450), SearchHelper.scaleByDpi(233));
		shell.setText(Translator.getInstance().translate("FileFilter")); 
		centerShell();
		shell.open();
		shell.layout();

		try {
			// List
			list = new List(shell, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
			list.setBounds(SearchHelper.scaleByDpi(10), SearchHelper.scaleByDpi(10), SearchHelper.scaleByDpi(424), SearchHelper.scaleByDpi(147));
			refreshList();
			list.addSelectionListener(new EnableRemoveListener(this));

			Button ok = new Button(shell, SWT.NONE);
			ok.addSelectionListener(new ApplyListener(this));
			ok.setBounds(SearchHelper.scaleByDpi(232), SearchHelper.scaleByDpi(169), SearchHelper.scaleByDpi(95), SearchHelper.scaleByDpi(25));
			ok.setText("OK");

			Button cancel = new Button(shell, SWT.NONE);
			cancel.addSelectionListener(new CloseListener(this));
			cancel.setBounds(SearchHelper.scaleByDpi(339), SearchHelper.scaleByDpi(169), SearchHelper.scaleByDpi(95), SearchHelper.scaleByDpi(25));
			cancel.setText(Translator.getInstance().translate("Cancel")); 

			Button removeAll = new Button(shell, SWT.NONE);
			removeAll.addSelectionListener(new ClearAllListener(this));
			removeAll.setText(Translator.getInstance().translate("RemoveAll")); 
			removeAll.setBounds(SearchHelper.scaleByDpi(121), SearchHelper.scaleByDpi(169), SearchHelper.scaleByDpi(95), SearchHelper.scaleByDpi(25));

			removeButton = new Button(shell, SWT.NONE);
			removeButton.addSelectionListener(new RemoveSelectedListener(this));
			removeButton.setText(Translator.getInstance().translate("Remove")); 
			removeButton.setBounds(SearchHelper.scaleByDpi(10), SearchHelper.scaleByDpi(169), SearchHelper.scaleByDpi(95), SearchHelper.scaleByDpi(25));
			// Starts disabled; EnableRemoveListener turns it on when an item is selected.
			removeButton.setEnabled(false);
		} catch (Exception e) {
			// A failure while building widgets is printed and the event loop below still runs with
			// whatever was created.
			e.printStackTrace();
		}

		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}

	}

}
