/*
 * On each mouse-up, creates a new FileFilterDialog and shows it with the panel's main UI as its
 * owner.
 */
package ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * 鼠标抬起时打开文件过滤配置对话框。
 */
class OpenFileFilterAdapter extends MouseAdapter {
	final CompositeSearchText owner;

	OpenFileFilterAdapter(CompositeSearchText param) {
		owner = param;
	}

	public void mouseUp(MouseEvent ev) {
		FileFilterDialog dlg = new FileFilterDialog();
		dlg.show(owner.mainUI);
	}
}
