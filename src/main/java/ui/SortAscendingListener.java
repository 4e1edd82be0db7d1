package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener to forward selection event to MainUI.
 */
class SortAscendingListener extends SelectionAdapter {
	/** Reference to parent. */
	final MainUI mainUI;

	/**
	 * Creates a new SortAscendingListener instance.
	 * 
	 * @param mainUI
	 *            reference to the parent MainUI instance
	 */
	SortAscendingListener(final MainUI mainUI) {
		super();
		this.mainUI = mainUI;
	}

	@Override
	public void widgetSelected(final SelectionEvent event) {
		// Only the direction constant differs from the descending listener; nothing in the event
		// is read.
		mainUI.sortResults(MainUI.SORT_ASCENDING);
	}

}
