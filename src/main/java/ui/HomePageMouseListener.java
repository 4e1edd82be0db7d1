/*
 * On any mouse press, opens the localized home page address, run through UrlFetcher.resolve, with
 * the system's default program.
 */
package ui;

import app.text.UrlFetcher;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.program.Program;

class HomePageMouseListener extends MouseAdapter {
	@Override
	public void mouseDown(MouseEvent event) {
		Program.launch(UrlFetcher.resolve(MainUI.localize("MainHomePage")));
	}
}
