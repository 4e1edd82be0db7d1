/*
 * Handles close events on the main shell. Two events less than 10 time units apart trigger
 * onRepeatedEvent. Unless the tray setting in config.xml is "1", the program shuts down, removes
 * the key hook, and closes and clears instanceSocket, logging any close error.
 */
package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import app.text.XmlConfig;

class MainShellCloseListener implements Listener {

	@Override
	public void handleEvent(Event e) {

		// Two events in quick succession
		if ((e.time - MainUI.lastEventTime < 10)) {
			MainUI.instance.onRepeatedEvent();
		}

		// Recorded for every event, including repeated ones, so each event is compared with the
		// one just before it.
		MainUI.lastEventTime = e.time;

		// Tray Program
		if (!"1".equals(XmlConfig.getInstance("config.xml").getTrayProgram())) {
			MainUI.instance.shutdown(true);
			SearchHelper.removeKeyHook();
			try {
				if (MainUI.instanceSocket != null) {
					MainUI.instanceSocket.close();
					MainUI.instanceSocket = null;
				}
			} catch (Exception e1) {
				SearchHelper.logDebug("socket close error:" + e1.getMessage());
			}
		}
	}
}
