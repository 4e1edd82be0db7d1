package app.text;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

import ui.SearchHelper;

public class RecentFileList
{
	List names = new ArrayList();
	List paths = new ArrayList();
	List times = new ArrayList();
	List sizes = new ArrayList();
	List extras = new ArrayList();
	private String fileName;
	public RecentFileList()
	{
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
	public void add(String name,String path,String lastMod,String len,String extra,boolean insertAsFirst)
	{
		int idx = names.indexOf(name);
		if(idx != -1)
		{
			names.remove(idx);
			paths.remove(idx);
			times.remove(idx);
			sizes.remove(idx);
			extras.remove(idx);
		}
		int listSize = names.size();
		if(listSize >= SearchHelper.maxRecentFiles)
		{
			names.remove(listSize - 1);
			paths.remove(listSize - 1);
			times.remove(listSize - 1);
			sizes.remove(listSize - 1);
			extras.remove(listSize - 1);
		}

		if(insertAsFirst)
		{
			names.add(0, name);
			paths.add(0,path);
			times.add(0,lastMod);
			sizes.add(0,len);
			extras.add(0,extra);
		}
		else
		{
			names.add(name);
			paths.add(path);
			times.add(lastMod);
			sizes.add(len);
			extras.add(extra);
		}
	}
	public List getNames()
	{
		return this.names;
	}
	public List getPaths()
	{
		return this.paths;
	}
	public List getTimes()
	{
		return this.times;
	}
	public List getExtras()
	{
		return this.extras;
	}
	public List getSizes()
	{
		return this.sizes;
	}

	public void clear()
	{
		names.clear();
		paths.clear();
		times.clear();
		sizes.clear();
		extras.clear();
	}

	public String toString()
	{
		StringBuffer result = new StringBuffer();;
		String name, path,time, len ,extra;
		int listSize = names.size();
		if(listSize <= 0)
			return "";
		for(int i = 0; i < listSize; i++)
		{
			name = (String)names.get(i);
			path = (String)paths.get(i);
			time = (String)times.get(i);
			len = (String)sizes.get(i);
			extra = (String)extras.get(i);
			if(result.length()>0)
				result.append("|"+name+";"+path+";"+time+";"+len+";"+extra);
			else
				result.append(name+";"+path+";"+time+";"+len+";"+extra);
		}
		return result.toString();
	}
}
