package ui;

import com.yovn.labs.SystemKBListener;

class HotkeyListener implements SystemKBListener {
	final TrayCallback hotkeyHandler; 
	HotkeyListener(TrayCallback hotkeyHandler) {
		this.hotkeyHandler = hotkeyHandler;
	}
	
	@Override
	public void keyDown(int i) {
		if ((SearchHelper.modeFlag == 1) && ((i == SearchHelper.retryLimit) || (i == SearchHelper.keyCodes[SearchHelper.lastKeyCode]))) { 
			long current = System.currentTimeMillis();
			boolean found = false;
			if (SearchHelper.counter == SearchHelper.retryLimit)
			{
				if (i == SearchHelper.keyCodes[SearchHelper.lastKeyCode])
				{
					found = true;
				}
			}
			else if (SearchHelper.counter == SearchHelper.keyCodes[SearchHelper.lastKeyCode])
			{
				if (i == SearchHelper.retryLimit)
				{
					found = true;
				}
			}
			
			if (((current - SearchHelper.lastCheckTime) < 900) && (i != SearchHelper.counter) && (found) && (SearchHelper.counter != 0))
			{
				SearchHelper.logDebug("keycode:" + i);
				this.hotkeyHandler.onRestore();
			}
			SearchHelper.lastCheckTime = current;
			SearchHelper.counter = i;
		}					
	}

	@Override
	public void keyUp(int i) {		
	}
}
