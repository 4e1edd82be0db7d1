package ui;

import java.io.File;

/**
 * Receives FileComparator results synchronously on the comparing thread, in sorted path order,
 * followed by one onComparisonFinished call with 0, or -1 after a stop.
 */
public interface FileEventListener {
    
    /**
     * 当磁盘上有新文件时触发的回调
     *
     * @param file 文件
	 * @param totalNum 文件总数
     * @param fileNum 第几个文件
     */
    void onFileAdded(File file,int totalNum,int fileNum);
    
    /**
     * 当磁盘上文件被改变时触发的回调
     *
     * @param file 文件
	 * @param totalNum 文件总数
     * @param fileNum 第几个文件
     */ 
    void onFileModified(File file,int totalNum,int fileNum);
    
    /**
     * 当磁盘上文件被删除时触发的回调
     *
     * @param file 文件
	 * @param totalNum 文件总数
     * @param fileNum 第几个文件
     */ 
    void onFileRemoved(File file,int totalNum,int fileNum);
    
    /**
     * 比较完成后触发的回调
     */
    void onComparisonFinished(int stopFlag);
}
