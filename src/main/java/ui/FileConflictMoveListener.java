/*
 * Moving the pointer over the conflict dialog's shell erases the option frames, then disposes the
 * GC that clearLabelBackgrounds returns.
 */
package ui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

class FileConflictMoveListener implements MouseMoveListener {
	final FileConflictDialog owner;

	FileConflictMoveListener(FileConflictDialog param) {
		owner = param;
	}

	public void mouseMove(MouseEvent ev) {
		owner.clearLabelBackgrounds().dispose();
	}
}
