/*
 * Supplies viewer labels for File elements: the text is the file's name, and every element shows
 * the same folder icon loaded from folder20.png beside this class. The icon is created on
 * Display.getCurrent() at construction, so the provider must be built on the UI thread. It is
 * released in dispose. If loading fails, the error is only logged and getImage returns null.
 */
package ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

class FileLabelProvider implements ILabelProvider {
	private List listeners;
	private Image folderIcon;
	final IndexTabHost owner;
	
	public FileLabelProvider(IndexTabHost owner) {
		this.owner = owner;
		listeners = new ArrayList();
		try {
			this.folderIcon = new Image(Display.getCurrent(), this.getClass().getResource("folder20.png").openStream());
		} catch(Exception e) {
			SearchHelper.logDebug(e.getMessage());
		}
	}
	
	public Image getImage(Object element) {
		return folderIcon;
	}
	@Override
	public String getText(Object element) {		
		String name = ((File) element).getName();
		// Filesystem roots have an empty name, so the full path is shown for them instead.
		if(name.length() == 0) name = ((File) element).getPath();
		return name;
	}		
	@Override
	public void addListener(ILabelProviderListener listener) {
	    listeners.add(listener);
	}
	@Override
	public void dispose() {
		if(folderIcon != null) {
			folderIcon.dispose();
		}
	}	
	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}
	@Override
	public void removeListener(ILabelProviderListener listener) {
	    listeners.remove(listener);
	}
}
