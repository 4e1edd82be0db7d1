/*
 * Builds one tab of an index editor: a name field, active and reindex check boxes, a checkbox
 * folder tree, and two fields listing source folders and excluded subfolders as semicolon-joined
 * absolute paths. checkedFolders and excludedSubfolders hold TreeItems and are the state shared
 * with the listeners. setItemChecked files an item whose direct parent is checked as an exclusion,
 * and any other item as a source folder, then rewrites both fields. Paths arrive through setPaths
 * at construction and through checkFolder from typed text and drops. Every path is resolved by
 * expanding the tree from the file-system root downward, and getters expose the field values.
 */
package ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

import app.lang.Translator;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

class FolderIndexPanel {
	final IndexTabHost host;
	Text nameText;//设置索引名称
	CheckboxTreeViewer treeViewer;//目录树形结构
	CTabItem tabItem;
	Text sourcePathText;//存放选择的目录
	Text excludedPathsText;//存放选择子目录
	Button activeButton;//按钮：如果复选框勾选，索引被激活
	Button reindexButton;//按钮：重新索引
	ArrayList checkedFolders;//目录树形结构中被勾选的folder
	ArrayList excludedSubfolders;//目录树形结构中被勾选的subfolder

	

	/**
	 * 如果输入的名称正好与已经存在的索引名称相同，则自动添加_Data后缀以加以区别
	 */
	public String ensureUniqueName(CTabFolder tabFolder, CTabItem currItem,String startValue) {
		// Each other tab is compared once, in tab order. With other tabs "A" then "A_Data", a
		// start of "A" becomes "A_Data" at the first tab and "A_Data_Data" at the second. An empty
		// start takes the first other tab's title plus _Data and is then compared with the rest.
		// With no other tabs the start value is returned as is.
		String indexName = startValue;
		for (CTabItem item : tabFolder.getItems()) {
			if (currItem == item) {
				continue;// myself
			}
			if (indexName.isEmpty()) {
				// maybe delete all text
				indexName = item.getText() + "_Data";
			} else {
				// add _Data to avoid duplicated keys
				if (indexName.equalsIgnoreCase(item.getText())) {
					indexName += "_Data";
				}
			}
		}
		return indexName;
	}

	/**
	 * The null and disposal checks let this run at any point of construction. activeButton is
	 * never touched, so it stays usable for switching back.
	 */
	private void setControlsEnabled(boolean enabled) {
		if (nameText != null && !nameText.isDisposed()) {
			nameText.setEnabled(enabled);
		}

		if (sourcePathText != null && (!sourcePathText.isDisposed())) {
			sourcePathText.setEnabled(enabled);
		}

		if (excludedPathsText != null && (!excludedPathsText.isDisposed())) {
			excludedPathsText.setEnabled(enabled);
		}

		if (treeViewer != null) {
			treeViewer.getTree().setEnabled(enabled);
		}

		if (reindexButton != null && (!reindexButton.isDisposed())) {
			reindexButton.setEnabled(enabled);
		}

	}

	/**
	 * Unchecks the items of both lists before emptying them. The two text fields keep their
	 * contents.
	 */
	final void clearChecked() {
		Iterator itItem = checkedFolders.iterator();
		TreeItem item;
		while (itItem.hasNext()) {
			item = (TreeItem) itItem.next();
			item.setChecked(false);
		}

		itItem = excludedSubfolders.iterator();
		while (itItem.hasNext()) {
			item = (TreeItem) itItem.next();
			item.setChecked(false);
		}

		checkedFolders.clear();
		excludedSubfolders.clear();
	}

