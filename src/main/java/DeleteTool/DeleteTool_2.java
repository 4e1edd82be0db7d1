/*
 * Uninstaller window built with SWT. On the first Start press it unregisters the index service and
 * closes the search program. It then removes the registration, deletes the index folder for some
 * index agents, and deletes the start-up and Start menu shortcuts. Last, it writes a batch file
 * that deletes the install folder's files and its tool folder. That batch file runs only after the
 * JVM exits: registerCleanup adds a shutdown hook for it unless Cancel was pressed. The listener
 * classes reach the static shell, startButton and cancelled fields directly.
 */
package DeleteTool;

import app.text.IndexService;
import app.text.SearchConfig;
import app.text.XmlConfig;

import java.io.File;

import app.lang.Translator;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import ui.SearchHelper;
import ui.LanguageDialog;
import ui.RegionSetting;

public class DeleteTool_2
{
    /**
     * Main window, shared with the listeners that close or dispose it.
     */
    static Shell shell;

    /**
     * Only used for the location set in createWidgets, which centerShell replaces right after.
     */
    private static int windowWidth = 1024;
    private static int windowHeight = 768;


    static Button startButton;
    private static Label statusLabel;
    private static Label spacerLabel;

    /**
     * Stays empty until runDeletion creates the batch file; registerCleanup treats empty as
     * nothing to schedule.
     */
    private static String tempScriptPath = "";

    /**
     * Names are relative to the parent of the working directory; entries with wildcards go to del
     * as patterns.
     */
    private static String[] filesToDelete = new String[] {"searchplusplus.exe", "Startup.exe",
        "Readme.txt", "ReadmeDataTool.txt", "deletetool.exe","datatool.exe", "LanneLor.exe", "manual_pro.pdf", "IFilterStatus.exe",
        "*.lnk", "searchplusplus.log.*", "社内システム構築図.pdf"
    };

    /**
     * Removed with rd /S, so the folder's whole contents go with it.
     */
    private static String[] dirsToDelete = new String[] {"tool"};

    private static Button cancelButton;
    private static Label extraLabel;

    /**
     * Set only by the Cancel button; it stops registerCleanup from scheduling the batch file.
     */
    static boolean cancelled = false;

    public static void main(String[] args)
    {
        Display display = new Display();
        shell = new Shell(display, SWT.TITLE | SWT.ON_TOP);
        RowLayout layoutRowLayout = new RowLayout(SWT.HORIZONTAL);
        shell.setLayout(layoutRowLayout);

        // Config and the language choice are handled before any widget caption is translated.
        loadConfig();
        chooseLanguage();
        createWidgets();
        centerShell();
        shell.open();
        // 閉じるときに一時バッチファイルの実行を登録する
        shell.addListener(SWT.Close, new CloseListener());

        // Standard SWT event loop; it ends once the shell is disposed, by Cancel, by the second
        // Start press or by the window closing.
        while(!shell.isDisposed())
        {
            if(!display.readAndDispatch())
            {
                display.sleep();
            }
        }
        display.dispose();
    }

    private static void centerShell()
    {
        Rectangle primaryArea = Display.getDefault().getPrimaryMonitor().getBounds();
        Rectangle shellArea = shell.getBounds();
        // With an unscaled 540x146 shell on a 1920x1080 monitor at the origin, x = (1920-540)/2 =
        // 690 and y = (1080-146)/2 = 467.
        int x = ((primaryArea.width - shellArea.width) / 2) + primaryArea.x;
        int y = ((primaryArea.height - shellArea.height) / 2) + primaryArea.y;
        shell.setLocation(x, y);
    }

    //configファイル読み込み
    private static void loadConfig()
    {
        SearchHelper.debugEnabled = XmlConfig.getInstance("config.xml").isDebugMode();
    }

