/*
 * Entry points for running the folder monitor as a process. main and startService create a
 * launcher and block while a daemon thread runs FolderMonitor. stopService shuts the index service
 * down and asks the monitor to stop. The commons-daemon lifecycle methods are empty, so the
 * monitor starts only through main or startService.
 */
package IndexingService;

import app.text.IndexService;

import org.apache.commons.daemon.Daemon;
import org.apache.commons.daemon.DaemonContext;

import ui.SearchHelper;

//index作成・更新をバックグランドで行うプログラム
public class SearchplusplusIndexSvcLauncher implements Daemon
{

    /**
     * Shared by startService and stopService; stopService does nothing until a launcher exists.
     */
    private static SearchplusplusIndexSvcLauncher s_Launcher;
    private FolderMonitor m_Svc;

    public static void main(String[] args)
    {
        s_Launcher = new SearchplusplusIndexSvcLauncher();
        s_Launcher.run();  //FolderMonitorクラスをインスタンス化して、monitoring フォルダからindex作成依頼が来るのを待つ
    }

    public void run()
    {
        m_Svc = new FolderMonitor();
        try
        {
            Thread t = new Thread(m_Svc);
            t.setDaemon(true);
            t.start();
            // join blocks the caller until the monitor loop ends, so run and startService return
            // only after a stop or an error.
            t.join();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void stop()
    {
    }

    @Override
    public void destroy()
    {
    }

    @Override
    public void init(DaemonContext context)
    {
    }

    public void terminate()
    {
        // Null until run has been called, so terminating earlier does nothing.
        if (m_Svc != null)
        {
            m_Svc.stop();
        }
    }

    //設定されたフォルダのindex作成・更新などを行う
    public static void startService(String[] args)
    {
        s_Launcher = new SearchplusplusIndexSvcLauncher();

        SearchHelper.logIfEnabled("start indexing service", true);
        s_Launcher.run();
    }

    public static void stopService(String[] args)
    {
        if (s_Launcher != null)
        {
            SearchHelper.logIfEnabled("stop indexing service", true);
            // The index service is shut down before the monitor's flag is cleared.
            IndexService.shutdown();
            s_Launcher.terminate();
        }
    }

}
