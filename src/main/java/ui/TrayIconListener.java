/*
 * Handles tray-icon events. A MenuDetect event builds a new pop-up menu each time and shows it, so
 * the enabled states come from the search state at that moment. Any other event type that reaches
 * this listener restores the window.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import app.text.XmlConfig;

/**
 * 托盘图标的监听器：右键显示托盘菜单，单击恢复搜索窗口。
 */
class TrayIconListener implements Listener {
	public void handleEvent(Event event) {
		if (event.type == SWT.MenuDetect) {
			Menu menu = new Menu(TrayManager.shell, SWT.POP_UP);
			TrayManager.createMenuItem(menu, TrayManager.searchMenuKey);
			TrayManager.createMenuItem(menu, TrayManager.statusMenuKey);
			// The filter-status entry is left out only when IndexAgent is exactly "0". A missing
			// value also counts as not "0", so the entry shows.
			if (!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent())) {
				TrayManager.createMenuItem(menu, TrayManager.filterStatusMenuKey);
			}
			new MenuItem(menu, SWT.SEPARATOR);
			// as the window's menu: no second index run while one goes
			TrayManager.createMenuItem(menu, TrayManager.recreateIndexKey).setEnabled(MainUI.instance.isSearchIdle());
			// Stop and recreate-index read the same isSearchIdle value, so exactly one of the two
			// is enabled.
			TrayManager.createMenuItem(menu, TrayManager.stopMenuKey).setEnabled(!MainUI.instance.isSearchIdle());
			new MenuItem(menu, SWT.SEPARATOR);
			TrayManager.createMenuItem(menu, TrayManager.registerKey);
			TrayManager.createMenuItem(menu, TrayManager.helpMenuKey);
			new MenuItem(menu, SWT.SEPARATOR);
			TrayManager.createMenuItem(menu, TrayManager.exitMenuKey);
			menu.setVisible(true);
		} else {
			// Every event type except MenuDetect lands here.
			TrayManager.restoreWindow();
		}
	}
}
