/*
 * Switches the shared logo label to its alternate image on hover and back to the normal image on
 * exit, setting the given cursor on entry. Both images are fetched from ResourceManager on every
 * event, and a null or disposed image is skipped, leaving the label's current image.
 */
package ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;

class LogoHoverListener extends MouseTrackAdapter {

	final Cursor cursor;

	LogoHoverListener(Cursor cursor) {
		this.cursor = cursor;
	}

	public void mouseEnter(MouseEvent e) {
		MainUI.logoLabel.setCursor(cursor);		
		
		Image img = ResourceManager.getInstance().getLogoImageAlt();
		if (img != null && !img.isDisposed()) {
			MainUI.logoLabel.setImage(img);
		}
	}

	public void mouseExit(MouseEvent e) {
		Image img = ResourceManager.getInstance().getLogoImage();
		if (img != null && !img.isDisposed()) {
			MainUI.logoLabel.setImage(img);
		}
	}
}
