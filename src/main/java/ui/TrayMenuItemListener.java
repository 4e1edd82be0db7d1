/*
 * Listener attached to each tray menu item; it holds the key the item was created with.
 * handleEvent compares that key with TrayManager's public key fields in a fixed order and calls
 * the matching static action. A key that matches none of the eight does nothing.
 */
package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 处理托盘右键菜单点击事件，根据不同按钮触发特定动作。
 */
class TrayMenuItemListener implements Listener {
	/** 当前按钮对应的菜单键值。 */
	final String action;

	TrayMenuItemListener(String key) {
		action = key;
	}

	public void handleEvent(Event ev) {
		if (TrayManager.exitMenuKey.equals(action)) {
			TrayManager.quit();
		} else if (TrayManager.searchMenuKey.equals(action)) {
			TrayManager.restoreWindow();
		} else if (TrayManager.recreateIndexKey.equals(action)) {
			TrayManager.recreateIndex();
		} else if (TrayManager.statusMenuKey.equals(action)) {
			TrayManager.refreshStatus();
		} else if (TrayManager.filterStatusMenuKey.equals(action)) {
			TrayManager.openFilterStatus();
		} else if (TrayManager.stopMenuKey.equals(action)) {
			TrayManager.stopIndexing();
		} else if (TrayManager.registerKey.equals(action)) {
			TrayManager.handleRegister();
		} else if (TrayManager.helpMenuKey.equals(action)) {
			TrayManager.openHelp();
		}
	}
}
