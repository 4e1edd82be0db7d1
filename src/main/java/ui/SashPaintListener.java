/*
 * Paints a 2-pixel vertical line down a sash's middle in the Color stored on it under
 * "sashLineColor", skipping the paint when control, value or color is unusable.
 */
package ui;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

class SashPaintListener implements PaintListener {
	final Control control;

	SashPaintListener(Control control) {
		this.control = control;
	}

	@Override
	public void paintControl(PaintEvent e) {
		if (control.isDisposed()) {
			return;
		}
		Object value = control.getData("sashLineColor");
		if (!(value instanceof Color)) {
			return;
		}
		Color color = (Color) value;
		if (color.isDisposed()) {
			return;
		}
		Rectangle bounds = control.getBounds();
		// Integer division picks the middle, e.g. width 7 gives x = 3; the line spans the full
		// height.
		int x = bounds.width / 2;
		e.gc.setForeground(color);
		e.gc.setLineWidth(2);
		e.gc.drawLine(x, 0, x, bounds.height);
	}
}
