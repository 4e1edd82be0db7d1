/*
 * Draws a one-pixel frame in the owner's border color around the owner composite, and skips it
 * when the composite or color is disposed or the color is unset; width - 1 and height - 1 keep the
 * right and bottom edges inside.
 */
package ui;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

class BorderPaintListener implements PaintListener {
	final CompositeSearchText owner;

	BorderPaintListener(CompositeSearchText owner) {
		this.owner = owner;
	}
	@Override
	public void paintControl(PaintEvent e) { 
		if (owner.composite.isDisposed() || owner.borderColor == null || owner.borderColor.isDisposed()) return;
		Rectangle r = owner.composite.getBounds(); 
		e.gc.setForeground(owner.borderColor);  
		e.gc.setLineWidth(1); 
		e.gc.drawRectangle(0, 0, r.width - 1, r.height - 1);
	}
}
