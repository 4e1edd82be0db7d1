/*
 * Detects added, modified and removed files by merging two sorted lists of
 * "path;lastModified;length" strings: the entries recorded at the last index and a fresh scan of
 * the include folders. collectFiles and collectFile walk the folders recursively, keeping entries
 * that SearchHelper.matchesAnyPattern selects. compareFiles sorts the scan, steps through both
 * lists together, reports each difference to the registered FileEventListeners and ends with
 * onComparisonFinished. The recorded list must already be in ascending order. Listeners live in a
 * static list that each constructor replaces, and every loop checks controller.isStopRequested.
 */
package ui;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.io.IOCase;

public class FileComparator implements Serializable {

	/**
	 * Supplies the stop flag and the status line that shows each collected path.
	 */
	MainWindowCallbacks controller;
	private List previousEntries;  
	
    private List currentEntries;  
    private final FileFilter filter;
    
    private static List listeners;  
    // 记录要比较的所有文件信息，格式如下：  
    // 路径;修改时间;大小  

	private void collectFiles(String folders,String exclude)
	{
		String[] excludePatterns = null;
		String[] patterns=folders.split(";");
		if(exclude!=null && exclude.length()!=0)
		{
			excludePatterns=exclude.split(";");
		}
		try
		{
			if(SearchHelper.isThreadRunning(SearchHelper.threadIndexData))
			{
				return;
			}
		}
		catch(Exception ex)
		{
			SearchHelper.logDebug("error in detecting the running thread of fileeventhandle().");
		}
		for(String folder: patterns)
		{
	        File dir = new File(folder);  
	
	        if (dir.exists()) 
	        {  
	        	if(controller.isStopRequested())
	        		return;
				collectFile(dir,patterns,excludePatterns);
	        }
		}
	}
	/**
	 * A directory is descended into only if it is selected itself, so an excluded folder hides its
	 * whole subtree. If listFiles returns null, the loop throws and the catch below ends that
	 * directory's scan.
	 */
	private void collectFile(File dir,String[] patterns,String[] excludePatterns)
	{
        String dest;
 		try
 		{
 			if(controller.isStopRequested())
 				return;
			dest = dir.getCanonicalPath();
	
			 boolean selected=SearchHelper.matchesAnyPattern(dest,patterns,excludePatterns);
	
			 if(selected==true) 
			 {             
	            String temp = dest + ";" + dir.lastModified() + ";"  
	                    + dir.length();  
	  
	            currentEntries.add(temp);
	            controller.showStatus(dest);
	            if (dir.isDirectory()) 
	            {  
	                if(SearchHelper.debugEnabled)
	                	System.out.println("Access the folder: "+dir.getCanonicalPath());
	                File[] files = dir.listFiles();  
	                for (File file : files) {  
	                    collectFile(file,patterns,excludePatterns);  
	                }
				}
			}
	        else
	        {
	            
	            if(SearchHelper.debugEnabled)
	            	System.out.println("skip " + dir.getCanonicalPath());
	        }
		} 
 		catch (Exception e) 
 		{
	        if(SearchHelper.debugEnabled)
	        	System.out.println("error: "+e.getLocalizedMessage());
		}
 	}
    /**
     * The recorded list is kept by reference, and compareFiles empties it when it finishes.
     */
    public FileComparator(MainWindowCallbacks controller,List indexedEntries, FileFilter filter) {
    	listeners = new CopyOnWriteArrayList();  
    	this.controller=controller;
        this.filter = filter;
        // 上一次索引的文件信息
        previousEntries = indexedEntries;
    }
 	public void addListener(FileEventListener listener) {  
        if (listener != null) {  
            listeners.add(listener);  
        }  
    } 	

    /**
     * 收集文件信息，将符合选择条件的文件添加到内部集合对象
     * @param folders 路径  
     * @param exclude 排除的路径
     */
    private void collectSortedFiles(String folders,String exclude) 
    {  
        currentEntries = new ArrayList();  
        
        collectFiles(folders,exclude);
		
		// An empty scan skips sorting; compareFiles then reports nothing for the recorded entries,
		// because its inner loop has no scanned entries to visit.
		if(currentEntries==null || currentEntries.size()==0)
		{
			return;
		}
        if(SearchHelper.debugEnabled)
        	System.out.println("before sorting the image of folder");
        // 按字母顺序对集合中的元素进行排序  
        Collections.sort(currentEntries);
        if(SearchHelper.debugEnabled)
        	System.out.println("after sorting the image of folder");
      
    }  
  
