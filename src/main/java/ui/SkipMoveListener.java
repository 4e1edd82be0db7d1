/*
 * Mouse movement over the control it is added to calls highlightLabel(2) on the owning
 * FileConflictDialog.
 */
package ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

class SkipMoveListener implements MouseMoveListener {
	final FileConflictDialog owner;

	SkipMoveListener(FileConflictDialog param) {
		owner = param;
	}

	public void mouseMove(MouseEvent ev) {
		owner.highlightLabel(2);
	}
}
