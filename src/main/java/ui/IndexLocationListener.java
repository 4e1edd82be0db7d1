package ui;

import app.text.XmlConfig;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;

class IndexLocationListener implements LocationListener
{
	public void changing(LocationEvent event) 
	{
		String location = event.location;
		if (location != null && location.startsWith("app://selectindex/")) {
			event.doit = false;
			String indexText = location.substring("app://selectindex/".length());
			try {
				int index = Integer.parseInt(indexText);
				// Out-of-range numbers and a missing folder set are dropped silently, like
				// non-numeric text.
				if (MainUI.folderSet == null || index < 0 || index >= MainUI.folderSet.size()) {
					return;
				}
				if (MainUI.folderSet.canSelect(index)) {
					MainUI.folderSet.select(index);
					MainUI.refreshIndexCombo();
					// The choice is saved to config.xml before the preview page is rebuilt.
					XmlConfig.getInstance("config.xml").setSearchFolders(MainUI.folderSet);
					XmlConfig.getInstance("config.xml").save();
					MainUI.previewBrowser.setText(MainUI.buildIndexHtml());
				}
			} catch (NumberFormatException ex) {
				// Ignore invalid index selections.
			}
		}
	}

	public void changed(LocationEvent event) 
	{
	}
}
