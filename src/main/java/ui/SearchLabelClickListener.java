/*
 * Calls onClick on the owner's searchText field whenever a mouse button is released over the
 * control this listener is attached to.
 */
package ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class SearchLabelClickListener extends MouseAdapter {
	final CompositeSearchText owner;
	SearchLabelClickListener(CompositeSearchText owner) {
		this.owner = owner;
	}
	@Override
	public void mouseUp(MouseEvent e) {
		this.owner.searchText.onClick();
	}
}
