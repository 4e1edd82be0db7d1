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
    public boolean addEntry(LabelTriple triple, boolean success)
    {
        return false;
    }

    @Override
    public void addRange(String item, int count, int total, boolean request)
    {
        SearchHelper.logIfEnabled("create index for " + item, true);
    }

    @Override
    public void removeRange(String text, int total, int count, boolean request)
    {
        SearchHelper.logIfEnabled("index for " + text + " created", true);
    }

    @Override
    public void removePath(String item)
    {
    }

    @Override
    public boolean addSearch(int count, String item, List list, long size, boolean request, String strA, String strb)
    {
        return false;
    }

    @Override
    public void setProgress(int total, int count)
    {
        SearchHelper.logIfEnabled("finish creating dir", true);
    }

    @Override
    public void setStatus(String text, boolean success, int count, int total)
    {
        SearchHelper.logIfEnabled("delete file " + text, true);
    }

    @Override
    public void showMessage(String item)
    {
    }

    @Override
    public void refresh()
    {
    }

    @Override
    public void addItem(String item, String target, boolean request)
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
    public void setItemState(String item, boolean success)
    {
    }

    @Override
    public void setEnabledState(boolean success)
    {
    }

    @Override
    public void setVisibleState(boolean success)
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
    public void removeItem(String item)
    {
    }

    @Override
    public void flush()
    {
    }

    @Override
    public void selectItem(String item)
    {
    }

    @Override
    public void addPair(String strA, String strB)
    {
    }

}
