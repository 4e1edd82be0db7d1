/*
 * Shell listener that flips the window's visibility on every minimize or close event instead of
 * letting either happen. Hiding shows the tray message, installs the key hook with the restore
 * callback and reads the hotkey index from config.xml; showing removes the hook. init must run
 * before any event.
 */
package ui;

import app.lang.Translator;
import app.text.XmlConfig;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.widgets.Shell;

class TrayToggleListener extends ShellAdapter {
	private			Shell	shell;
	private			TrayCallback callback;
	
	public			void	init( Shell shell , TrayCallback callback ) {
		this.shell = shell;
		this.callback = callback;
	}
	public			void	shellIconified(ShellEvent e) {										
		toggleVisibility();
	}
	public void shellClosed(ShellEvent e) {
		// Cancels the close, so the shell survives and is only hidden.
		e.doit = false;
		toggleVisibility();
	}
		
	private			void	toggleVisibility()	{
		try{
			shell.setVisible(!shell.isVisible());			
			if(!shell.getVisible())
			{																																																								
				//show tips							
				TrayManager.showMessage(Translator.getInstance().translate("IconMsgWorkinInTray"), true);
				TrayManager.showMessage(Translator.getInstance().translate("IconMsgWorkinInTray"), false);
				//install hotkey.		
				SearchHelper.installKeyHook(callback);
				String hotKey = XmlConfig.getInstance("config.xml").getMainScreenHotkey();
				// A non-numeric hotkey value throws here and is only logged, while the hook stays
				// installed.
				SearchHelper.hotkeyIndex = Integer.parseInt(hotKey);
			}	
			else
				SearchHelper.removeKeyHook();
		}	catch (Exception ex) {
			SearchHelper.logDebug("toggledisplay:"+ex.getMessage());
		}
	}
	
	
}