    //ウィンドウ サイズと位置を設定
    private static void createWidgets()
    {
        // The blank label that follows the status text is nearly window-wide, which pushes the
        // buttons onto a new row. extraLabel is blank padding that shifts the buttons to the
        // right.
        shell.setSize(SearchHelper.scaleByDpi(540), SearchHelper.scaleByDpi(146));
        final Rectangle screenSize = shell.getDisplay().getBounds();
        // Overwritten by centerShell, which main calls after this method.
        final Point location = new Point((screenSize.width - windowWidth) / 2, (screenSize.height - windowHeight) / 2);
        shell.setLocation(location);
        shell.setText(Translator.getInstance().translate("UninstallTitle"));

        spacerLabel = new Label(shell, SWT.NONE);
        spacerLabel.setLayoutData(new RowData(SearchHelper.scaleByDpi(2), SearchHelper.scaleByDpi(10)));
        spacerLabel.setText("  ");

        statusLabel = new Label(shell, SWT.WRAP);
        statusLabel.setLayoutData(new RowData(SearchHelper.scaleByDpi(519), SearchHelper.scaleByDpi(57)));
        statusLabel.setText(Translator.getInstance().translate("InitUninstallText"));

        new Label(shell, SWT.NONE).setLayoutData(new RowData(SearchHelper.scaleByDpi(525), SearchHelper.scaleByDpi(11)));

        extraLabel = new Label(shell, SWT.NONE);
        extraLabel.setLayoutData(new RowData(SearchHelper.scaleByDpi(239), -1));

        startButton = new Button(shell, SWT.NONE);
        startButton.addSelectionListener(new StartDeleteListener());
        startButton.setText(Translator.getInstance().translate("StartDelete"));
        startButton.setLayoutData(new RowData(SearchHelper.scaleByDpi(134), -1));

        cancelButton = new Button(shell, SWT.NONE);
        cancelButton.addSelectionListener(new CancelListener());
        cancelButton.setText(Translator.getInstance().translate("Cancel"));
        cancelButton.setLayoutData(new RowData(SearchHelper.scaleByDpi(145), -1));
    }

    /**
     * Shuts the index service down first. The batch file is scheduled only after runDeletion has
     * created it and only when Cancel was not pressed.
     */
    static void registerCleanup()
    {
        try
        {
            IndexService.shutdown();
            // tempScriptPath is set only once runDeletion has created the file, so closing before
            // that registers nothing.
            if (!cancelled && !tempScriptPath.isEmpty())
            {
                File file = new File(tempScriptPath);
                if (file.exists())
                {
                    addExitCommand(tempScriptPath);
                }
            }
        }
        catch (Exception e)
        {
            SearchHelper.logDebug(e.getMessage());
        }
    }

    private static void addExitCommand(String command)
    {
        //このアプリの終了処理に一時バッチファイルの実行を登録します。
        //これを行うとアプリの終了時に一時バッチファイルの内容に従って処理を行ってくれます。
        Runtime.getRuntime().addShutdownHook(new CommandThread(command));
    }

