package ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

	// 定位在右击位置的行:
class RightClickListener extends MouseAdapter {

	final PageTextView view;

	RightClickListener(PageTextView view) {
		this.view = view;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// Button 3 only; the stored line is what the context menu handlers read as selectedLine.
		if (e.button == 3) {
			int line = this.view.getLineIndex(e.y);
			// An index at or past the line count is reduced by one before mapping.
			if (line >= this.view.getLineCount()) {
				line--;
			}
			this.view.selectedLine = this.view.fileLineAt(line);
		}
	}
}
