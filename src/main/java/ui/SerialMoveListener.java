/*
 * Mouse movement over the control it is added to calls highlightLabel(3) on the owning
 * FileConflictDialog.
 */
package ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

class SerialMoveListener implements MouseMoveListener {
	final FileConflictDialog owner;

	SerialMoveListener(FileConflictDialog param) {
		owner = param;
	}

	public void mouseMove(MouseEvent ev) {
		owner.highlightLabel(3);
	}
}
