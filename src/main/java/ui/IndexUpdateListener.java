/*
 * Turns comparison events from FileComparator into marks in a FileChangeMap. Added and modified
 * files are marked for indexing, removed files for deletion, and the finish event is ignored. The
 * progress numbers are not used. Any exception, such as a failing canonical-path lookup, is logged
 * and printed to standard error, and that file is not recorded.
 */
package ui;

import java.io.File;

public class IndexUpdateListener implements FileEventListener 
{
	
	FileChangeMap changedFiles;
	public IndexUpdateListener(FileChangeMap changedFilesList) 
	{
		changedFiles=changedFilesList;
	}
	@Override
	public void onComparisonFinished(int stopFlag) 
	{
		return;
	}

	@Override
	public void onFileAdded(File file,int totalNum,int fileNum)
	{
		try 
		{
			SearchHelper.logDebug("add to-be-created file."+file.getCanonicalPath());
			changedFiles.addFile(file.getCanonicalPath());
		} 
		catch (Exception e) 
		{

			SearchHelper.logDebug(e.getMessage());

			e.printStackTrace(System.err);
		}
	}

	@Override
	public void onFileModified(File file,int totalNum,int fileNum)
	{
		try 
		{
			SearchHelper.logDebug("File changed: " + file.getCanonicalPath());
			// 修改的文件与添加的文件一样标记为"1"
			changedFiles.addFile(file.getCanonicalPath());
		} 
		catch (Exception e) 
		{

			SearchHelper.logDebug(e.getMessage());

			e.printStackTrace(System.err);
		}
	}

	@Override
	public void onFileRemoved(File file,int totalNum,int fileNum) 
	{
		try 
		{
			SearchHelper.logDebug("File removed:"+file.getCanonicalPath());
			// 删除的文件标记为"0"
			changedFiles.removeFile(file.getCanonicalPath());
		} 
		catch (Exception e) 
		{

			SearchHelper.logDebug(e.getMessage());

			e.printStackTrace(System.err);
		}
	}
}
