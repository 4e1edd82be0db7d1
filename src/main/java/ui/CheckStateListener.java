package ui;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A folder checked or unchecked in the tree: it and its shown sub-folders take the new state,
 * and the panel files it as an index folder or an excluded sub-folder
 */
class CheckStateListener implements ICheckStateListener {
	final FolderIndexPanel owner;
	final IndexTabHost host;

	CheckStateListener(final FolderIndexPanel inController, IndexTabHost host) {
		this.owner = inController;
		this.host = host;
	}

	public void checkStateChanged(CheckStateChangedEvent event) {
		TreeItem item = (TreeItem) owner.treeViewer.testFindItem(event.getElement());
		// The shown sub-tree takes the new state first, then the panel files the folder itself;
		// sub-folders not yet in the tree are not touched.
		owner.treeViewer.setSubtreeChecked(event.getElement(), event.getChecked());
		owner.setItemChecked(item, event.getChecked());
	}
}
