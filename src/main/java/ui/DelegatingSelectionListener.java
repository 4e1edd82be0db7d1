package ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DelegatingSelectionListener extends SelectionAdapter {

	final AboutDialog owner;
	DelegatingSelectionListener(AboutDialog owner)			{
		super();
		this.owner = owner;
	}
	
	public void widgetSelected(SelectionEvent event) {
		owner.launchLink(event);
	}

}
