package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

/**
 * Paint listener for drawing text on the progress bar.
 */
class ProgressTextPainter implements PaintListener {
	/** Reference to parent. */
	final TextProgressBar progressBar;

	/**
	 * Creates a new ProgressTextPainter instance.
	 * 
	 * @param progressBar
	 *            the progress bar to paint text on
	 */
	ProgressTextPainter(final TextProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public void paintControl(final PaintEvent event) {
		// Taken from the display's system colors, so it must not be disposed here.
		event.gc.setForeground(progressBar.shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		// Drawn at the top-left with a transparent background, over whatever the bar has already
		// painted.
		event.gc.drawString(progressBar.text, 0, 0, true);
	}
}
