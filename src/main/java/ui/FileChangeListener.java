package ui;

import java.io.File;
import java.io.IOException;

import net.contentobjects.jnotify.JNotifyListener;

public class FileChangeListener implements JNotifyListener {
    public	FileIndexRegistry		index;
	
    public	void					setIndex(FileIndexRegistry index) {
		this.index	=	index;
	}
    private void updateRenamedTree(File rt, String oldTopPath, String newTopPath) throws IOException {
    	File[] files = rt.listFiles();
		for(File f: files) {
    		String cp = f.getCanonicalPath();
    		String ncp = cp.replace(oldTopPath, newTopPath);
			this.index.addNameOnlyFile(ncp);
    		this.index.addFullTextFile(cp);
    		if (f.isDirectory())	updateRenamedTree(f, oldTopPath, newTopPath);
    	}
    }
    private void indexTree(File rt) throws IOException {
    	if(!rt.exists()) return;
    	this.index.addFullTextFile(rt.getCanonicalPath());
    	if (rt.isDirectory()) {
    		File[] files = rt.listFiles();
    		for(File f: files) {
    			indexTree(f);
    		}
    	}
    }
    
	public void fileCreated(int wd, String rootPath, String name) {
		try {
			String path = AppUtil.joinPath(rootPath, name);
	
			if (AppUtil.debugEnabled)
				System.out.println("creating " + path);
			
			indexTree(new File(path));
			if (AppUtil.debugEnabled)
				System.out.println(index.toString());
		} catch (Exception ex) {
			AppUtil.logDebug(ex.getMessage());
		}
	}

	public void fileDeleted(int wd, String rootPath, String name) {
		
		try {
			String path = AppUtil.joinPath(rootPath, name);
		
			if (AppUtil.debugEnabled)
				System.out.println("deleting " + path + "root:" + rootPath);
	
			index.addNameOnlyFile(path);
		} catch (Exception ee) {
			if (AppUtil.debugEnabled)
				System.out.println(ee.getMessage());
		}
		if (AppUtil.debugEnabled)
			System.out.println(index.toString());
	}

	public void fileRenamed(int wd, String rootPath, String oldName,
			String newName) {
		try {
			String oldPath = AppUtil.joinPath(rootPath, oldName);
			String newPath = AppUtil.joinPath(rootPath, newName);
			if (AppUtil.debugEnabled)
				System.out.println("wd=" + wd + "renaming " + oldPath + "->" + newPath);

			File rt = new File(newPath);
			index.addNameOnlyFile(oldPath);
			
			index.addFullTextFile(newPath);
			if( rt.isDirectory()) {
				updateRenamedTree(rt,  newPath, oldPath);
			}
		} catch (Exception ee) {
			AppUtil.logDebug(ee.getMessage());
		}
		if (AppUtil.debugEnabled)
			System.out.println(index.toString());
	}

	public void fileModified(int wd, String rootPath, String name) {
		String path = AppUtil.joinPath(rootPath, name);
		
		if (AppUtil.debugEnabled)
			System.out.println("Modifying " + path);
		
		if (new File(path).exists()) {
			index.addFullTextFile(path);
		}
		if (AppUtil.debugEnabled)
			System.out.println(index.toString());
	}
}
