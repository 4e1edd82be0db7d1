/*
 * Switches the preview to the abstract view only during content search; otherwise clears the
 * button's pressed state.
 */
package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class AbstractViewButtonListener implements Listener {
	public void handleEvent(Event e) {
		if (MainUI.contentSearch) {
			MainUI.showAbstractView();
		} else {
			MainUI.abstractViewButton.setSelection(false);
		}

	}
}
