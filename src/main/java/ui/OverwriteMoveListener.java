/*
 * Mouse movement over the control it is added to calls highlightLabel(1) on the owning
 * FileConflictDialog.
 */
package ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

class OverwriteMoveListener implements MouseMoveListener {
	final FileConflictDialog owner;

	OverwriteMoveListener(FileConflictDialog param) {
		owner = param;
	}

	public void mouseMove(MouseEvent ev) {
		owner.highlightLabel(1);
	}
}
