/*
 * On mouse press, opens the address held in linkLabel's tooltip, run through UrlFetcher.resolve,
 * with the system's default program.
 */
package ui;

import app.text.UrlFetcher;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.program.Program;

class ToolTipLinkMouseListener extends MouseAdapter {
	@Override
	public void mouseDown(MouseEvent e) {
		Program.launch(UrlFetcher.resolve(MainUI.linkLabel.getToolTipText()));
	}
}
