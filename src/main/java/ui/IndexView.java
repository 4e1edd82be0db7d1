/*
 * Callbacks through which indexing, searching, listing and update work report progress, hits,
 * skipped or removed files and folder changes to a view. The same interface lets that work read
 * and set the stop flag. Most progress methods also receive a stopping flag. The boolean results
 * of onHitFound and onSearchFinished go back to the caller.
 */
package ui;

import java.util.List;

public interface IndexView {
	
	public void onIndexingStarted();
	public boolean onHitFound(LabelTriple hit, boolean stopping);
	public void onIndexingFile(String file, int total, int count, boolean stopping);
	public void onFolderIndexed(String folder, int total, int count, boolean stopping);
	public void onFileSkipped(String file);
	
	public boolean onSearchFinished(int window, String words, List hits, long millis, boolean stopping, String text, String indexName);
	public void onUpdateFinished(int result, int mode);
	public void onFileRemoved(String file, boolean stopping, int total, int count);
	public void setCurrentFile(String file);
	public boolean isStopRequested();
	
	public void setStopFlag(boolean stop);
	public void refresh();
	public void onIndexingFolders(String folders, String excludes, boolean stopping);
	public void onIndexFolderChanged(String oldFolder, String newFolder);
	public void onSearchStarted(String searchString, boolean stopping);
	public void onCountingStarted(boolean stopping);
	public void onCountingFinished(boolean stopping);
	public void onDiskChanged(String indexPath);
	public void replaceItem(String oldName, String newName);
	public void renameItem(String oldName, String newName);
	public void onListingStarted();
	public void onFileListed(String file);
}
