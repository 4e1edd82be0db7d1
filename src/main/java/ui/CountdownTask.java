/*
 * Timer tick for CountdownDialog: each run adds one to the dialog's elapsedSeconds, shows it after
 * the translated countdown text, and either schedules itself again one second later or, at ten,
 * marks the dialog timed out and closes it.
 */
package ui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

import app.lang.Translator;

class CountdownTask implements Runnable {
	final CountdownDialog dialog;
	final Label counterLabel;
	final Display display;
	CountdownTask(CountdownDialog dialog, Label counterLabel, Display display) {
		this.dialog = dialog;
		this.counterLabel = counterLabel;
		this.display = display;
	}	
	public void run() {
		dialog.elapsedSeconds++;
		// Once the label is disposed, as after Cancel, no further tick is scheduled.
		if ((counterLabel != null) && (!counterLabel.isDisposed())) {
			counterLabel.setText(Translator.getInstance().translate("CounterDown") + " " + 
					String.valueOf(dialog.elapsedSeconds));
			// With one-second ticks this closes the dialog on the tenth tick, about ten seconds
			// after it opened.
			if (dialog.elapsedSeconds >= 10) {
				dialog.timedOut = true;
			    dialog.dialogShell.close();
			} else {
				display.timerExec(1000, this);
			}
		}
	}
}
