/*
 * Gives a JFace tree viewer folders only. The "root" input yields the file-system roots, and any
 * other element is listed as its sorted sub-directories. Parents come from getParentFile.
 */
package ui;

import java.io.File;
import java.util.Arrays;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Folder tree of the index tab: the file-system roots, below them the sub-folders
 */
class TreeContentProvider implements ITreeContentProvider {
	final IndexTabHost owner;

	TreeContentProvider(IndexTabHost owner) {
		this.owner = owner;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		if ("root".equals(inputElement)) {
			// Any input other than the string "root" is cast to File below.
			return File.listRoots();
		}
		return getChildren(inputElement);
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		File[] folders = ((File) parentElement).listFiles(File::isDirectory);
		// listFiles returns null when the folder can't be read or isn't a directory. An empty
		// array then makes it a leaf.
		if (folders == null) {
			return new Object[0];
		}
		// File ordering compares path names, so siblings appear in path order.
		Arrays.sort(folders);
		return folders;
	}

	@Override
	public Object getParent(Object element) {
		return ((File) element).getParentFile();
	}

	@Override
	public boolean hasChildren(Object element) {
		// Lists the folder on disk on every call to answer.
		return getChildren(element).length > 0;
	}
}
