/*
 * Runs one search or indexing job on its own thread, chosen by the option given to configure.
 * Option 0 prepares an indexer for the current folder and searches it; 1 rebuilds every enabled,
 * flagged folder after deleting its old index directory; 2 indexes the current folder and then
 * searches it; 3 indexes flagged enabled folders from the configured error group index, passing
 * resume state along; 5 indexes every flagged folder. Index results of 0 or 1 go to the callback,
 * and the finally block calls onFinished and records the latest index id. configure and the
 * setters must be called before start.
 */
package ui;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import app.text.DriveUtil;
import app.text.FilterSettings;
import app.text.FolderList;
import app.text.LuceneIndexer;
import app.text.XmlConfig;

// A worker thread class which does the search part. 
public class SearchThread extends Thread {

    private String query;
    private int searchOption;
    private FolderList dataList;
    /**
     * Sort defaults to filedate ascending, and configure resets it, so setSortField must be called
     * after configure to take effect.
     */
    private String sortField = "filedate";
    private boolean sortDescending = false;
    private boolean contentSearch = true;
    private FileListener callback;
    private FilterSettings filter = null;
    /**
     * Holds the indexer of the running step so cancelCurrentTask can reach it from another thread.
     * It is replaced at each folder step.
     */
    private LuceneIndexer currentTask=null;
    private String searchText;
    private String groupName;
    public void cancelCurrentTask(){
        // only a search is cancelled: an index build goes on (the stop flag stops it)
        if (currentTask!=null && searchOption==0) currentTask.stop();
    }
    
    public SearchThread() {

    }

    public void configure(FileListener callback, FolderList dataList, String query,
            int searchOption, boolean contentSearch, String threadName, String searchText, String groupName) {
        this.dataList = dataList;
        this.query = query;
        this.searchOption = searchOption;
        this.callback = callback;
        setName(threadName);
        this.sortField = "filedate";
        this.sortDescending = false;
        // An option at or above SearchHelper.optionMax is only reported in debug output, not
        // rejected; run decides by its switch.
        if (this.searchOption >= SearchHelper.optionMax) {
            if (SearchHelper.debugEnabled) {
                System.out.println("searchthread does not support searchoption > Max, " + "please use nonrealtimeindexupdate");
            }
        }
        this.contentSearch = contentSearch;
        this.searchText = searchText;
        this.groupName = groupName;
    }

    public void setSortField(String fieldName, boolean sortDesc) {
        this.sortField = fieldName;
        this.sortDescending = sortDesc;
    }

    public void setFilter(FilterSettings filter) {
        this.filter = filter;
    }

    /**
     * Matches by folder name alone, against entries that are enabled and have reindex flag 1. The
     * first match ends the scan.
     */
    private boolean isIndexedFolder(File folder) {
        String folderName = folder.getName();

        boolean indexed = false;
        for (int i = 0; i < dataList.size(); i++) {
            if (folderName.equals(dataList.getName(i))
                    && dataList.getReindexFlag(i) == 1
                    && dataList.isEnabled(i)) {
                indexed = true;
                break;
            }
        }
        return indexed;
    }

    /**
     * Deletes each subdirectory of the latest index directory (the index dir joined with the
     * latest index id) whose name belongs to an enabled, flagged folder, before case 1 rebuilds
     * those folders.
     */
    private void deleteStaleDirectories() throws IOException {
        String indexFolderLatestLong = 
            SearchHelper.joinPath(XmlConfig.getInstance("config.xml").getIndexDir(), String.valueOf(XmlConfig.getInstance("config.xml").getLatestIndexId()));
        File indexFolder = new File(indexFolderLatestLong);
        if (indexFolder.isDirectory() && indexFolder.exists()) {
            File[] files = indexFolder.listFiles();

            for (File file : files) {
                if (file.isDirectory() && file.exists()) {
                    if (isIndexedFolder(file)) {
                        FileUtils.deleteQuietly(file);
                        SearchHelper.logDebug("delete directory" + file.getCanonicalPath());
                    }
                }
            }
        }
    }

