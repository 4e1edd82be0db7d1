/*
 * A text field with a drop-down of past search terms, kept in an insertion-ordered set and stored
 * as a semicolon-joined string in the file .Keys. createPopup builds the popup and its two-column
 * table, wires the listeners and loads the history. showSuggestions then lists terms newest first:
 * all of them for empty text, otherwise those starting with the text. Each row gets a remove link,
 * and a last row holds web-search and clear-all links. For non-empty text it also passes the text
 * to MainUI, cancels running index-search threads and runs a content search. suppressSearch blocks
 * showSuggestions while code sets the text.
 */
package ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;

import app.lang.Translator;
import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class SearchHistoryText extends Text implements ui.SynonymListener{
	/**
	 * Caps history rows in the popup; the action row comes on top of these.
	 */
	final int maxVisibleItems = 20;
	/**
	 * addHistory evicts the oldest entry only once size exceeds this. At 201 entries it drops one
	 * and adds one, so the set holds at most 201.
	 */
	final int maxHistorySize=200;
	Table resultTable;//display result list

	/**
	 * Insertion order makes the first element the oldest, and re-adding an existing term does not
	 * move it.
	 */
	private LinkedHashSet history = new LinkedHashSet();
	/**
	 * set to true to avoid dead loop caused by Text.setText(..) -->Modify ->
	 * filter-> setText(filtered string) -> modify...
	 */
	private boolean suppressSearch = false;
	/**
	 * Relative, so it is resolved against the working directory.
	 */
	private String keysFileName = ".Keys";
	boolean modified = false;
	final int columnWidth = SearchHelper.scaleByDpi(60);
	final int popupHeight=SearchHelper.scaleByDpi(420);
	CompositeSearchText owner;
	Shell popupShell = null;

	/**
	 * An empty override lets this class extend Text, which SWT otherwise refuses for subclasses.
	 */
	public void checkSubclass() {
		// for text component
		// do nothing
	}

	/**
	 * setText fires Modify at once; with the flag set, any showSuggestions reached from it returns
	 * early. The flag is then cleared whatever its earlier value.
	 */
	public void setTextSilently(String filtered) {
		// do not trigger search action to avoid dead loop
		suppressSearch = true;

		this.setText(filtered);

		suppressSearch = false;
	}

	@Override
	public void onSynonymSelected(String term, String synonym) {
		// Replaces every occurrence of term, and starts the search directly because the silent set
		// builds no suggestions.
		setTextSilently(getText().replace(term, synonym));

		MainUI.startSearch();
	}

	/**
	 * tipPopupShell.setVisible(false);that will trigger call
	 * addTextModifyListener(new TextModifyListener()), perform searching again
	 * need handle other event,such as cursor_up ,cursor_down
	 * 
	 * @param keyDown
	 *            true : ignore filtering again beacuse setText(..) triggers
	 *            'modify event'
	 */
	public void setSuppressSearch(boolean keyDown) {
		suppressSearch = keyDown;
	}

	/**
	 * Each piece goes through addHistory, so file order becomes insertion order and the size cap
	 * applies. A missing file leaves the history empty, and read errors are only logged.
	 */
	private void loadHistory() {

		try {
			File file = new File(keysFileName);
			if (!file.exists()) {
				return;
			}

			String text = FileUtils.readFileToString(file);

			if (!text.isEmpty()) {
				String[] items = text.split(";");
				for (String item : items) {

					addHistory(item);
				}
			}

		} catch (Exception ex) {
			if (SearchHelper.debugEnabled)
				System.out.println(ex.getMessage());
			SearchHelper.logDebug(ex.getMessage());
		}
	}

	/**
	 * Joins non-empty terms oldest first, so loadHistory restores the same order. Write errors are
	 * only logged.
	 */
	final void saveHistory() {

		try {
			File file = new File(keysFileName);

			String strItems = "";
			Iterator it = history.iterator();
			while (it.hasNext()) {
				String str = (String) it.next();
				if (str.isEmpty())
					continue;

				if (strItems.isEmpty()) {
					strItems = str;
				} else {
					strItems += ";" + str;
				}
			}
			FileUtils.writeStringToFile(file, strItems);

		} catch (Exception ex) {
			SearchHelper.logDebug(ex.getMessage());
		}
	}

	public SearchHistoryText(CompositeSearchText owner,Composite parent, int style) {
		super(parent, style);
		this.owner=owner;
	}

	public void addHistory(String key) {
		if (history.size() > maxHistorySize) {
			// delete first one,
			Object obj = history.iterator().next();
			history.remove(obj);
		}
		history.add(key);
	}

	public void removeHistory(String key) {
		history.remove(key);
	}

	public void clearHistory() {
		history.removeAll(history);
	}

	/**
	 * clear every table item
	 */
	final  int clearResults() {
		int prevCount = resultTable.getItemCount();
		int i = 0;
		while (i < prevCount) {
			TableItem tableItem = resultTable.getItem(i);

			TableEditor t = (TableEditor) tableItem.getData("remove");
			t.getEditor().dispose();

			t = (TableEditor) tableItem.getData("remove2");
			if (t != null) {
				t.getEditor().dispose();
			}

			i++;
		}

		resultTable.removeAll();
		
		return prevCount;
	}

	final void showSuggestions(Shell tipPopupShell, Shell mainShell, Display display) {
		if (suppressSearch)
			return;

		// Counts history rows added. Because the action row is added later, this is also the
		// number of rows that get remove links below.
		int maxItems = 0;

		String textContent = getText();
		TableEditor editor = null;
		TableItem item = null;
		if (textContent.length() == 0) {
			if(SearchHelper.debugEnabled)
				System.out.println("text changed: empty");
			clearResults();

			// só mostra historico
			ArrayList array = new ArrayList();
			// Reversed copy, so history a, b, c shows as c, b, a, stopping after 20 rows.
			array.addAll(history);
			Collections.reverse(array);

			Iterator iterator = array.iterator();
			Object obj;
			String value;
			while (iterator.hasNext()) {
				obj = iterator.next();
				value = (String) obj;
				item = new TableItem(resultTable, SWT.NONE);

				item.setText(0, value);

				maxItems++;
				if (maxItems >= maxVisibleItems)
					break;
			}

			if (resultTable.getItemCount() > 0) {
				TableItem[] items = resultTable.getItems();

				Link removeLbl;
				for (int i = 0; i < maxItems; i++) {
					final TableEditor resultItemEditor = new TableEditor(
							resultTable);// each table row

					removeLbl = new Link(resultTable, SWT.NONE);
					removeLbl
							.setBackground(display
									.getSystemColor(SWT.COLOR_WHITE));

					removeLbl.setText(Translator
							.getInstance().translate("remove"));
					// The row index stored on the link is how HistoryRemoveListener finds its row.
					removeLbl.setData(i);

					removeLbl.pack();

					removeLbl.addSelectionListener(new HistoryRemoveListener(this,display));

					resultItemEditor.minimumWidth = removeLbl.getSize().x;
					resultItemEditor.horizontalAlignment = SWT.CENTER;

					// pack editor to column 2,remove button
					resultItemEditor.setEditor(removeLbl, items[i], 1);

					// data to remove
					items[i].setData("remove", resultItemEditor);
				}

				if(SearchHelper.debugEnabled)System.out.println("show the dialog2");
			}

		} else {
			if (MainUI.searchButton != null && !MainUI.searchButton.isEnabled()) {
				MainUI.searchButton.setEnabled(true);
			}
			if(SearchHelper.debugEnabled)System.out.println("text changed: not empty");

			clearResults();

			// only history
			ArrayList array = new ArrayList();

			array.addAll(history);

			Collections.reverse(array);

			Iterator iterator = array.iterator();
			Object obj;
			String value;
			while (iterator.hasNext()) {
				obj = iterator.next();
				value = (String) obj;

				/*
				 * other words that doesn't startsWith content contained in
				 * items
				 */
				if (!value.startsWith(textContent)) {
					continue;
				}

				item = new TableItem(resultTable, SWT.NONE);

				item.setText(0, value);

				maxItems++;
				if (maxItems >= maxVisibleItems)
					break;

			}

			if (resultTable.getItemCount() > 0) {
				TableItem[] items = resultTable.getItems();

				Link removeLbl;
				for (int i = 0; i < maxItems; i++) {
					TableEditor resultItemEditor = new TableEditor(
							resultTable);

					removeLbl = new Link(resultTable, SWT.NONE);
					removeLbl
							.setBackground(display
									.getSystemColor(SWT.COLOR_WHITE));

					removeLbl.setText(Translator
							.getInstance().translate("remove"));
					removeLbl.setData(i);
					removeLbl.pack();

					removeLbl.addSelectionListener(new ItemDeleteListener(this,display));

					resultItemEditor.minimumWidth = removeLbl.getSize().x;
					resultItemEditor.horizontalAlignment = SWT.CENTER;

					resultItemEditor.setEditor(removeLbl, items[i], 1);

					items[i].setData("remove", resultItemEditor);

				}

				if(SearchHelper.debugEnabled)System.out.println("show the dialog1");
			}

			MainUI.setSearchKey(textContent);
			// stop search thread
			int activeCount = Thread.activeCount();
			Thread[] runningThreads = new Thread[activeCount];
			Thread.enumerate(runningThreads);

			for (int i = 0; i < activeCount; i++) {

				if (SearchHelper.threadIndexData.equals(runningThreads[i]
						.getName())) {
					if(SearchHelper.debugEnabled)System.out
							.println("searching thread is running and stop it");
					((SearchThread) runningThreads[i]).cancelCurrentTask();
				}
			}

			MainUI.searchIfContentMode(textContent);

		}

		// websearch
		item = new TableItem(resultTable, 32768);
		editor = new TableEditor(resultTable);
		Link searchLbl = new Link(resultTable, SWT.NONE);
		searchLbl.setBackground(display.getSystemColor(SWT.COLOR_WHITE));

		searchLbl.setText(
				Translator
						.getInstance().translate("WebSearch"));

		searchLbl.addSelectionListener(new SearchLinkListener(this, tipPopupShell, this));

		editor.minimumWidth = SearchHelper.scaleByDpi(100);
		editor.horizontalAlignment = SWT.LEFT;
		// pack editor to column 1
		editor.setEditor(searchLbl, item, 0);
		// data to dispose
		item.setData("remove", editor);

		// clear all
		TableEditor resultItemEditor = new TableEditor(resultTable);
		Link removeLbl = new Link(resultTable, SWT.NONE);
		removeLbl.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
		removeLbl.setText(
				Translator
						.getInstance().translate("AllDelete"));
		removeLbl.pack();

		removeLbl.addSelectionListener(new ClearHistoryListener(this, tipPopupShell));

		resultItemEditor.minimumWidth = removeLbl.getSize().x;
		resultItemEditor.horizontalAlignment = SWT.CENTER;

		// pack editor to column 2,remove button
		resultItemEditor.setEditor(removeLbl, item, 1);

		item.setData("remove2", resultItemEditor);

		/**
		 * make popupShell show just under the searchText
		 */
		Rectangle bounds = display.map(this, null,
				getBounds());
		tipPopupShell.setBounds(bounds.x, bounds.y + bounds.height, bounds.width,
				popupHeight);

		resultTable.getColumn(0).setWidth(bounds.width - columnWidth - 2);
		resultTable.getColumn(1).setWidth(columnWidth);
		resultTable.pack();
		tipPopupShell.pack();

		if (!tipPopupShell.isVisible()) {
			tipPopupShell.setVisible(true);
		}

	}
	/**
	 * Handles the Enter key: takes the selected suggestion and hides the popup.
	 */
	public void onEnterPressed() {
		setSuppressSearch(true);

		if (popupShell.isVisible()) {
			if (resultTable.getSelectionIndex() != -1) {
				setText(resultTable.getSelection()[0].getText());

				System.out.println("enter key was pressed");
			}

			popupShell.setVisible(false);
		}

		if(!getText().isEmpty()){
			MainUI.startSearch();
		}

		setSuppressSearch(false);
		setSelection(this.getText().length());
	}

	/**
	 * Handles a click on the magnifier: searches as the Enter key does.
	 */
	public void onClick() {
		onEnterPressed();
	}
	/**
	 * popup to show on or more match result,and to delete match result from
	 * history List
	 */

	public void createPopup(final Display display, final Shell mainShell) {

		// Must run before showSuggestions or onEnterPressed, because it creates popupShell and
		// resultTable. Column 0 holds terms and the web link, and column 1 holds remove links. One
		// focus listener serves both the field and the table. Moving, closing or iconifying the
		// main shell hides the popup, and history is loaded last.
		popupShell = new Shell(display, org.eclipse.swt.SWT.ON_TOP);
		
		FillLayout fillLayout = new FillLayout();
		popupShell.setLayout(fillLayout);
		// no inner scrollbar
		resultTable = new Table(popupShell, SWT.FULL_SELECTION
				| SWT.SINGLE);

		for (int i = 0; i < 2; i++) {

			new TableColumn(resultTable, SWT.NONE);
		}


		/**
		 * controls changes in the text
		 */
		this.addListener(SWT.KeyDown, new SearchKeyListener(this));
		
		this.addListener(SWT.Modify, new SearchTextListener(this,mainShell, display));
		this.addListener(SWT.MouseDown, new ShowSuggestionsListener(this,mainShell, display));
		resultTable.addListener(SWT.Selection, new SuggestionSelectedListener(this));
		FocusCheckListener focusCheckListener = new FocusCheckListener(this,display,this);

		resultTable.addListener(SWT.FocusOut, focusCheckListener);
		this.addListener(SWT.FocusOut, focusCheckListener);

		mainShell.addListener(SWT.Move, new ShellHideListener(this));
		mainShell.addListener(SWT.Close, new ShellHideListener(this));
		mainShell.addListener(SWT.Iconify, new ShellHideListener(this));

		this.addDisposeListener(new HistorySaveListener(this));

		// read history from file
		loadHistory();
	}

}
