package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ShellMoveHideListener implements Listener {
	final SearchHistoryText owner;
	ShellMoveHideListener(final SearchHistoryText owner){
		this.owner=owner;
	}

	@Override
	public void handleEvent(Event e) {
		owner.popupShell.setVisible(false);
	}
}
