/*
 * Folder button handler: opens a directory chooser that starts at the index folder. If a folder is
 * picked, its path goes into the hidden path field and is shown in the info box next to the
 * current folder label.
 */
package ui;

import app.lang.Translator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.DirectoryDialog;

class FolderBrowseListener extends SelectionAdapter {
	final		String				folderPath;
	final		String				initialFilter;
	final		SearchFilterDialog	dialog;
	
	FolderBrowseListener(SearchFilterDialog dialog, String currentFolder, String indexFolder)			{
		super();
		this.dialog		=	dialog;
		this.folderPath	=	currentFolder;
		this.initialFilter=	indexFolder;
	}
	
	public void widgetSelected(SelectionEvent event) {
		DirectoryDialog	folder	=	new DirectoryDialog(dialog.shell);
		folder.setMessage(Translator.getInstance().translate("CurrentFolder") + folderPath);
		folder.setFilterPath(this.initialFilter);
		String	selected	=	folder.open();
		// open returns null when the chooser is cancelled, which leaves both fields unchanged.
		if (selected != null) {
			dialog.folderPathText.setText(selected);
			dialog.folderInfoText.setText(Translator.getInstance().translate("CurrentFolder") + folderPath + "\n\r" + Translator.getInstance().translate("FilterFolder") + selected);
		}
	}
}