    public void run() {
        // Stays true unless the case 0 search returns false, so early returns and caught errors
        // still end with onFinished.
        boolean shouldExecuteSearch = true;
        try {
            long indexFolderLatestLong;
            // Starts at a value other than 0 or 1, so a run that indexes no folder sends no
            // onIndexResult.
            int indexResult = 99;

            switch (searchOption) {
                case 0:
                    SearchHelper.logDebug("inside thread - run() : current time:" + System.currentTimeMillis());
                    indexFolderLatestLong = XmlConfig.getInstance("config.xml").getLatestIndexId();
                    SearchHelper.logDebug("inside thread - getNewestDataIndexFolderLong() : current time:" +
                            System.currentTimeMillis());
                    LuceneIndexer searchBiz = new LuceneIndexer();
                    currentTask = searchBiz;
                    // A false return from startIndexing ends the job, but the finally block still
                    // runs.
                    if (!searchBiz.startIndexing(searchOption, dataList, dataList.getCurrentName()))
                        return;
                    SearchHelper.logDebug("inside thread - searchBiz::Init() : current time:" +
                            System.currentTimeMillis());
                    // Its result decides whether onFinished is called in the finally block.
                    shouldExecuteSearch = searchBiz.search(query, sortField, sortDescending, filter, contentSearch,searchText,groupName);
                    return;

                case 1:
                    deleteStaleDirectories();
                    DriveUtil.prepare();
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.isEnabled(i) && dataList.getReindexFlag(i) == 1) {
                            String indexedFolder = dataList.getName(i);
                            SearchHelper.logDebug("Search Option : " + searchOption + " SearchThread start indexing data:" + indexedFolder);
                            long t0 = XmlConfig.getInstance("config.xml").getLatestIndexId();
                            SearchHelper.createWorkDir(XmlConfig.getInstance("config.xml").getIndexDir(), 
                                    t0, indexedFolder, true);
                            LuceneIndexer indexer = new LuceneIndexer();
                            currentTask = indexer;
                            if (!indexer.startIndexing(searchOption, dataList, indexedFolder))
                                return;
                            // indexPaths receives the entry's include and exclude strings and its
                            // position. Any result other than 0 stops the loop, so later entries
                            // are not indexed.
                            indexResult = indexer.indexPaths(dataList.getInclude(i),
                                    dataList.getExclude(i), i);
                            // Writers are closed before the result is checked, so a failed folder
                            // still releases them.
                            indexer.closeIndexWriters();
                            if(indexResult != 0) break;
                            SearchHelper.logDebug("Search Option : " + searchOption + "SearchThread completed indexing data:" + indexedFolder);
                        }
                    }
                    // Only 0 and 1 reach the callback; any other result ends with onFinished
                    // alone.
                    if(indexResult == 0 || indexResult == 1) callback.onIndexResult(indexResult, searchOption);
                    return;

                case 2:
                    indexFolderLatestLong = XmlConfig.getInstance("config.xml").getLatestIndexId();
                    // Case 2 works only on the list's current entry and creates its work directory
                    // before indexing.
                    SearchHelper.createWorkDir(XmlConfig.getInstance("config.xml").getIndexDir(), 
                            indexFolderLatestLong, dataList.getCurrentName(), true);
                    
                    DriveUtil.prepare();
                    LuceneIndexer searchBiz1 = new LuceneIndexer();
                    currentTask = searchBiz1;
                    if (!searchBiz1.startIndexing(searchOption, dataList, dataList.getCurrentName())) return;
                    indexResult = searchBiz1.indexPaths(dataList.getInclude(dataList.getCurrentIndex()), 
                            dataList.getExclude(dataList.getCurrentIndex()), dataList.getCurrentIndex());
                    // On 0 or 1 the callback is told, indexing is marked finished, and the freshly
                    // indexed folder is searched with an empty search text and group name.
                    if (indexResult == 0 || indexResult == 1) {
                        callback.onIndexResult(indexResult, searchOption);
                        callback.setIndexing(false);
                        searchBiz1.search(query, sortField, sortDescending, filter, contentSearch,"","");
                    }
                  
                    // Writers stay open through the search and are closed afterwards, whatever the
                    // result.
                    searchBiz1.closeIndexWriters();

                    return;

                case 3:
                    long t0 = XmlConfig.getInstance("config.xml").getLatestIndexId();
                    // An id of -1 ends the job at once; the finally block still runs.
                    if (t0 == -1) return;
                    boolean sFilefound = false;
                    // Resume state is carried across folders: each indexer is seeded with the
                    // flags left by the previous one and hands its own back.
                    boolean rStart = false;
                    // Starts at the configured error group index, skipping the entries before it.
                    for (int i = XmlConfig.getInstance("config.xml").getErrGroupIndex(); i < dataList.size(); i++) {
                        if (dataList.isEnabled(i) && dataList.getReindexFlag(i) == 1) {
                            String indexedFolder = dataList.getName(i);
                            SearchHelper.logDebug("Search Option : " + searchOption + "SearchThread start" + " indexing data:" + indexedFolder);
                            long t2 = XmlConfig.getInstance("config.xml").getLatestIndexId();
                            // Unlike cases 1 and 5, the work directory is created with false as
                            // its last argument.
                            SearchHelper.createWorkDir(XmlConfig.getInstance("config.xml").getIndexDir(), t2, indexedFolder, false);
                            DriveUtil.prepare();
                            searchBiz1 = new LuceneIndexer();
                            currentTask = searchBiz1;
                            if (!searchBiz1.startIndexing(searchOption, dataList, indexedFolder))
                                return;
                            String sFile = dataList.getInclude(i);
                            String eFile = dataList.getExclude(i);
                            searchBiz1.setResumeStart(rStart);
                            searchBiz1.setStopFileFound(sFilefound);
                            indexResult = searchBiz1.indexPaths(sFile, eFile, i);
                            rStart = searchBiz1.isResumeStart();
                            sFilefound = searchBiz1.isStopFileFound();
                            searchBiz1.closeIndexWriters();
                            // The flag is cleared even when indexing returned a nonzero result,
                            // before the loop breaks.
                            dataList.setReindexFlag(i, 0);
                            if(indexResult != 0) {
                                break;
                            }
                            SearchHelper.logDebug("Search Option : " + searchOption + 
                                    "SearchThread completed indexing data:" + indexedFolder);
                        }
                    }
                    if (indexResult==0 || indexResult==1) callback.onIndexResult(indexResult, searchOption);
                    return;

                case 5:
                    DriveUtil.prepare();
                    for (int i = 0; i < dataList.size(); i++) {
                        // Case 5 checks only the reindex flag, not whether the entry is enabled,
                        // and clears the flag after each folder.
                        if (dataList.getReindexFlag(i) == 1) {
                            String indexedFolder = dataList.getName(i);
                            SearchHelper.logDebug("Search Option : " + searchOption + " SearchThread start indexing data:" + indexedFolder);
                            long t1 = XmlConfig.getInstance("config.xml").getLatestIndexId();
                            SearchHelper.createWorkDir(XmlConfig.getInstance("config.xml").getIndexDir(), t1, indexedFolder, true);
                            LuceneIndexer searchBiz3 = new LuceneIndexer();
                            currentTask = searchBiz3;
                            if (!searchBiz3.startIndexing(searchOption, dataList, indexedFolder))
                                return;
                            indexResult = searchBiz3.indexPaths(dataList.getInclude(i), dataList.getExclude(i), i);
                            searchBiz3.closeIndexWriters();
                            dataList.setReindexFlag(i, 0);
                            if(indexResult != 0) break;
                            SearchHelper.logDebug("Search Option : " + searchOption +
                                    "SearchThread completed indexing data:" + indexedFolder);
                        }
                    }
                    if(indexResult == 0 || indexResult == 1) callback.onIndexResult(indexResult, searchOption);
                    return;

                default:
                    if (SearchHelper.debugEnabled) {
                        System.out.println("invalid search option, should call NonRealtimeindexUpdateThread" + searchOption);
                    }
                    SearchHelper.logDebug("SearchThread: invalid search option, should call NonRealtimeindexUpdateThread");
                    return;
            }
        } catch (Exception ex) {
            // Exceptions and out-of-memory errors are logged rather than rethrown, so the finally
            // block always runs its bookkeeping.
            SearchHelper.logDebug(ex.getMessage());
        } catch (OutOfMemoryError ex) {
            System.out.println("out of memory:" + ex.getMessage());
        } finally {
            if (callback != null && shouldExecuteSearch) {
                callback.onFinished();
            }
            // The config is saved only when the latest index id differs from the recorded
            // last-created id, which avoids a write on every run.
            long t = XmlConfig.getInstance("config.xml").getLatestIndexId();
            if (XmlConfig.getInstance("config.xml").getLastCreated() != t){
                XmlConfig.getInstance("config.xml").setLastCreated(t);
                XmlConfig.getInstance("config.xml").save();
            }
        }
    }
}
