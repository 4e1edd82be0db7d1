package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ForwardSelectionListener2 extends SelectionAdapter {
	final AboutDialog holder;

	ForwardSelectionListener2(AboutDialog holder) {
		super();
		this.holder = holder;
	}

	public void widgetSelected(SelectionEvent e) {
		holder.launchLink(e);
	}
}
