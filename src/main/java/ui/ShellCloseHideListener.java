package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ShellCloseHideListener implements Listener {
	final SearchHistoryText owner;
	ShellCloseHideListener(final SearchHistoryText owner){
		this.owner=owner;
	}
	@Override
	public void handleEvent(Event event) {
		owner.popupShell.setVisible(false);
	}
}
