/*
 * Routes the shell's Close event to MemAdmin.onShellEvent, whose body is empty.
 */
package LanneLor;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ShellEventListener implements Listener {
	public void handleEvent(Event event) {
		MemAdmin.onShellEvent();

	}
}
