/*
 * Gives a CLabel a hover highlight. Entering sets the tertiary highlight color, and leaving sets
 * the primary color, whatever background the label had before.
 */
package ui;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

class LabelBackgroundHoverListener extends MouseTrackAdapter {

	final CLabel label;

	LabelBackgroundHoverListener(CLabel label) {
		this.label = label;
	}

	public void mouseEnter(MouseEvent e) {
		label.setBackground(HighlightColors
				.getTertiaryColor());
	}

	public void mouseExit(MouseEvent e) {
		label.setBackground(HighlightColors
				.getPrimaryColor());
	}
}