	public FolderIndexPanel(final IndexTabHost inHost, final CTabItem item,
			String indexName, String paths, String removedPaths,
			boolean isDeactived, int updateFlag) {
		host = inHost;
		checkedFolders = new ArrayList();
		excludedSubfolders = new ArrayList();

		tabItem = item;
		FillLayout layout = new FillLayout();
		layout.type = org.eclipse.swt.SWT.HORIZONTAL | org.eclipse.swt.SWT.VERTICAL;

		// The board composite is a child of the host's shared tab folder and becomes this tab's
		// control at item.setControl.
		inHost.tabFolder.setLayout(layout);
		Composite board = new Composite(inHost.tabFolder, org.eclipse.swt.SWT.NONE);
		FormLayout boardLayout = new FormLayout();
		board.setLayout(boardLayout);

		// index name
		Label indexNameLabel = new Label(board, org.eclipse.swt.SWT.NONE);
		indexNameLabel.setText(Translator.getInstance().translate("IndexName"));
		nameText = new Text(board, org.eclipse.swt.SWT.BORDER);

		// Made unique before setName, so the field and the tab title both show the suffixed value.
		indexName = ensureUniqueName(inHost.tabFolder,item, indexName);/* avoid duplicated keys */
		setName(indexName);
		nameText.setMessage(Translator.getInstance().translate(
				"SetIndexData"));

		nameText.addKeyListener(new IndexNameKeyListener(this,inHost));

		// active or not
		activeButton = new Button(board, org.eclipse.swt.SWT.CHECK);
		// Decides by the translated label, not the selection state. Leaving Active disables the
		// inputs and clears reindex; returning enables them and sets reindex. reindexButton is
		// assigned below, but this only runs on a later click.
		activeButton.addListener(org.eclipse.swt.SWT.Selection, event -> {
			String text = activeButton.getText();
			if (Translator.getInstance().translate("Active").equals(text)) {
				activeButton.setText(Translator.getInstance().translate(
						"Deactive"));
				setControlsEnabled(false);
				reindexButton.setSelection(false);
			} else {

				activeButton.setText(Translator.getInstance().translate(
						"Active"));
				setControlsEnabled(true);
				reindexButton.setSelection(true);
			}
		});

		// reindex
		reindexButton = new Button(board, org.eclipse.swt.SWT.CHECK);
		reindexButton.setText(Translator.getInstance().translate("DlgBtnReIndex"));

		// file tree
		treeViewer = new CheckboxTreeViewer(board, org.eclipse.swt.SWT.BORDER);
		Tree tree = treeViewer.getTree();
		// Files dragged onto the tree arrive as FileTransfer data and are handled by
		// FolderDropListener.
		DropTarget target = new DropTarget(tree, DND.DROP_DEFAULT | DND.DROP_COPY);

		FileTransfer transfer = FileTransfer.getInstance();
		target.setTransfer(new Transfer[] { transfer });
		target.addDropListener(new FolderDropListener(this,inHost));

		treeViewer.setContentProvider(new TreeContentProvider(inHost));
		treeViewer.setLabelProvider(new FileLabelProvider(inHost));
		// The string "root" is the viewer input that TreeContentProvider receives.
		treeViewer.setInput("root");

		// source path
		Label browsePathLabel = new Label(board, org.eclipse.swt.SWT.BORDER);
		sourcePathText = new Text(board, org.eclipse.swt.SWT.BORDER);
		sourcePathText.setMessage(Translator.getInstance()
				.translate("DoDrop"));
		sourcePathText.addKeyListener(new DropTextKeyListener(this,inHost));

		// excluded subfolders
		Label deleteNameLabel = new Label(board, org.eclipse.swt.SWT.BORDER);
		excludedPathsText = new Text(board, org.eclipse.swt.SWT.BORDER);
		// Filled only by code, from setPaths and setItemChecked.
		excludedPathsText.setEditable(false);// disable editing

		browsePathLabel.setText(
				Translator.getInstance().translate(
						"JIAN_FULL"));
		deleteNameLabel.setText(
				Translator.getInstance().translate(
						"PAI_FULL"));

		item.setControl(board);

		// Runs once the tree has content and both text fields exist, since it resolves tree items
		// and writes both fields; it runs before the listeners below are attached.
		setPaths(paths, removedPaths);

		/*
		 * checked:root folder, use family relationships to
		 * determine to show the path or not 1.first checked grandparetns folders
		 * 2.first checked grandparetns subfolders
		 * 3.if the parent of this folder is checked, regard it as subfolder
		 * 4.deleted item, if current folder is within the checked folders,then regarded it as deleted subfolder
		 * this folders,
		 */
		treeViewer.addCheckStateListener(new CheckStateListener(this,inHost));

		/*
		 * expand / collapse tree item
		 */
		treeViewer.addTreeListener(new TreeExpandListener(this,inHost));

		// Label, selection and enabled state are set together, because the active button's
		// listener switches on its label text.
		if (isDeactived) {
			activeButton.setText(Translator.getInstance().translate(
					"Deactive"));
			activeButton.setSelection(false);
			setControlsEnabled(false);
		} else {
			activeButton.setText(Translator.getInstance().translate(
					"Active"));
			activeButton.setSelection(true);
			setControlsEnabled(true);
		}

		// Only updateFlag 1 pre-selects reindex; any other value leaves it cleared.
		reindexButton.setSelection(updateFlag==1);

		// FormLayout: the name row is the label, the name field, then the active and reindex
		// buttons at the right, all centred on the label. The exclusion row is pinned to the
		// bottom with the source row above it. The tree fills the space between the name row and
		// the source row, and every gap is scaled by DPI.
		FormData data;

		// index name
		data = new FormData();
		indexNameLabel.setLayoutData(data);

		// reindex
		data = new FormData();
		data.top = new FormAttachment(indexNameLabel, 0, org.eclipse.swt.SWT.CENTER);
		data.right = new FormAttachment(100, 0);
		reindexButton.setLayoutData(data);// right of main panel

		// deactive
		data = new FormData();
		data.top = new FormAttachment(indexNameLabel, 0, org.eclipse.swt.SWT.CENTER);
		data.right = new FormAttachment(reindexButton, -SearchHelper
				.scaleByDpi(10), org.eclipse.swt.SWT.LEFT);
		activeButton.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(indexNameLabel, 0, org.eclipse.swt.SWT.CENTER);
		data.right = new FormAttachment(activeButton,
				-SearchHelper.scaleByDpi(10), org.eclipse.swt.SWT.LEFT);
		data.left = new FormAttachment(indexNameLabel,
				SearchHelper.scaleByDpi(10), org.eclipse.swt.SWT.RIGHT);
		nameText.setLayoutData(data);

		data = new FormData();
		data.bottom = new FormAttachment(100, -SearchHelper.scaleByDpi(5));
		deleteNameLabel.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(deleteNameLabel, 0, org.eclipse.swt.SWT.CENTER);
		data.left = new FormAttachment(deleteNameLabel, SearchHelper
				.scaleByDpi(10), org.eclipse.swt.SWT.RIGHT);
		data.right = new FormAttachment(100, 0);
		excludedPathsText.setLayoutData(data);

		data = new FormData();
		data.bottom = new FormAttachment(deleteNameLabel,
				-SearchHelper.scaleByDpi(10), org.eclipse.swt.SWT.TOP);
		browsePathLabel.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(browsePathLabel, 0, org.eclipse.swt.SWT.CENTER);
		data.left = new FormAttachment(browsePathLabel, SearchHelper
				.scaleByDpi(10), org.eclipse.swt.SWT.RIGHT);
		data.right = new FormAttachment(100, 0);
		sourcePathText.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(indexNameLabel, SearchHelper
				.scaleByDpi(2));
		data.left = new FormAttachment(indexNameLabel, 0, org.eclipse.swt.SWT.LEFT);
		data.right = new FormAttachment(100, 0);
		data.bottom = new FormAttachment(browsePathLabel, -SearchHelper
				.scaleByDpi(5), org.eclipse.swt.SWT.TOP);
		tree.setLayoutData(data);
	}

