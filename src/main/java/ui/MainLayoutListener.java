/*
 * Recomputes the DPI-scaled padding first, then lays out every descendant of the main shell and
 * repaints it so that the new padding shows.
 */
package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class MainLayoutListener implements Listener {

	@Override
	public void handleEvent(Event event) {
		SearchHelper.updateScaledPadding();
		MainUI.mainShell.layout(true,true);
		MainUI.mainShell.redraw();
	}

}
