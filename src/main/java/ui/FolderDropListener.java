/*
 * Lets folders dragged from the file system onto the folder tree be checked: entering always
 * requests a copy, and a drop hands each path to checkFolder.
 */
package ui;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;

class FolderDropListener extends DropTargetAdapter {
	final FolderIndexPanel owner;
	final IndexTabHost host;
	FolderDropListener(final FolderIndexPanel inController,IndexTabHost host){
		this.owner=inController;
		this.host=host;
	}
	public void dragEnter(DropTargetEvent event) {
		event.detail = DND.DROP_COPY;
	}
	public void drop(DropTargetEvent event) {
		// The cast holds because the tree's drop target is given only FileTransfer, whose data is
		// a String array of paths.
		String[] entries = (String[]) event.data;
		for (String entry : entries) {
			owner.checkFolder(entry);
		}
	}
}
