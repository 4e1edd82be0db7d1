/*
 * Modal dialog that lists the recent-file history in a six-column table and returns the chosen
 * entry. show() builds the shell with fixed DPI-scaled bounds and attaches the package's listener
 * classes. Those listeners reach into this dialog's shell, table, history and result fields.
 * show() then fills the table and pumps events until the shell is disposed. Double click, Enter
 * and the search button set result and close the dialog. OK and clear-history reset result to
 * null, so show() returns either the picked RecentFileEntry or null.
 */
package ui;

import app.text.RecentFileEntry;
import app.text.RecentFileList;
import java.util.List;
import app.lang.Translator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * 最新ファイル一覧ダイアログ
 * 
 */
public class RecentFileDialog extends Dialog
{

	/**
	 * Package-private so the listener classes can use it. It is created only inside show(), so the
	 * listeners work only after show() has run.
	 */
	Shell shell;
	Table table;
	private TableColumn noColumn;
	private TableColumn fileNameColumn;
	private TableColumn deliveryTimeColumn;
	private TableColumn searchKeyColumn;
	private TableColumn indexNameColumn;
	private TableColumn searchTypeColumn;
	/**
	 * Read for display and cleared and saved by the clear-history listener.
	 */
	RecentFileList history;
	private Button searchButton;
	/**
	 * Written by the listeners and returned by show() after the shell is disposed.
	 */
	RecentFileEntry result = null;
	private Button clearButton;

	/**
	 * コンストラクタ　
	 * 
	 * @param parent
	 *            親ウインドウ
	 * @param history
	 *            ファイル一覧
	 */
	public RecentFileDialog(Shell parent, RecentFileList history)
	{
		super(parent, 0);
		this.history = history;
	}

	/**
	 * 最新ファイル一覧を表示する。
	 */
	private void fillTable()
	{
		// These are parallel lists: element i of each list describes the same entry, and every
		// list must be at least as long as the path list.
		List paths = this.history.getPaths();
		List times = this.history.getTimes();
		List searchKeys = this.history.getSearchKeys();
		List indexNames = this.history.getIndexNames();
		List types = this.history.getSearchTypes();
		String contentSearchText = Translator.getInstance().translate(
				"RdoSearchContent");
		String fileNameSearchText = Translator.getInstance().translate(
				"RdoSearchFilename");

		for (int i = 0; i < paths.size(); i++)
		{
			String type;
			// A stored type of "1" is shown as the content-search label and any other value as the
			// file-name label. Because column 5 holds this translated label, the listeners return
			// the label, not the stored code.
			if (("1".equals((String) types.get(i))))
			{
				type = contentSearchText;
			}
			else
			{
				type = fileNameSearchText;
			}
			TableItem item = new TableItem(table, SWT.NONE);
			// Column 0 is a 1-based row number, so the third entry shows "3". The time string is
			// parsed as a long before formatting, so a non-numeric value throws
			// NumberFormatException.
			item.setText(new String[] { String.valueOf(i + 1),
					(String) paths.get(i),
					SearchHelper.formatTime(Long.valueOf((String) times.get(i)).longValue()),
					(String) searchKeys.get(i), (String) indexNames.get(i), type });
			// The raw time string is kept as item data so the listeners can return it unformatted.
			item.setData(times.get(i));
		}
	}

	/**
	 * ダイアログテーブルを更新する。
	 */
	private void refresh()
	{
		// Rows are added without clearing the existing ones.
		fillTable();
	}

