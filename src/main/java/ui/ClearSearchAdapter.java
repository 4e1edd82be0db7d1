/*
 * Mouse-up handler that asks the search panel's main UI to clear the current search.
 */
package ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * 鼠标抬起时交给主界面处理。
 */
class ClearSearchAdapter extends MouseAdapter {
	final CompositeSearchText owner;

	ClearSearchAdapter(CompositeSearchText panel) {
		owner = panel;
	}

	public void mouseUp(MouseEvent ev) {
		owner.mainUI.clearSearch();
	}
}
