/*
 * Watches global key presses for Ctrl together with the configured hotkey and calls the tray
 * callback's onRestore when both are pressed, in either order, within 900 ms. The previous key and
 * its time are kept in static SearchHelper fields shared by every call.
 */
package ui;

import com.yovn.labs.SystemKBListener;

class HotkeyListener implements SystemKBListener {
	final TrayCallback hotkeyHandler; 
	HotkeyListener(TrayCallback hotkeyHandler) {
		this.hotkeyHandler = hotkeyHandler;
	}
	
	@Override
	public void keyDown(int i) {
		// Acts only when keyboardMonitorMode is 1 and the key is Ctrl or the selected hotkey;
		// other keys leave the stored key and time untouched.
		if ((SearchHelper.keyboardMonitorMode == 1) && ((i == SearchHelper.ctrlKeyCode) || (i == SearchHelper.keyCodes[SearchHelper.hotkeyIndex]))) { 
			long current = System.currentTimeMillis();
			boolean found = false;
			if (SearchHelper.lastKey == SearchHelper.ctrlKeyCode)
			{
				if (i == SearchHelper.keyCodes[SearchHelper.hotkeyIndex])
				{
					found = true;
				}
			}
			else if (SearchHelper.lastKey == SearchHelper.keyCodes[SearchHelper.hotkeyIndex])
			{
				if (i == SearchHelper.ctrlKeyCode)
				{
					found = true;
				}
			}
			
			// e.g. Ctrl at 0 ms then the hotkey at 500 ms triggers, at 1000 ms it does not;
			// pressing the same key twice never triggers.
			if (((current - SearchHelper.lastCheckTime) < 900) && (i != SearchHelper.lastKey) && (found) && (SearchHelper.lastKey != 0))
			{
				SearchHelper.logDebug("keycode:" + i);
				this.hotkeyHandler.onRestore();
			}
			SearchHelper.lastCheckTime = current;
			SearchHelper.lastKey = i;
		}					
	}

	@Override
	public void keyUp(int i) {		
	}
}