	/*
	 * select(and check) in folder tree view
	 */
	TreeItem checkFolder(String path) {
		// Only a directory that findTreeItem can reach is selected and returned. For a file, a
		// missing path or "", an information box naming the path appears and null is returned.
		File dir = new File(path);
		TreeItem addedItem=null;
		TreeItem checkedItem = dir.isDirectory() ? findTreeItem(path) : null;
		if (checkedItem != null) {

			if(SearchHelper.debugEnabled)System.out.println(path);

			treeViewer.getTree().setSelection(checkedItem);
			// An already checked item is left alone, so repeating a path changes nothing.
			// Otherwise setItemChecked updates the lists and both fields before the mark is shown.
			if (!checkedItem.getChecked()) {
				/* checked and later parent checking will update the status */
				setItemChecked(checkedItem, true);
				checkedItem.setExpanded(false);
				checkedItem.setChecked(true);
			}
			addedItem=checkedItem;
		} else {
			MessageBox dlg = new MessageBox(host.shell, SWT.ICON_INFORMATION | SWT.OK);
			dlg.setText("Info");
			dlg.setMessage(Translator.getInstance().translate("FolderNotExist")+" "
					+ path);
			dlg.open();
		}
		
		return addedItem;
	}

	/**
	 * Restores a saved selection: source paths join checkedFolders and are checked, and excluded
	 * paths join excludedSubfolders and are unchecked. The fields then show the strings as given,
	 * not rebuilt from the lists, so paths missing from the tree still appear. A null string shows
	 * as empty.
	 */
	@SuppressWarnings("unchecked")
	void setPaths(String input, String deletedPaths) {
		// source List
		selectPaths(input, checkedFolders, true);

		// deleted list
		if (deletedPaths != null && (!deletedPaths.isEmpty())) {
			selectPaths(deletedPaths, excludedSubfolders, false);
		}

		// Collapses everything that findTreeItem expanded while resolving paths.
		treeViewer.collapseAll();
		if (input == null) {
			sourcePathText.setText("");
		} else {
			sourcePathText.setText(input);
		}

		if (deletedPaths == null) {
			excludedPathsText.setText("");
		} else {
			excludedPathsText.setText(deletedPaths);
		}
	}

