package ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ToolbarClickListener extends MouseAdapter {
	final CompositeSearchText owner;
	ToolbarClickListener(CompositeSearchText owner) {
		this.owner = owner;
	}
	@Override
	public void mouseUp(MouseEvent e) {
		this.owner.searchText.onClick();
	}
}
