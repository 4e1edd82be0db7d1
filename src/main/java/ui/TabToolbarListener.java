/*
 * Handles the tab toolbar's buttons for an index tab host, telling actions apart by comparing the
 * clicked tool item's text with translated labels. Add opens a new tab backed by a
 * FolderIndexPanel and selects it. Delete removes the selected tab unless it is the last one. Any
 * other item clears the selected tab's title and resets its panel.
 */
package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ToolItem;

import app.lang.Translator;

class TabToolbarListener implements Listener { 
	final IndexTabHost panel;

	TabToolbarListener(IndexTabHost panel) {
		this.panel = panel;
	}

	public void handleEvent (Event event) {
		//Actions are told apart by the tool item's translated text
		ToolItem eventToolItem = (ToolItem) event.widget;
		String eventText = eventToolItem.getText();
		if (Translator.getInstance().translate("Add").equals(eventText)) {
			CTabItem item = new CTabItem(panel.tabFolder, SWT.NULL); 

			// The panel is stored as the tab's data because Reset later reads it back from the
			// selected tab.
			FolderIndexPanel itemPanel = new FolderIndexPanel(panel, item, "", null, null, true, 1);
			item.setData(itemPanel);
			panel.tabFolder.setSelection(item);
		}
		else 
			if (Translator.getInstance().translate("Delete").equals(eventText)) {			
				int index = panel.tabFolder.getSelectionIndex();
				// At least one tab must remain; with only one left, an info box explains this and
				// nothing is removed.
				if (panel.tabFolder.getItemCount() <= 1) {
					if(SearchHelper.debugEnabled) System.out.println("can't delete last tab");
					MessageBox messageBox = new MessageBox(panel.shell, SWT.ICON_INFORMATION | SWT.OK);
					messageBox.setText("Info");
					messageBox.setMessage(Translator.getInstance().translate("LastTabDeleteNot"));
					messageBox.open();
					return;
				} else {
					CTabItem tabItem = panel.tabFolder.getItem(index);
					tabItem.dispose();
				}
			} else { 		//Reset
				int index = panel.tabFolder.getSelectionIndex();
				if(SearchHelper.debugEnabled) System.out.println("i=" + String.valueOf(index));
				CTabItem selectedTab = panel.tabFolder.getItem(index);
				selectedTab.setText("");
				FolderIndexPanel itemPanel = (FolderIndexPanel)selectedTab.getData();
				itemPanel.resetSelection();	
			}
	}
}
