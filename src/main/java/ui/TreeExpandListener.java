package ui;

import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A folder expanded: the sub-folders of a checked folder show checked unless excluded,
 * those of an unchecked one only when they are index folders themselves
 */
class TreeExpandListener implements ITreeViewerListener {
	final FolderIndexPanel owner;
	final IndexTabHost host;

	TreeExpandListener(final FolderIndexPanel inController, IndexTabHost host) {
		this.owner = inController;
		this.host = host;
	}

	public void treeExpanded(TreeExpansionEvent event) {
		// The tree item must already exist for the expanded element, or getChecked throws on null.
		TreeItem item = (TreeItem) owner.treeViewer.testFindItem(event.getElement());
		boolean checked = item.getChecked();
		for (TreeItem child : item.getItems()) {
			if (checked) {
				// On every expansion the children's current check marks are overwritten from these
				// two sets.
				child.setChecked(!owner.excludedSubfolders.contains(child));
			} else {
				child.setChecked(owner.checkedFolders.contains(child));
			}
		}
	}

	public void treeCollapsed(TreeExpansionEvent event) {
		// the check marks stay as they are
	}
}
