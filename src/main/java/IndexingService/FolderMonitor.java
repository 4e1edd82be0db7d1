/*
 * Background indexing loop for the service. It registers each configured search folder once and
 * installs the logging callback. Then it sleeps 20 seconds and rebuilds the index of those
 * folders, repeating until stop() clears the flag. SearchHelper.shutdownRequested is true while
 * each build runs.
 */
package IndexingService;

import app.text.FolderList;
import app.text.IndexRegistry;
import app.text.LuceneIndexer;
import app.text.XmlConfig;

import ui.SearchHelper;
import ui.IndexHolder;

//indexをバックグランドで作成のロジック
public class FolderMonitor implements Runnable
{
    //trueの間、監視ループが回り続ける
    private boolean monitoring = false;
    /**
     * Pause between rebuilds, in milliseconds: 20000 is 20 seconds.
     */
    private int intervals = 20000;

    @Override
    public void run()
    {
        try
        {
            this.monitoring = true;

            FolderList monitoredFolders = new FolderList();
            XmlConfig.getInstance("config.xml").loadSearchFolders(monitoredFolders);  //monitoredFoldersにmonitoringするフォルダのリストを読み込む

            // load folder info
            final String folders[] = monitoredFolders.getFolderPaths().split(";");
            for (int i = 0; i < folders.length; i++)
            {
                if(folders[i] == null || folders[i].trim().isEmpty())
                {
                    continue;
                }
                
                if(SearchHelper.debugEnabled)
                {
                    System.out.println(folders[i]);
                }
                
                // Each returned index number is added to the registry's watch id list.
                final int index = IndexRegistry.addWatchFolder(folders[i]);  //monitoringフォルダ名に対応するindex番号を取得
                IndexRegistry.getWatchIds().add(index);
            }

            //callback init
            LuceneIndexer.setCallback(new IndexingListener());           

            SearchHelper.logIfEnabled("monitoring the folder", true);

            // The flag is checked once per pass, so stop() takes effect only after the current
            // sleep and build finish.
            while(this.monitoring)
            {
                Thread.sleep(this.intervals);   //インターバル20秒
                // Set before the build and cleared after it; if buildIndex throws, the catch ends
                // the loop and the flag remains true.
                SearchHelper.shutdownRequested = true;
                //indexをバックグランド作成のロジックを開始
                IndexHolder.getIndex().buildIndex(monitoredFolders);   //index作成処理の本体
                SearchHelper.shutdownRequested = false;
            }
            SearchHelper.logIfEnabled("end monitoring the folder", true);
            
            //remove callback
            IndexRegistry.releaseMonitor(null);
        }
        catch (Exception e)
        {
            // Any exception, including an interrupted sleep, ends monitoring for good and skips
            // releaseMonitor.
            e.printStackTrace();
        }
    }

    public void stop()
    {
        this.monitoring = false;
    }
}