    /**
     * 比较上一次扫描的发现的文件和当前扫描到的文件  
     */
    public int compareFiles(String folders,String exclude) 
    {  
    	// Merge walk over two ascending lists, with i2 as the position in the scan. An exact match
    	// means unchanged and an equal path means modified. A scanned path that sorts first is
    	// new, and a recorded path that sorts first was removed. Example: recorded [a;1;5, b;1;5,
    	// d;1;5], scanned [a;1;5, b;2;6, c;1;1]. Here a matches and b is modified. Then c is
    	// added, the scan runs out, completed is set and d is reported removed. Returns 0, or -1
    	// when a stop was requested.
    	int i=0;
    	collectSortedFiles(folders,exclude);
    	
        boolean completed = false;  
        int i1 = 0;  
        // 当前的文件索引  
        int i2 = 0;
        int previousEntriesSize=previousEntries.size();
        int filecount=0;
        // previousEntries和currentEntries均已排序，依次比较
        for (Object o1 : previousEntries) 
        {  
            filecount=filecount+1;
            // Once completed is set, each remaining recorded entry is reported removed. After a
            // stop request, the rest are passed over without notifications.
            if(completed || controller.isStopRequested())
            {
                String[] str1 =((String)o1).split(";");
                // 新数据已遍历完，剩余的原有文件都已被删除
                if(controller.isStopRequested()==false)
                {
                    notifyFileRemoved(str1[0],previousEntriesSize,filecount); 
                }
                continue;
            }
            for (int j = i2; j < currentEntries.size(); j++)
            {
            	if(controller.isStopRequested()==true)
                    break;
                String o2 = (String) currentEntries.get(j);  
                // Same path, timestamp and size, so nothing is reported.
                if (IOCase.SENSITIVE.checkCompareTo((String) o1 , o2) == 0)  
                {  
                    // 找到了相同的文件，将结束循环
                    i2 = j + 1;  
                    if (i2 >= currentEntries.size()) 
                    {
                        completed=true;
                    }
                    break;  
                }  
                String[] str1 = ((String)o1).split(";");  
                String[] str2 = o2.split(";");  
                // 比较文件路径
                int result = IOCase.SENSITIVE.checkCompareTo(str1[i1] + ";", str2[i1] + ";"); // the order the entries are sorted in  
                if(result==0)
                {
                    // 路径相同，但时钟或大小被改变了
                    if(controller.isStopRequested()==false)
                    {
                    	notifyFileModified(str2[0],previousEntriesSize,filecount);                        
                    }
                    i2 = j + 1;  
                    if (i2 >= currentEntries.size()) 
                    {
                        completed=true;
                    }
                    break;
                }
                else if (result > 0)  
                {  
                    // 当前文件是新文件，继续比较下一个
                    if(controller.isStopRequested()==false)
                    {
                    	// The scanned path sorts before the recorded one, so it is new. The inner
                    	// loop keeps going to find the recorded path further on.
                    	notifyFileAdded(str2[0],previousEntriesSize,filecount);                       
                    }
                    i2 = j + 1;
                    if (i2 >= currentEntries.size())
                    {
                        // 新数据已遍历完，原有文件已被删除
                        completed=true;
                        if(controller.isStopRequested()==false)
                        {
                            notifyFileRemoved(str1[0],previousEntriesSize,filecount);
                        }
                    }
                }  
                else 
                {  
                    // 原值中的文件被删除了，跳出循环
                    if(controller.isStopRequested()==false)
                    {
                        notifyFileRemoved(str1[0],previousEntriesSize,filecount);
                    }
                    // i2 stays at j, so this scanned entry is compared again with the next
                    // recorded entry.
                    i2 = j;
                    break;  
                }
            }
        }  
        
        // 处理未处理到内容
        int total=currentEntries.size()-1;
        if(completed==false)
        {
        	// 剩余的都是新文件
            for (int j = i2; j < currentEntries.size(); j++) 
            {
            	String o2 = (String) currentEntries.get(j);                  
                String[] str2 = o2.split(";");
                if(controller.isStopRequested()==false)
                {
                    notifyFileAdded(str2[0],total,j);
                }
            }        	
        }
        // Both lists are emptied, including the one passed to the constructor, so a second call
        // would find nothing recorded.
        previousEntries.clear();
        currentEntries.clear();
        if(controller.isStopRequested()==true)
        {
        	i=-1;
        }
        // 通知扫描结束
        notifyComparisonFinished(i);
        if(SearchHelper.debugEnabled)       
        	System.out.println("docompleted: files have been compared");
        return i;
    }  
  
    /**
     * 通知监听器比较结束
     */
    private void notifyComparisonFinished(int stopFlag) {  
        // The copy-on-write list iterates over a snapshot, so a listener added during notification
        // is not called in this pass.
        for (Object o : listeners) 
        {  
            ((FileEventListener) o).onComparisonFinished(stopFlag);  
        }  
    }  
  
    /**
     * 通知监听器发现了新文件
     * @param path 文件路径  
     */
    private void notifyFileAdded(String path,int totalNum,int fileNum) 
    {  
        for (Object o : listeners) 
        {  
            ((FileEventListener) o).onFileAdded(new File(path),totalNum,fileNum);  
        }  
    } 
    /**
     * 通知监听器发现了文件被修改了
     * @param path 文件路径  
     */
    private void notifyFileModified(String path,int totalNum,int fileNum) 
    {  
        for (Object o : listeners) 
        {  
            ((FileEventListener) o).onFileModified(new File(path),totalNum,fileNum); 
        }  

    }  
   /**
     * 通知监听器发现了原先的文件被删除了
     * @param path 文件路径  
     */
    private void notifyFileRemoved(String path,int totalNum,int fileNum) 
    {  
        for (Object o : listeners) 
        {  
            ((FileEventListener) o).onFileRemoved(new File(path),totalNum,fileNum);  
        }  
    }  
  

}
