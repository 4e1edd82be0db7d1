/*
 * Turns JNotify file events into entries in a shared FileIndexRegistry: paths that are gone go
 * through addRemovedFile, and new, renamed or modified paths go through addChangedFile. setIndex
 * must be called before events arrive, since every handler writes to index. Exceptions in the
 * create, delete and rename handlers are caught and only logged.
 */
package ui;

import java.io.File;
import java.io.IOException;

import net.contentobjects.jnotify.JNotifyListener;

public class FileChangeListener implements JNotifyListener {
    public	FileIndexRegistry		index;
	
    public	void					setIndex(FileIndexRegistry index) {
		this.index	=	index;
	}
    /**
     * Records each descendant of a renamed directory twice, its old path as removed and its new
     * path as changed. The old path is rebuilt by swapping the top paths, e.g. /d/new/a.txt with
     * tops /d/new and /d/old gives /d/old/a.txt.
     */
    private void updateRenamedTree(File rt, String newTopPath, String oldTopPath) throws IOException {
    	File[] files = rt.listFiles();
		for(File f: files) {
    		String cp = f.getCanonicalPath();
    		String oldPath = cp.replace(newTopPath, oldTopPath);
			this.index.addRemovedFile(oldPath);
    		this.index.addChangedFile(cp);
    		if (f.isDirectory())	updateRenamedTree(f, newTopPath, oldTopPath);
    	}
    }
    /**
     * Records a new path and, for a directory, all its descendants as changed; a path already gone
     * when the event is handled is skipped.
     */
    private void indexTree(File rt) throws IOException {
    	if(!rt.exists()) return;
    	this.index.addChangedFile(rt.getCanonicalPath());
    	if (rt.isDirectory()) {
    		File[] files = rt.listFiles();
    		for(File f: files) {
    			indexTree(f);
    		}
    	}
    }
    
	public void fileCreated(int wd, String rootPath, String name) {
		try {
			String path = SearchHelper.joinPath(rootPath, name);
	
			if (SearchHelper.debugEnabled)
				System.out.println("creating " + path);
			
			indexTree(new File(path));
			if (SearchHelper.debugEnabled)
				System.out.println(index.toString());
		} catch (Exception ex) {
			SearchHelper.logDebug(ex.getMessage());
		}
	}

	public void fileDeleted(int wd, String rootPath, String name) {
		
		try {
			String path = SearchHelper.joinPath(rootPath, name);
		
			if (SearchHelper.debugEnabled)
				System.out.println("deleting " + path + "root:" + rootPath);
	
			index.addRemovedFile(path);
		} catch (Exception ee) {
			if (SearchHelper.debugEnabled)
				System.out.println(ee.getMessage());
		}
		if (SearchHelper.debugEnabled)
			System.out.println(index.toString());
	}

	public void fileRenamed(int wd, String rootPath, String oldName,
			String newName) {
		try {
			String oldPath = SearchHelper.joinPath(rootPath, oldName);
			String newPath = SearchHelper.joinPath(rootPath, newName);
			if (SearchHelper.debugEnabled)
				System.out.println("wd=" + wd + "renaming " + oldPath + "->" + newPath);

			File rt = new File(newPath);
			index.addRemovedFile(oldPath);
			
			// Only the top path is handled here; for a directory, updateRenamedTree then covers
			// its contents.
			index.addChangedFile(newPath);
			if( rt.isDirectory()) {
				updateRenamedTree(rt,  newPath, oldPath);
			}
		} catch (Exception ee) {
			SearchHelper.logDebug(ee.getMessage());
		}
		if (SearchHelper.debugEnabled)
			System.out.println(index.toString());
	}

	public void fileModified(int wd, String rootPath, String name) {
		String path = SearchHelper.joinPath(rootPath, name);
		
		if (SearchHelper.debugEnabled)
			System.out.println("Modifying " + path);
		
		// Paths that no longer exist, such as a file deleted right after a change, are not
		// recorded.
		if (new File(path).exists()) {
			index.addChangedFile(path);
		}
		if (SearchHelper.debugEnabled)
			System.out.println(index.toString());
	}
}
