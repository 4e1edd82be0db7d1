/*
 * Indexing callback for the windowless service. It logs four events through logIfEnabled: a file
 * being indexed, a folder finished, an update finished and a file removed. It ignores every other
 * event. Each boolean method returns false, including isStopRequested, and setStopFlag keeps
 * nothing.
 */
package IndexingService;

import java.util.List;

import ui.SearchHelper;
import ui.IndexView;
import ui.LabelTriple;

//indexをバックグランド作成のリスナー
public class IndexingListener implements IndexView
{
    @Override
    public void onIndexingStarted()
    {
    }

    @Override
    public boolean onHitFound(LabelTriple hit, boolean stopping)
    {
        // Returns false for every hit; this listener keeps no results.
        return false;
    }

    @Override
    public void onIndexingFile(String file, int total, int count, boolean stopping)
    {
        // Logged once per file; total, count and stopping are not used.
        SearchHelper.logIfEnabled("create index for " + file, true);
    }

    @Override
    public void onFolderIndexed(String folder, int total, int count, boolean stopping)
    {
        // Logged after each folder is finished, again without the counts.
        SearchHelper.logIfEnabled("index for " + folder + " created", true);
    }

    @Override
    public void onFileSkipped(String file)
    {
    }

    @Override
    public boolean onSearchFinished(int window, String words, List hits, long millis, boolean stopping, String text, String indexName)
    {
        // Search results are ignored, because this listener only serves background indexing.
        return false;
    }

    @Override
    public void onUpdateFinished(int result, int mode)
    {
        // Logged once per update; result and mode are not inspected.
        SearchHelper.logIfEnabled("finish creating dir", true);
    }

    @Override
    public void onFileRemoved(String file, boolean stopping, int total, int count)
    {
        SearchHelper.logIfEnabled("delete file " + file, true);
    }

    @Override
    public void setCurrentFile(String file)
    {
    }

    @Override
    public void refresh()
    {
    }

    @Override
    public void onIndexingFolders(String folders, String excludes, boolean stopping)
    {
    }

    @Override
    public boolean isStopRequested()
    {
        // Always false, because setStopFlag below stores nothing; stopping has to come from
        // FolderMonitor.stop.
        return false;
    }

    @Override
    public void setStopFlag(boolean stop)
    {
    }

    @Override
    public void onSearchStarted(String searchString, boolean stopping)
    {
    }

    @Override
    public void onCountingStarted(boolean stopping)
    {
    }

    @Override
    public void onCountingFinished(boolean stopping)
    {
    }

    @Override
    public void replaceItem(String oldName, String newName)
    {
    }

    @Override
    public void renameItem(String oldName, String newName)
    {
    }

    /**
     * Disk changes are ignored here.
     */
    @Override
    public void onDiskChanged(String indexPath)
    {
    }

    @Override
    public void onListingStarted()
    {
    }

    @Override
    public void onFileListed(String file)
    {
    }

    /**
     * Folder changes are ignored; FolderMonitor reads its folder list only once, at start.
     */
    @Override
    public void onIndexFolderChanged(String oldFolder, String newFolder)
    {
    }

}
