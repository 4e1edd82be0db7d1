/*
 * When the main shell is disposed, prints a debug line if debugging is enabled, then saves the
 * window state through MainUI.saveWindowState.
 */
package ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ShellDisposeListener implements DisposeListener {
	public void widgetDisposed(DisposeEvent e) {
		// Save the settings on close
		if (SearchHelper.debugEnabled)
			System.out.println("shlmain disposing");

		MainUI.saveWindowState();
	}
}