	/**
	 * ダイアログを表示する。
	 * 
	 * @return　ファイル
	 */
	public RecentFileEntry show()
	{
		String title = Translator.getInstance().translate(
				"RecentFile");
		Shell parent = getParent();
		shell = new Shell(parent, SWT.TITLE | SWT.APPLICATION_MODAL);
		shell.setText(title);
		// The fixed size is set before centring, because the centring reads it.
		shell.setSize(SearchHelper.scaleByDpi(900),
				SearchHelper.scaleByDpi(447));
		// パレントウィンドウの正中にコントロールを設定する。
		Point pPos = parent.getSize();
		Point pLoc = parent.getLocation();

		Point sPos = shell.getSize();
		// The dialog's centre is placed on the parent's centre, using the same arithmetic as the
		// proxy dialog.
		shell.setLocation(pLoc.x + pPos.x / 2 - sPos.x / 2, pLoc.y + pPos.y
				/ 2 - sPos.y / 2);

		Button closeButton = new Button(shell, SWT.NONE);
		closeButton.setBounds(SearchHelper.scaleByDpi(525),
				SearchHelper.scaleByDpi(382),
				SearchHelper.scaleByDpi(86),
				SearchHelper.scaleByDpi(25));
		closeButton.addSelectionListener(new CloseSelectionListener(this));
		closeButton.setText("OK");
		// FULL_SELECTION lets a click anywhere in a row select the whole row, which the listeners
		// then read.
		this.table = new Table(this.shell, SWT.FULL_SELECTION | SWT.BORDER);

		// Enter and double click both choose the selected row, with the same effect as the search
		// button.
		this.table.addKeyListener(new EnterKeyListener(this));
		this.table.addMouseListener(new DoubleClickListener(this));

		this.table.setBounds(SearchHelper.scaleByDpi(10),
				SearchHelper.scaleByDpi(10),
				SearchHelper.scaleByDpi(874),
				SearchHelper.scaleByDpi(359));
		this.table.setHeaderVisible(true);
		this.table.setLinesVisible(true);
		this.noColumn = new TableColumn(this.table, SWT.NONE);
		this.noColumn.setWidth(SearchHelper.scaleByDpi(35));
		this.noColumn.setText("No.");

		this.fileNameColumn = new TableColumn(this.table, SWT.NONE);
		this.fileNameColumn.setWidth(SearchHelper.scaleByDpi(382));
		this.fileNameColumn.setText(Translator.getInstance().translate(
				"FileName"));

		this.deliveryTimeColumn = new TableColumn(this.table, SWT.NONE);
		this.deliveryTimeColumn.setWidth(SearchHelper.scaleByDpi(130));
		this.deliveryTimeColumn.setText(Translator.getInstance().translate(
				"DeliveryTime"));

		this.searchKeyColumn = new TableColumn(this.table, SWT.NONE);
		this.searchKeyColumn.setWidth(SearchHelper.scaleByDpi(115));
		this.searchKeyColumn.setText(Translator.getInstance().translate(
				"SearchKey2"));

		this.indexNameColumn = new TableColumn(this.table, SWT.NONE);
		this.indexNameColumn.setWidth(SearchHelper.scaleByDpi(115));
		this.indexNameColumn.setText(Translator.getInstance().translate(
				"IndexName2"));

		this.searchTypeColumn = new TableColumn(this.table, SWT.NONE);
		this.searchTypeColumn.setWidth(SearchHelper.scaleByDpi(115));
		this.searchTypeColumn.setText(Translator.getInstance().translate(
				"SearchType2"));

		this.searchButton = new Button(this.shell, SWT.NONE);
		this.searchButton.addSelectionListener(new SearchSelectionListener(
				this));
		this.searchButton.setText(Translator.getInstance().translate(
				"Search"));
		this.searchButton.setBounds(SearchHelper.scaleByDpi(317),
				SearchHelper.scaleByDpi(382),
				SearchHelper.scaleByDpi(79),
				SearchHelper.scaleByDpi(25));

		this.clearButton = new Button(this.shell, SWT.NONE);
		this.clearButton.addSelectionListener(new ClearHistorySelectionListener(
				this));
		this.clearButton.setText(Translator.getInstance().translate(
				"ClearHistory"));
		this.clearButton.setBounds(SearchHelper.scaleByDpi(417),
				SearchHelper.scaleByDpi(382),
				SearchHelper.scaleByDpi(86),
				SearchHelper.scaleByDpi(25));

		shell.open();
		// The table is filled only after the shell is open.
		refresh();
		Display display = parent.getDisplay();
		// show() blocks here until a listener or the window's close disposes the shell.
		while (!shell.isDisposed())
		{
			if (!display.readAndDispatch()) display.sleep();
		}
		return result;
	}
}