    /**
     * Runs on the UI thread from the Start button, so status texts set here may not be painted
     * before it returns. Each step relies on the ones before it.
     */
    static void runDeletion()
    {
        try
        {
            String unregisterCommand;
            String closeProgramCommand;

            // A state above zero leads to running the unregister script through cmd start.
            if (SearchHelper.queryServiceState(SearchHelper.indexServiceName) > 0)
            {
                unregisterCommand = SearchHelper.unregisterServiceScript;
                Process process = Runtime.getRuntime().exec("cmd /c start " + unregisterCommand);
                process.waitFor();
            }

            if (SearchHelper.isSearchProgramRunning())
            {
                closeProgramCommand = SearchHelper.closeSearchProgram;
                Runtime.getRuntime().exec(closeProgramCommand);
            }

            try
            {
                // One-second pause after stopping the service and program, before any file is
                // touched; an interrupt only shortens it.
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
            }

            /**
             * 登録ファイルとログを削除、更新中チェック解除
             */
            String code=XmlConfig.getInstance("config.xml").getCode();
            SearchConfig.setVersion(XmlConfig.getInstance("config.xml").getVersion());
            SearchConfig.removeRegistration(code);

            /**
             * 索引ファイル削除処理
             */
            // IndexAgentが0,1以外の場合のみ索引ディレクトリを削除する
            if (!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent()) && !"1".equals(XmlConfig.getInstance("config.xml").getIndexAgent()))
            {
                final String indexDir = XmlConfig.getInstance("config.xml").getIndexDir();
                statusLabel.setText(Translator.getInstance().translate("Deleting") + Translator.getInstance().translate("Indexdata"));
                //索引ディレクトリを削除。
                SearchHelper.deleteOldDirs(indexDir);
            }

            statusLabel.setText(Translator.getInstance().translate("Deleting") + " link");

            // スタートアップのリンクを削除する
            deleteStartupLink(SearchHelper.getSpecialFolderPath("Startup"));

            // スタートメニューのリンクも削除する
            final String folderPath = SearchHelper.getStartMenuPath();
            // An empty path means there is no Start menu folder, so that step is skipped.
            if (!folderPath.isEmpty())
            {
                deleteStartupLink(folderPath);
            }

            //一時ファイルの作成。exit時のバッチ実行用。
            File delFile = File.createTempFile("delfile", ".bat");
            // Setting this path is what later lets registerCleanup schedule the script.
            tempScriptPath = delFile.getCanonicalPath();

            // The install folder is the parent of the working directory; for example, working in
            // C:\App\bin gives C:\App.
            String currentDir = new File("..").getCanonicalPath();
            // The script first changes to that folder, yet every del and rd line still uses the
            // full joined path.
            String delStr = "cd \"" + currentDir + "\"" + System.getProperty("line.separator");

            //各ファイルに対して、if exist "file.name" del /Q "file.name"とするための処理。
            //ここでファイルを削除する。
            for (int i = 0; i < filesToDelete.length; i++)
            {
                String filename = SearchHelper.joinPath(currentDir, filesToDelete[i]);
                // For Readme.txt under C:\App this appends: if exist "C:\App\Readme.txt" del /Q
                // "C:\App\Readme.txt".
                String ifexiststr = "if exist \"" + filename + "\" del /Q \"" + filename + "\"" + System.getProperty("line.separator");
                delStr = delStr + ifexiststr;
            }

            //各フォルダに対して、if exist "folder" rd /Q /S "folder"とするための処理。
            //この一連の命令ではフォルダを再帰的に削除するためにrdコマンドを使用している（/Sオプション）
            String dirStr = "";
            for (int i = 0; i < dirsToDelete.length; i++)
            {
                String folderName = SearchHelper.joinPath(currentDir, dirsToDelete[i]);
                // /S removes the folder with everything in it, and /Q suppresses the confirmation
                // prompt.
                String ifexiststr = "if exist \"" + folderName + "\" rd /Q /S \"" + folderName + "\"" + System.getProperty("line.separator");
                dirStr = dirStr + ifexiststr;
            }

            //一時ファイルにここまで読み込んだデータを書き込む
            FileUtils.write(delFile, "@echo off" + System.getProperty("line.separator") + delStr + dirStr, "SJIS");

            statusLabel.setText(Translator.getInstance().translate("DeletingOnExit"));
            // Changing the caption switches StartDeleteListener to its second mode, which
            // schedules the script and disposes the window.
            startButton.setText(Translator.getInstance().translate("DelButton"));
            startButton.setEnabled(true);

        }
        catch (Exception e)
        {
            // the user sees the failure and may start again
            SearchHelper.logDebug(e.getMessage());
            // The caption is left as it was, so pressing Start again reruns the whole deletion.
            statusLabel.setText(Translator.getInstance().translate("ErrorInfo") + ": " + e.getMessage());
            startButton.setEnabled(true);
        }
    }

    private static void chooseLanguage()
    {
        // The language dialog appears only when the configured index folder is "none"; otherwise
        // the saved language is kept.
        if ("none".equals(XmlConfig.getInstance("config.xml").getIndexDir()))
        {
            String defaultLang = XmlConfig.getInstance("config.xml").getLang();

            LanguageDialog dlg = new LanguageDialog(shell, defaultLang);
            String selectedLang = dlg.open();

            //アンインストールではJapanese, English, Chinese Simplified, Chinese Traditional,の４種類に対応。
            if (selectedLang.equalsIgnoreCase("Japanese"))
            {
                // Language codes: 1 Japanese, 2 English, 0 Simplified, 3 Traditional; any other
                // choice falls back to 2.
                XmlConfig.getInstance("config.xml").setLang(1);
            }
            else if (selectedLang.equalsIgnoreCase("English"))
            {
                XmlConfig.getInstance("config.xml").setLang(2);
            }
            else if (selectedLang.equalsIgnoreCase("Chinese Simplified"))
            {
                XmlConfig.getInstance("config.xml").setLang(0);
            }
            else if (selectedLang.equalsIgnoreCase("Chinese Traditional"))
            {
                XmlConfig.getInstance("config.xml").setLang(3);
            }
            else
            {
                XmlConfig.getInstance("config.xml").setLang(2);
            }

            // Applied after the mapping above, so choosing Japanese in the Taiwan region first
            // sets 1 and then 3.
            if ("Taiwan".equals(RegionSetting.region))
            {
                // 台湾でJapaneseを選んだ場合はChinese Traditionalにする
                if (selectedLang.equalsIgnoreCase("Japanese"))
                {
                    XmlConfig.getInstance("config.xml").setLang(3);
                }
            }
        }
    }

    private static void deleteStartupLink(String path)
    {
        // The shortcut's file name comes from the translation table, so only a link named in the
        // current language is found.
        final String linkPath = SearchHelper.joinPath(path, Translator.getInstance().translate("StartUpLink"));
        final File file = new File(linkPath);
        if (file.exists())
        {
            // deleteQuietly swallows failures, so a shortcut that cannot be removed is left with
            // no error shown.
            FileUtils.deleteQuietly(file);
        }
    }
}
