package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TableItem;

/**
 * Menu listener to handle dynamic enabling/disabling of menu items.
 */
class MenuStateUpdater implements Listener {
	/** The menu to update. */
	final Menu menu;
	/** Reference to parent. */
	final MainUI mainUI;

	/**
	 * Creates a new MenuStateUpdater instance.
	 * 
	 * @param mainUI
	 *            reference to the parent MainUI instance
	 * @param menu
	 *            the menu to update
	 */
	MenuStateUpdater(final MainUI mainUI, final Menu menu) {
		this.mainUI = mainUI;
		this.menu = menu;
	}

	@Override
	public void handleEvent(final Event event) {

		// Indices are positional and must match the order the items were added; with fewer than 15
		// items, getItem throws IllegalArgumentException.
		if (MainUI.resultPager.getTablePanel().getAllItems().length == 0) {
			for (int i = 0; i < menu.getItemCount(); i++) {
				menu.getItem(i).setEnabled(false);
			}
		} else {
			for (int i = 0; i < menu.getItemCount(); i++) {
				menu.getItem(i).setEnabled(true);
			}
			// For a non-content search, items 5 and 7 stay off and item 6 follows the file
			// selection.
			if (!MainUI.contentSearch) {
				menu.getItem(5).setEnabled(false);
				menu.getItem(7).setEnabled(false);
				if (mainUI.hasSelectedFile()) {
					menu.getItem(6).setEnabled(true);
				} else {
					menu.getItem(6).setEnabled(false);
				}
			}
			final TableItem[] filelist = MainUI.resultPager.getTablePanel().getAllItems();
			// A single result turns off items 9 to 12 and 14.
			if (filelist.length == 1) {
				menu.getItem(9).setEnabled(false);
				menu.getItem(10).setEnabled(false);
				menu.getItem(11).setEnabled(false);
				menu.getItem(12).setEnabled(false);
				menu.getItem(14).setEnabled(false);
			}

			if (mainUI.hasPreviewableSelection()) {
				menu.getItem(3).setEnabled(true);
			} else {
				menu.getItem(3).setEnabled(false);
			}
		}

	}
}
