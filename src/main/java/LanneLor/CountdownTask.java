/*
 * Ticks once per second on the SWT timer, appending the elapsed count to the dialog's label and
 * calling skipAndRun at ten; rescheduling stops when keepCountdown is false or the label is
 * disposed.
 */
package LanneLor;

import org.eclipse.swt.widgets.Display;

class CountdownTask implements Runnable {
	final Display display;

	CountdownTask(Display display) {
		this.display = display;
	}

	public void run() {
		MemAdmin.elapsedSeconds++;
		if (MemAdmin.initMemLabel != null && !MemAdmin.initMemLabel.isDisposed()) {
			MemAdmin.initMemLabel.setText(MemAdmin.translate("InitMemText") + " " + String.valueOf(MemAdmin.elapsedSeconds));
			if (MemAdmin.elapsedSeconds >= 10) {
				MemAdmin.skipAndRun();
			} else {
				if (MemAdmin.keepCountdown) {
					display.timerExec(1000, this);
				}
			}
		}
	}
}
