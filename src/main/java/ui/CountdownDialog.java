/*
 * Shows a small modal dialog centered on its parent that counts up once per second and closes
 * itself after ten seconds unless the user presses Cancel. showDialog builds the widgets, starts a
 * CountdownTask on the display timer and runs a nested event loop until the shell is disposed, so
 * it blocks its caller. Afterwards isTimedOut tells whether the countdown ran out (true) or Cancel
 * closed it (false).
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

public class CountdownDialog extends Dialog {
	boolean timedOut;
	Shell dialogShell;
	int elapsedSeconds;
	
	public CountdownDialog (Shell parent, int style) {
		super(parent, style);	
	}
	
	public CountdownDialog (Shell parent) {
		this(parent, 0);
	}
	
	public boolean isTimedOut() {
		return timedOut;
	}
	
	public void showDialog () {
		// Reset on each run so that a Cancel close reports false; only CountdownTask sets it to
		// true.
		timedOut = false;
		String title = Translator.getInstance().translate("Title") + Translator.getInstance().translate("Version");
		Shell parent = getParent();
		dialogShell = new Shell(parent,  SWT.APPLICATION_MODAL | SWT.TITLE);
		dialogShell.setText(title);
		dialogShell.setSize(SearchHelper.scaleByDpi(455), SearchHelper.scaleByDpi(118));
		Point parentSize = parent.getSize();
		Point loc = parent.getLocation();
		Point ps = dialogShell.getSize();
		// Centers on the parent: e.g. parent at x 100 with width 800 and dialog width 455 gives
		// 100 + 400 - 227 = 273.
		dialogShell.setLocation(loc.x + parentSize.x/2 - ps.x/2, loc.y + parentSize.y/2 - ps.y/2);
		
		Label label = new Label(dialogShell, SWT.WRAP);			
		label.setBounds(SearchHelper.scaleByDpi(8), SearchHelper.scaleByDpi(10), SearchHelper.scaleByDpi(429), SearchHelper.scaleByDpi(40));
		label.setText(Translator.getInstance().translate("CounterDown"));
		
		Button cancelButton = new Button(dialogShell, SWT.NONE);
		cancelButton.addSelectionListener(new CountdownCancelListener(this));
		cancelButton.setText(Translator.getInstance().translate("Cancel"));
		cancelButton.setBounds(SearchHelper.scaleByDpi(360), SearchHelper.scaleByDpi(56), SearchHelper.scaleByDpi(77), SearchHelper.scaleByDpi(26));
		dialogShell.open();

		Display display = parent.getDisplay();
		// The first tick comes one second after opening; each tick schedules the next one itself.
		display.timerExec(1000, new CountdownTask(this, label, display));
		// Events keep being dispatched until Cancel or the timer closes the shell, so showDialog
		// returns only then.
		while (!dialogShell.isDisposed()) {
			if (!display.readAndDispatch()) 
				display.sleep ();
		}	
	}
	
}
