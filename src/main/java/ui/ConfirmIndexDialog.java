/*
 * Modal prompt with Yes, No and Cancel buttons and a check box. It shows a message built from
 * translated keys and the formatted index time. showConfirm builds the shell centered on the
 * parent and gives each button a listener. Each listener writes a code into result and closes the
 * shell. The method then runs the SWT event loop until the shell is disposed and returns that
 * code.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import app.lang.Translator;

public class ConfirmIndexDialog extends Dialog {
	Shell confirmShell;
	/**
	 * -1 is both the start value and the Cancel code; the button listeners set 1 for Yes, 2 for
	 * Yes with the check box ticked, and 3 for No.
	 */
	int result = -1;
	Button checkBox;
	public ConfirmIndexDialog(Shell parent, int style) {
		super(parent, style);
	}

	public ConfirmIndexDialog(Shell parent) {
		this(parent, 0); 
	}

	/**
	 * Blocks until the shell is closed and then returns result; t is only passed to
	 * SearchHelper.formatTime to build the message.
	 */
	public int showConfirm(long t) {
		String title = Translator.getInstance().translate("Confirm");
		Shell parent = getParent();
		confirmShell = new Shell(parent, SWT.TITLE | SWT.APPLICATION_MODAL);
		confirmShell.setText(title);
		confirmShell.setSize(SearchHelper.scaleByDpi(499), SearchHelper.scaleByDpi(181));
		Point p = parent.getSize();
		Point loc = parent.getLocation();
		Point my = confirmShell.getSize();
		// Centers on the parent: with the parent at (100, 50) sized 800x600 and the shell sized
		// 499x181, x = 100 + 400 - 249 = 251 and y = 50 + 300 - 90 = 260.
		confirmShell.setLocation(loc.x + (p.x / 2) - (my.x / 2),
				loc.y + (p.y / 2) - (my.y / 2));
		
		Label label = new Label(confirmShell, SWT.WRAP);
		label.setBounds(SearchHelper.scaleByDpi(8), SearchHelper.scaleByDpi(10), SearchHelper.scaleByDpi(475), SearchHelper.scaleByDpi(78));
		String time = SearchHelper.formatTime(t);
		label.setText(
				Translator.getInstance().translate("IndexCreateTime")
						+ time
						+ Translator.getInstance().translate("ClauseEnd")
						+ System.getProperty("line.separator")
						+ Translator.getInstance().translate("OKorCancel"));
		
		Button btnOK = new Button(confirmShell, SWT.NONE);
		btnOK.setText(Translator.getInstance().translate("Yes"));
		btnOK.setBounds(SearchHelper.scaleByDpi(240), SearchHelper.scaleByDpi(117), SearchHelper.scaleByDpi(77), SearchHelper.scaleByDpi(26));

		btnOK.addSelectionListener(new ConfirmYesListener(this));
		// Yes is the default button, so pressing Enter selects it.
		confirmShell.setDefaultButton(btnOK);
		Button btnCancel = new Button(confirmShell, SWT.NONE);
		btnCancel.setText(Translator.getInstance().translate("Cancel"));
		btnCancel.setBounds(SearchHelper.scaleByDpi(406), SearchHelper.scaleByDpi(117), SearchHelper.scaleByDpi(77), SearchHelper.scaleByDpi(26));
		btnCancel.addSelectionListener(new ConfirmCancelListener(this));
		
		Button btnNO = new Button(confirmShell, SWT.NONE);
		btnNO.setText(Translator.getInstance().translate("No"));
		btnNO.setBounds(SearchHelper.scaleByDpi(323), SearchHelper.scaleByDpi(117), SearchHelper.scaleByDpi(77), SearchHelper.scaleByDpi(26));
		btnNO.addSelectionListener(new ConfirmNoListener(this));
		
		checkBox = new Button(confirmShell, SWT.CHECK);
		checkBox.setBounds(SearchHelper.scaleByDpi(10), SearchHelper.scaleByDpi(94), SearchHelper.scaleByDpi(473), SearchHelper.scaleByDpi(16));
		checkBox.setText(Translator.getInstance().translate("NotBotherMe")); // $NON-NLS-1$

		confirmShell.open();
		Display display = parent.getDisplay();
		// The result is read only after one of the listeners has closed the shell.
		while (!confirmShell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		
		return result;
	}
}
