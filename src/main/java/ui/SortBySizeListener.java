/*
 * Requests a sort by size. Selection events call sortBy on the held MainUI with SORT_BY_SIZE, and
 * untyped events call it on MainUI.instance with sortSize. The no-argument constructor needs
 * MainUI.instance to be set already.
 */
package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SortBySizeListener extends SelectionAdapter implements Listener {

	final MainUI mainUI;

	SortBySizeListener() {
		this(MainUI.instance);
	}

	SortBySizeListener(MainUI mainUI) {
		this.mainUI = mainUI;
	}

	public void widgetSelected(SelectionEvent evt) {
		mainUI.sortBy(MainUI.SORT_BY_SIZE);
	}

	public void handleEvent(Event e)
	{
		MainUI.instance.sortBy(MainUI.sortSize);
	}
}
