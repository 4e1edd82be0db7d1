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
    public boolean onHitFound(LabelTriple triple, boolean success)
    {
        return false;
    }

    @Override
    public void onIndexingFile(String item, int count, int total, boolean request)
    {
        SearchHelper.logIfEnabled("create index for " + item, true);
    }

    @Override
    public void onFolderIndexed(String text, int total, int count, boolean request)
    {
        SearchHelper.logIfEnabled("index for " + text + " created", true);
    }

    @Override
    public void onFileSkipped(String item)
    {
    }

    @Override
    public boolean onSearchFinished(int count, String item, List list, long size, boolean request, String strA, String strb)
    {
        return false;
    }

    @Override
    public void onUpdateFinished(int total, int count)
    {
        SearchHelper.logIfEnabled("finish creating dir", true);
    }

    @Override
    public void onFileRemoved(String text, boolean success, int count, int total)
    {
        SearchHelper.logIfEnabled("delete file " + text, true);
    }

    @Override
    public void setCurrentFile(String item)
    {
    }

    @Override
    public void refresh()
    {
    }

    @Override
    public void onIndexingFolders(String item, String target, boolean request)
    {
    }

    @Override
    public boolean isBusy()
    {
        return false;
    }

    @Override
    public void setBusy(boolean request)
    {
    }

    @Override
    public void onSearchStarted(String item, boolean success)
    {
    }

    @Override
    public void onCountingStarted(boolean success)
    {
    }

    @Override
    public void onCountingFinished(boolean success)
    {
    }

    @Override
    public void replaceItem(String strA, String strB)
    {
    }

    @Override
    public void renameItem(String strA, String strB)
    {
    }

    @Override
    public void onDiskChanged(String item)
    {
    }

    @Override
    public void onListingStarted()
    {
    }

    @Override
    public void onFileListed(String item)
    {
    }

    @Override
    public void onIndexFolderChanged(String strA, String strB)
    {
    }

}
