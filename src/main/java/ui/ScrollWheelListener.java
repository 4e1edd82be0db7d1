/*
 * Scrolls the FileTable one row per notch: a count of -1 moves the top row down by one, the result
 * is clamped to 0..itemCount-1, and nothing is set when it is unchanged.
 */
package ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;

/**
 * 该类处理滚轮事件
 */

class ScrollWheelListener implements MouseWheelListener {
	final FileTable table;

	ScrollWheelListener(FileTable table) {
		this.table = table;
	}

	public void mouseScrolled(MouseEvent event) {
		if (this.table.getItemCount() > 0) {
			int index = this.table.getTopIndex();
			int newIndex = Math.max(0, Math.min(index + -event.count * 1,
					this.table.getItemCount() - 1));
			if (newIndex != index)
				this.table.setTopIndex(newIndex);
		}
	}
}