	/**
	 * The stack holds the path and every ancestor, so popping yields the root first. For /a/b it
	 * pushes /a/b, /a and /, then looks up /, /a and /a/b. Each found level except the last is
	 * expanded one level so its children exist for the next lookup. Returns the item for the full
	 * path, or null as soon as a level is missing.
	 */
	private TreeItem findTreeItem(String input) {
		File inputFile = new File(input);
		Stack<File> stack = new Stack<File>();
		stack.push(inputFile);
		File tempFile = inputFile;
		while (tempFile.getParentFile() != null) {
			tempFile = tempFile.getParentFile();
			stack.push(tempFile);
		}
		int size = stack.size();
		TreeItem item = null;
		int i = 0;
		while (i < size) {
			File stkFile = stack.pop();

			item = (TreeItem) treeViewer.testFindItem(stkFile);
			if (item == null) {
				break;
			}

			if (i < size - 1) {
				/* expand to next item */
				treeViewer.expandToLevel(stkFile, 1);
			}
			i++;
		}

		return item;
	}

	/**
	 * Splits on ';' and appends every path found in the tree to addedList without checking for
	 * repeats. The mark is changed only when it differs from isSource, and the selection ends on
	 * the last found item.
	 */
	private void selectPaths(String paths, ArrayList addedList,
			boolean isSource) {
		
		if (paths == null || paths.isEmpty()) {
			return;
		}
		
		String[] items = paths.split(";");

		TreeItem item = null;
		for (String v : items) {
			item = findTreeItem(v);
			if (item != null) {
				item.setExpanded(false);

				treeViewer.getTree().setSelection(item);
				addedList.add(item);
				if ((isSource && (!item.getChecked()))
						|| (!isSource && item.getChecked())) {
					item.setChecked(isSource);
				}
			}
		}
	}

