package ui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * A progress bar that displays text information in addition to the progress bar.
 */
public class TextProgressBar extends ProgressBar {
	/** The text to display on the progress bar. */
	String text = "";
	/** Shell reference for painting. */
	Shell shell;

	/**
	 * SWT refuses widget subclasses unless checkSubclass is overridden; this empty override allows
	 * it.
	 */
	@Override
	protected void checkSubclass() {

	}

	/**
	 * Creates a new TextProgressBar instance.
	 * 
	 * @param parent
	 *            the parent composite
	 * @param style
	 *            the style of the progress bar
	 */
	public TextProgressBar(final Composite parent, final int style) {
		super(parent, style);
		this.shell = parent.getShell();
		this.addPaintListener(new ProgressTextPainter(this));
		setMinimum(0);
		setMaximum(100);
	}

	/**
	 * Sets the selection of the progress bar, hiding it once the maximum is reached.
	 * 
	 * @param selection
	 *            the new selection value
	 */
	@Override
	public void setSelection(final int selection) {
		// Reaching the maximum of 100 hides the bar; any lower value shows it again.
		if (selection >= getMaximum()) {
			this.setVisible(false);
		} else {
			if (!this.getVisible()) {
				this.setVisible(true);
			}
		}
		super.setSelection(selection);
		// update() paints at once, so progress appears even while the UI thread stays busy.
		this.update();
	}
}
