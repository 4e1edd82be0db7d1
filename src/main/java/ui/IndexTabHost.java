/*
 * Modal dialog that edits a FolderList in place: open builds one tab per group, each tab carrying
 * its FolderIndexPanel as data, then runs its own event loop until the shell is disposed. The
 * toolbar actions go to TabToolbarListener. On OK, saveTabs rebuilds the caller's FolderList from
 * the tabs in tab order, and open reports whether anything differs from before.
 */
package ui;

import app.lang.Translator;
import app.text.FolderList;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The index folders editor: a tab per index with its folder tree
 */
class IndexTabHost extends Dialog {
	Shell shell;
	CTabFolder tabFolder;

	private final FolderList folderSource;
	/**
	 * Tab of the group that was current when the dialog opened; saveTabs marks its group current
	 * again.
	 */
	private CTabItem currentItem = null;
	/**
	 * Only OK sets this, so Cancel or closing by the title bar leaves it false.
	 */
	private boolean changed = false;

	IndexTabHost(Shell parent, int style, FolderList folderSource) {
		super(parent, style);
		this.folderSource = folderSource;
	}

	/**
	 * Show the editor
	 * @return TRUE when OK changed the folder list
	 */
	public Boolean open() {
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
		shell.setText(Translator.getInstance().translate("IndexFolder"));
		shell.setLayout(new GridLayout(1, false));

		ToolBar toolBar = new ToolBar(shell, SWT.FLAT | SWT.RIGHT);
		String[] actions = { "Add", "Delete", "Reset" };
		for (String action : actions) {
			ToolItem toolItem = new ToolItem(toolBar, SWT.PUSH);
			toolItem.setText(Translator.getInstance().translate(action));
			toolItem.addListener(SWT.Selection, new TabToolbarListener(this));
		}

		tabFolder = new CTabFolder(shell, SWT.BORDER);
		GridData tabFolderData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tabFolderData.widthHint = SearchHelper.scaleByDpi(600);
		tabFolderData.heightHint = SearchHelper.scaleByDpi(420);
		tabFolder.setLayoutData(tabFolderData);

		for (int i = 0; i < folderSource.size(); i++) {
			CTabItem item = new CTabItem(tabFolder, SWT.NULL);
			// The panel takes a deactivated state, hence the negation of isEnabled.
			FolderIndexPanel itemPanel = new FolderIndexPanel(this, item, folderSource.getName(i),
					folderSource.getInclude(i), folderSource.getExclude(i), !folderSource.isEnabled(i),
					folderSource.getReindexFlag(i));
			item.setData(itemPanel);
			// getCurrentIndex is -1 for an empty list, so no tab matches and currentItem stays
			// null.
			if (i == folderSource.getCurrentIndex()) {
				currentItem = item;
			}
		}
		if (tabFolder.getItemCount() == 0) {
			// first index: active and to be built
			CTabItem item = new CTabItem(tabFolder, SWT.NULL);
			// Blank name, no include or exclude folders, not deactivated, reindex flag 1.
			FolderIndexPanel itemPanel = new FolderIndexPanel(this, item, "", null, null, false, 1);
			item.setData(itemPanel);
			currentItem = item;
		}
		// Falls back to the first tab when no group was current; at least one tab always exists
		// here.
		tabFolder.setSelection(currentItem != null ? currentItem : tabFolder.getItem(0));

		Composite buttonArea = new Composite(shell, SWT.NONE);
		buttonArea.setLayout(new RowLayout(SWT.HORIZONTAL));
		buttonArea.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));

		Button okButton = new Button(buttonArea, SWT.NONE);
		okButton.setLayoutData(new RowData(SearchHelper.scaleByDpi(109), -1));
		okButton.setText("OK");
		okButton.addListener(SWT.Selection, event -> {
			// saveTabs must run before close, because closing disposes the shell and with it the
			// panels' widgets.
			changed = saveTabs();
			shell.close();
		});

		Button cancelButton = new Button(buttonArea, SWT.NONE);
		cancelButton.setLayoutData(new RowData(SearchHelper.scaleByDpi(87), -1));
		cancelButton.setText(Translator.getInstance().translate("Cancel"));
		cancelButton.addListener(SWT.Selection, event -> shell.close());

		shell.pack();
		shell.setLocation(getParent().getLocation().x + SearchHelper.scaleByDpi(20),
				getParent().getLocation().y + SearchHelper.scaleByDpi(20));
		shell.open();
		Display display = shell.getDisplay();
		// Blocks until the shell is disposed, so open returns only after the dialog is closed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return Boolean.valueOf(changed);
	}

	/**
	 * Write the tabs back into the folder list, the current index staying current
	 * @return true when any index changed
	 */
	private boolean saveTabs() {
		// Each group is flattened to name|include|exclude|active|reindex, so the two lists compare
		// as strings, order included.
		ArrayList<String> before = new ArrayList<String>();
		for (int i = 0; i < folderSource.size(); i++) {
			before.add(folderSource.getName(i) + "|" + folderSource.getInclude(i) + "|" + folderSource.getExclude(i)
					+ "|" + folderSource.isEnabled(i) + "|" + folderSource.getReindexFlag(i));
		}

		// Cleared before rebuilding, so groups whose tabs were deleted drop out.
		folderSource.clear();
		ArrayList<String> after = new ArrayList<String>();
		for (CTabItem item : tabFolder.getItems()) {
			FolderIndexPanel itemPanel = (FolderIndexPanel) item.getData();
			String name = itemPanel.getNameText();
			String include = itemPanel.getSourcePath();
			String exclude = itemPanel.getExcludedPaths();
			boolean active = !itemPanel.isDeactivated();
			int reindex = itemPanel.isReindexChecked() ? 1 : 0;
			// After clear, currentIndex is -1, so the first tab becomes current unless a later tab
			// is currentItem; when currentItem was deleted or is null, the first group stays
			// current.
			folderSource.addFolder(name, include, exclude, active, item == currentItem, reindex);
			after.add(name + "|" + include + "|" + exclude + "|" + active + "|" + reindex);
		}
		// Example: unchecking reindex on one tab turns its trailing 1 into 0, so the lists differ
		// and open returns TRUE; with no edits they match and it returns FALSE.
		return !before.equals(after);
	}
}
