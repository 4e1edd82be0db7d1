/*
 * Keeps a most-recent-first list of opened files with the time, search key, index name and search
 * type used, held in five parallel lists that share indices. The list is persisted in
 * .RecentFileList in the working directory. Entries are joined by '|', and each entry's fields are
 * joined by ';' in the order path, time, searchKey, indexName, searchType. load fills the lists
 * from that file and save writes them back.
 */
package app.text;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

import ui.SearchHelper;

public class RecentFileList
{
	List paths = new ArrayList();
	List times = new ArrayList();
	List searchKeys = new ArrayList();
	List indexNames = new ArrayList();
	List searchTypes = new ArrayList();
	private String fileName;
	public RecentFileList()
	{
		// Creates an empty file when none exists; a failure is reported only in debug mode.
		this.fileName = ".RecentFileList";
		try
		{
			File recentFile = new File(this.fileName);
			if(!recentFile.exists())
				recentFile.createNewFile();
		}catch(Exception e)
		{
			if(SearchHelper.debugEnabled)
				System.out.println("file creating error: recent file list");
		}
	}
	public void load()
	{
		try
		{
			File dataFile = new File(this.fileName);
			if(!dataFile.exists())
				return;
			String data = FileUtils.readFileToString(dataFile);
			if(!data.isEmpty())
			{
				String elements[] = data.split("\\|");
				for(String	entry : elements)
				{
					if(!entry.isEmpty())
					{
						String values[] = entry.split(";");
						// Entries are appended, so the file's order is kept. split drops trailing
						// empty strings, so an entry whose last fields are empty has fewer than
						// five values; the resulting exception ends loading and keeps the entries
						// already read.
						this.add(values[0],values[1],values[2],values[3],values[4],false);
					}
				}
			}
		}
		catch(Exception ex)
		{
			if(SearchHelper.debugEnabled)
				System.out.println(ex.getMessage());
			SearchHelper.logDebug(ex.getMessage());
		}
	}
	public void save()
	{
		try
		{
			FileUtils.writeStringToFile(new File(this.fileName), this.toString());
		}catch(Exception ex)
		{
			SearchHelper.logDebug(ex.getMessage());
		}
	}
	public void add(String path,String time,String searchKey,String indexName,String searchType,boolean insertAsFirst)
	{
		// Removing an existing path first makes re-adding move the entry instead of duplicating
		// it, and this also frees a slot.
		int idx = paths.indexOf(path);
		if(idx != -1)
		{
			paths.remove(idx);
			times.remove(idx);
			searchKeys.remove(idx);
			indexNames.remove(idx);
			searchTypes.remove(idx);
		}
		int listSize = paths.size();
		// At capacity the last entry is dropped. E.g. with maxRecentFiles 5 and five other paths,
		// the fifth goes and a first-inserted new path takes index 0.
		if(listSize >= SearchHelper.maxRecentFiles)
		{
			paths.remove(listSize - 1);
			times.remove(listSize - 1);
			searchKeys.remove(listSize - 1);
			indexNames.remove(listSize - 1);
			searchTypes.remove(listSize - 1);
		}

		if(insertAsFirst)
		{
			paths.add(0, path);
			times.add(0,time);
			searchKeys.add(0,searchKey);
			indexNames.add(0,indexName);
			searchTypes.add(0,searchType);
		}
		else
		{
			paths.add(path);
			times.add(time);
			searchKeys.add(searchKey);
			indexNames.add(indexName);
			searchTypes.add(searchType);
		}
	}
	/**
	 * The getters return the live lists, so caller changes also alter what save writes.
	 */
	public List getPaths()
	{
		return this.paths;
	}
	public List getTimes()
	{
		return this.times;
	}
	public List getSearchKeys()
	{
		return this.searchKeys;
	}
	public List getSearchTypes()
	{
		return this.searchTypes;
	}
	public List getIndexNames()
	{
		return this.indexNames;
	}

	public void clear()
	{
		paths.clear();
		times.clear();
		searchKeys.clear();
		indexNames.clear();
		searchTypes.clear();
	}

	public String toString()
	{
		StringBuffer result = new StringBuffer();;
		String path, time,searchKey, indexName ,searchType;
		int listSize = paths.size();
		// An empty list serializes to "", which load then ignores.
		if(listSize <= 0)
			return "";
		for(int i = 0; i < listSize; i++)
		{
			path = (String)paths.get(i);
			time = (String)times.get(i);
			searchKey = (String)searchKeys.get(i);
			indexName = (String)indexNames.get(i);
			searchType = (String)searchTypes.get(i);
			if(result.length()>0)
				result.append("|"+path+";"+time+";"+searchKey+";"+indexName+";"+searchType);
			else
				result.append(path+";"+time+";"+searchKey+";"+indexName+";"+searchType);
		}
		return result.toString();
	}
}
