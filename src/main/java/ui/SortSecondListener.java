package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener to forward selection event to MainUI.
 */
class SortSecondListener extends SelectionAdapter {
	/** Reference to parent. */
	final MainUI mainUI;

	/**
	 * Creates a new SortSecondListener instance.
	 * 
	 * @param mainUI
	 *            reference to the parent MainUI instance
	 */
	SortSecondListener(final MainUI mainUI) {
		super();
		this.mainUI = mainUI;
	}

	@Override
	public void widgetSelected(final SelectionEvent event) {
		mainUI.sortResults(MainUI.sortSecond);
	}

}
