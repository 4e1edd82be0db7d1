package IndexingService;

import java.util.List;

import ui.SearchHelper;
import ui.IndexView;
import ui.LabelTriple;

//indexをバックグランド作成のリスナー
public class IndexingListener implements IndexView
{
    @Override
    public void clear()
    {
    }

    @Override
    public boolean addEntry(LabelTriple triple, boolean busy)
    {
        return false;
    }

    @Override
    public void addRange(String path, int total, int count, boolean busy)
    {
        SearchHelper.logIfEnabled("create index for " + path, true);
    }

    @Override
    public void removeRange(String path, int total, int count, boolean busy)
    {
        SearchHelper.logIfEnabled("index for " + path + " created", true);
    }

    @Override
    public void removePath(String path)
    {
    }

    @Override
    public boolean addSearch(int window, String searchWords, List hits, long millis, boolean busy, String tag, String note)
    {
        return false;
    }

    @Override
    public void setProgress(int result, int mode)
    {
        SearchHelper.logIfEnabled("finish creating dir", true);
    }

    @Override
    public void setStatus(String path, boolean busy, int total, int count)
    {
        SearchHelper.logIfEnabled("delete file " + path, true);
    }

    @Override
    public void showMessage(String path)
    {
    }

    @Override
    public void refresh()
    {
    }

    @Override
    public void addItem(String folders, String excludes, boolean busy)
    {
    }

    @Override
    public boolean isBusy()
    {
        return false;
    }

    @Override
    public void setBusy(boolean busy)
    {
    }

    @Override
    public void setItemState(String searchString, boolean busy)
    {
    }

    @Override
    public void setEnabledState(boolean busy)
    {
    }

    @Override
    public void setVisibleState(boolean busy)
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

    @Override
    public void removeItem(String indexPath)
    {
    }

    @Override
    public void flush()
    {
    }

    @Override
    public void selectItem(String path)
    {
    }

    @Override
    public void addPair(String indexPath, String newLocation)
    {
    }

}