	/**
	 * In all four cases, entries below the item are first dropped from both lists, so each list
	 * keeps only the topmost items. If the direct parent is checked, unchecking adds the item as
	 * an exclusion and checking removes that exclusion. Otherwise the item is added to or removed
	 * from the source list. Both fields are rewritten from the lists at the end.
	 */
	void setItemChecked(TreeItem item, boolean checked) {
		boolean removed = !checked;
		TreeItem parent = item.getParentItem();
		if (parent != null && parent.getChecked()) {

			if (removed) {
				removeDescendants(item, checkedFolders);

				/*
				 * this items is within deleted ,but it maybe within deleted
				 * folders
				 */
				removeDescendants(item, excludedSubfolders);

				excludedSubfolders.add(item);

				updatePathText(checkedFolders, true);
				updatePathText(excludedSubfolders, false);
			} else {
				removeDescendants(item, checkedFolders);

				/*
				 * this items is within deleted ,but it maybe within deleted
				 * folders
				 */
				removeDescendants(item, excludedSubfolders);

				excludedSubfolders.remove(item);

				updatePathText(checkedFolders, true);
				updatePathText(excludedSubfolders, false);
			}
		} else {
			if (removed) {
				removeDescendants(item, checkedFolders);

				/*
				 * this items is within deleted ,but it maybe within deleted
				 * folders
				 */
				removeDescendants(item, excludedSubfolders);
				checkedFolders.remove(item);

				updatePathText(checkedFolders, true);
				updatePathText(excludedSubfolders, false);
			} else {
				removeDescendants(item, checkedFolders);

				/*
				 * this items is within deleted ,but it maybe within deleted
				 * folders
				 */
				removeDescendants(item, excludedSubfolders);
				checkedFolders.add(item);

				updatePathText(checkedFolders, true);
				updatePathText(excludedSubfolders, false);
			}
		}
	}

	/*
	 * keep only the parent directory
	 */
	void removeDescendants(TreeItem item, ArrayList arrayList) {
		ArrayList toRemove = new ArrayList();
		Iterator itItems = arrayList.iterator();
		TreeItem itemChecked;
		while (itItems.hasNext()) {
			itemChecked = (TreeItem) itItems.next();
			if (isDescendantOf(item, itemChecked)) {
				toRemove.add(itemChecked);
			}
		}

		arrayList.removeAll(toRemove);
	}

	/**
	 * Climbs tryItem's parent chain by identity, so an item is not its own descendant. A top-level
	 * item ends the search with false.
	 */
	private boolean isDescendantOf(TreeItem parent, TreeItem tryItem) {
		// check ancestry
		if (tryItem.getParentItem() == null)
			return false;
		if (tryItem.getParentItem() == parent)
			return true;

		return isDescendantOf(parent, tryItem.getParentItem());
	}

	/**
	 * Each item's data must be a File. Paths are joined in list order with ';' and the trailing
	 * separator is cut: items /a and /b give "/a;/b", and an empty list gives "".
	 */
	private void updatePathText(ArrayList<TreeItem> list, boolean isSourcePath) {
		String path = "";
		Iterator<TreeItem> itItem = list.iterator();
		TreeItem treeItem;
		while (itItem.hasNext()) {
			treeItem = itItem.next();// root
			File file = (File) treeItem.getData();// File instance
			path += file.getAbsolutePath();
			path += ";";
		}

		if (path.endsWith(";")) {
			path = path.substring(0, path.length() - 1);
		}

		if (isSourcePath) {
			sourcePathText.setText(path);
		} else {
			excludedPathsText.setText(path);
		}
	}

	/*
	 * clear every input control
	 */
	final void resetSelection() {
		Iterator itItem = checkedFolders.iterator();
		TreeItem item;
		while (itItem.hasNext()) {
			item = (TreeItem) itItem.next();

			item.setChecked(false);
		}
		excludedSubfolders.clear();
		checkedFolders.clear();

		sourcePathText.setText("");
		excludedPathsText.setText("");
		nameText.setText("");
		this.treeViewer.collapseAll();
	}

	public String getNameText() {
		return nameText.getText();
	}

	/**
	 * Writes the same text to the name field and to the tab title.
	 */
	public void setName(String text) {
		nameText.setText(text);
		tabItem.setText(text);
	}

	public String getSourcePath() {
		return sourcePathText.getText();
	}

	public String getExcludedPaths() {
		return excludedPathsText.getText();
	}

	/**
	 * True when the active box is cleared, which the constructor sets from isDeactived.
	 */
	public boolean isDeactivated() {
		return !activeButton.getSelection();
	}
	
	public boolean isReindexChecked(){
		return reindexButton.getSelection();
	}
}
