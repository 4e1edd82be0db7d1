package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ForwardingSelectionListener extends SelectionAdapter {

	final AboutDialog target;

	ForwardingSelectionListener(AboutDialog target) {
		this.target = target;
	}

	public void widgetSelected(SelectionEvent evt) {
		target.launchLink(evt);
	}
}
