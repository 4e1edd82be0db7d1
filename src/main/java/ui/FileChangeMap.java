/*
 * Collects pending index changes as a map from canonical path to a flag, "1" for added or modified
 * and "0" for deleted. IndexUpdateListener fills it through addFile and removeFile while a folder
 * comparison runs. indexPendingFiles then walks the paths in sorted order: it deletes index
 * entries for "0", re-indexes the others (PST files through their own indexer call), closes the
 * index writers and empties the map. A later mark for the same path overwrites the earlier one, so
 * the last event wins.
 */
package ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.text.FolderList;
import app.text.LuceneIndexer;
import app.text.XmlConfig;

public class FileChangeMap 
{
	// 该文件集合保存需要被索引的文件，"1"表示添加或修改，"0"表示删除
	private Map entries = new HashMap();
	public void addFile(String filePath)
	{
		try
		{
			File f=new File(filePath);
			// Canonical paths make different spellings of one file share a key. If the lookup
			// throws, the file is only logged and not recorded.
			filePath=f.getCanonicalPath();
			entries.put(filePath, "1");	
			
		} 
		catch (Exception e) 
		{	
			if (SearchHelper.debugEnabled)
				System.out.println(e.getMessage());
			SearchHelper.logDebug(e.getMessage());
		}
	}

	public void removeFile(String filePath)
	{
		try
		{
			File f=new File(filePath);
			filePath=f.getCanonicalPath();
			entries.put(filePath, "0");
		}
		catch (Exception e) 
		{	
			if (SearchHelper.debugEnabled)
				System.out.println(e.getMessage());
			SearchHelper.logDebug(e.getMessage());		
		}
	}

	public void clear() 
	{
		entries.clear();
	}

	/**
	 * If the data-indexing thread is running, the method returns and the map keeps its entries. An
	 * empty include pattern, a disabled group or no latest index file for the folder skips
	 * indexing, but the map is still cleared.
	 */
	public void indexPendingFiles(LuceneIndexer indexer,FolderList config,int groupId)
	{
		boolean skip=false;
		try
		{
			if (SearchHelper.debugEnabled)
			{
				System.out.println(getClass().getName()+" files:"+toString());
			}
			Thread.currentThread().setName(SearchHelper.threadNonRealtimeFile);
			try
			{
				if(SearchHelper.isThreadRunning(SearchHelper.threadIndexData))
				{
					return;
				}
			}
			catch(Exception ex)
			{
				SearchHelper.logDebug("error in detecting the running thread of non real time file eventhandle().");
			}			
			String folder=config.getName(groupId);
			String filePattern=config.getInclude(groupId);
			// 为空时不索引
			if( filePattern==null || filePattern.isEmpty() )
			{
				skip=true;
				
			}
			if(config.isEnabled(groupId)==false)
			{
				skip=true;
			}
			String latestIndex=XmlConfig.getInstance("config.xml").getLatestIndexFile(folder);
			if(latestIndex.isEmpty())
			{
				skip=true;
			
			}
			if(skip==false)
			{
				// Progress is passed as total and 1-based position; with 3 entries the indexer
				// receives (3,1), (3,2) and (3,3).
				int totalNum=entries.size();		
				int file_index=0;
				List list=new ArrayList(entries.keySet());
				Collections.sort(list);
				for (String filePath : (List<String>) list) 
				{
					File f=new File(filePath);
					if (SearchHelper.debugEnabled)
					{
						System.out.println("-----NonRealTimeFileIndexing : " + filePath);
					}
					file_index=file_index+1;
	
					// "0"表示文件已被删除
					if("0".equals(entries.get(filePath)))
					{
						indexer.deleteIndex4File(f,totalNum,file_index,true);
						continue;
					}
					else
					{
						int state=0;
						if("pst".equalsIgnoreCase(SearchHelper.getFileExtension(f.getCanonicalPath())))
						{
							state=indexer.indexPstFile(f,totalNum,file_index);						
						}
						else
						{
							// 先删除再建立
							indexer.deleteIndex4File(f, totalNum, file_index, false);
							state=indexer.indexItem(f,null,totalNum,file_index);	
						}
						// A result of -1 is handed to finishIndexing for this group; the loop
						// itself keeps going with the next path.
						if(state==-1)
						{
							// -1 表示索引被中止
							indexer.finishIndexing(state,groupId);
						}
						
					}
				}
	
				indexer.closeIndexWriters();			
			
			}
			// Reached after indexing or a skip. An exception thrown above bypasses it, leaving the
			// entries in place.
			clear();
		}
		catch (Exception e) 
		{	
			if (SearchHelper.debugEnabled)
				System.out.println(e.getMessage());
			SearchHelper.logDebug(e.getMessage());		
		}
	}

	@Override
	public String toString()
	{
		// The check runs before each append with count from 0, so at most 301 entries are listed.
		String retValue="Data in the map:";
		int count=0;
		int maxNum=300;
		for (String filePath : (Set<String>) entries.keySet()) 
		{
			if(count > maxNum)
			{
				break;
			}
			retValue +="\r\n"+filePath + ":"+entries.get(filePath);
			count++;
		}
		return retValue;
	}
}
