/*
 * Builds and shows an information message box about the search index: install folder, included and
 * excluded folders, excluded file types, index folder, indexing status, the Ctrl hotkey and a
 * closing comment, each on its own line. Several values come from the config.xml settings through
 * XmlConfig; the folder lists come from the FolderList given to setIndexData or assignIndexData,
 * which both only store it. The install folder, folder and status lines appear only when the index
 * agent setting is not "0".
 */
package ui;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import app.lang.Translator;
import app.text.FolderList;
import app.text.XmlConfig;

/**
 * 색인 정보를 사용자가 요청했을 때 이에 해당하는 정보를 화면에 표시한다.
 */
public class IndexInfoBox {
	/**
	 * Read without a null check whenever the index agent setting is not "0", so it must be set
	 * before showInfo then.
	 */
	private FolderList indexData;
	
	public void setIndexData(FolderList indexData) {
		this.indexData = indexData;
	}
	
	/**
	 * 색인 정보를 설정한다.
	 * @param indexData 색인
	 */
	public void assignIndexData(FolderList indexData) {
		this.indexData = indexData;
	}

	/**
	 * 정보를 표시한다.
	 */
	public void showInfo() {
		Shell shell = new Shell(Display.getDefault());
		MessageBox mb = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
		mb.setText(Translator.getInstance().translate("Info"));
		String message = "";
		
		// With an agent setting of "0" only the index folder, hotkey and comment lines are shown.
		if(!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent())) {
			try {
				// The install folder is the canonical parent of the working directory; if
				// resolving it throws, that line is left out.
				File f = new File("..");
				String path = f.getCanonicalPath();
				message = Translator.getInstance().translate("InstallFolder") + path + System.getProperty("line.separator");
			} catch (Exception e) {
			}
			int index = indexData.getCurrentIndex();
	
			if(SearchHelper.debugEnabled)
				System.out.println("index=" + index);
			String IndexedFolder = indexData.getInclude(index);
			String ExcludeFolder = indexData.getExclude(index);
			
			// A missing include folder still gives its line with only the label, while an empty
			// exclude folder drops its line.
			if (IndexedFolder == null || IndexedFolder.isEmpty() || IndexedFolder.length() == 0)
			{
				IndexedFolder = "";
			}
			
			if (ExcludeFolder == null || ExcludeFolder.isEmpty() || ExcludeFolder.length() == 0)
			{
				ExcludeFolder = "";
			}
			
			String line = Translator.getInstance().translate("IconSearchFolder") + IndexedFolder + System.getProperty("line.separator");
			message += line;
			if (!ExcludeFolder.isEmpty()) {
				line = Translator.getInstance().translate("IconExcludeFolder") + ExcludeFolder + System.getProperty("line.separator");
				message += line;
			}
			String excludeFileType = XmlConfig.getInstance("config.xml").getExcludedFileType();
			if (excludeFileType != null && !excludeFileType.isEmpty()) {
				line = Translator.getInstance().translate("IconExcludeFileType") + excludeFileType + System.getProperty("line.separator");
				message += line;
			}
		}
		
		String indexFolder = XmlConfig.getInstance("config.xml").getIndexDir();
		if (indexFolder != null && !indexFolder.isEmpty()) {
			String line = Translator.getInstance().translate("IconIndexFolder") + indexFolder + System.getProperty("line.separator");
			message += line;
		}
		
		if(!"0".equals(XmlConfig.getInstance("config.xml").getIndexAgent())) {
			// Finished is shown only when the stored progress is exactly "100"; any other value,
			// null included, shows unfinished.
			String status = (("100".equals(XmlConfig.getInstance("config.xml").getProgress())) ? 
					Translator.getInstance().translate("IconFinished") : Translator.getInstance().translate("IconUnfinished"));
			String line = Translator.getInstance().translate("IconIndexDataStatus") + status + System.getProperty("line.separator");
			message += line;
		}
		
		// keyNames is read at the same hotkeyIndex that HotkeyListener uses for keyCodes.
		String hotkeyinfo = Translator.getInstance().translate("HotkeySetting") + " : Ctrl + " + SearchHelper.keyNames[SearchHelper.hotkeyIndex];
		
		message += hotkeyinfo + System.getProperty("line.separator");
			
		// The comment is the last line and gets no trailing separator.
		message += (Translator.getInstance().translate("IconIndexComment"));
		mb.setMessage(message);
		mb.open();	
	}
}
