package ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;

class ColorDisposeListener2 implements DisposeListener {
	final Color color;

	ColorDisposeListener2(Color color) {
		this.color = color;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		if (color != null && !color.isDisposed()) {
			color.dispose();
		}
	}
}
