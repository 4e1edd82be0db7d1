package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

/**
 * A panel wrapping the file table in its own container.
 */
public class PaginatedTablePanel {
	/** The file table component. */
	FileTable table;
	/** Container for the table. */
	Composite container;
	/** Width of the first column in pixels. */
	final int firstColumnWidth = SearchHelper.scaleByDpi(99);

	/**
	 * Selects all items in the table.
	 */
	public void selectAll() {
		table.selectAll();
	}

	/**
	 * Creates a new PaginatedTablePanel instance.
	 * 
	 * @param parent
	 *            the parent composite
	 * @param style
	 *            the style flags for the table
	 */
	public PaginatedTablePanel(final Composite parent, final int style) {
		// The table gets its own container, so TableColumnResizer can size it from the container's
		// client area.
		container = new Composite(parent, SWT.NONE);
		table = new FileTable(container, style);
	}

	/**
	 * Gets the underlying table.
	 * 
	 * @return the file table
	 */
	public FileTable getTable() {
		return table;
	}

	/**
	 * Sets the main UI.
	 * 
	 * @param mainUI
	 *            the main UI
	 */
	public void setMainUI(final MainUI mainUI) {
		table.setMainUI(mainUI);
	}

	/**
	 * Checks if the table is disposed.
	 * 
	 * @return true if the table is disposed
	 */
	public boolean isTableDisposed() {
		return table.isDisposed();
	}

	/**
	 * Sets the layout data for the container.
	 * 
	 * @param d
	 *            the layout data to set
	 */
	public void setLayoutData(final Object d) {
		container.setLayoutData(d);
	}

	/**
	 * Adds listeners to the table.
	 */
	public void initListeners() {
		// Each call adds another set of table listeners and another resizer, so it is meant to run
		// once per panel.
		table.addListeners();
		container.addControlListener(new TableColumnResizer(this));
	}

	/**
	 * Removes all items from the table.
	 */
	public void clearItems() {
		table.removeAll();
	}

	/**
	 * Tells whether the results are shown as icons; the table always shows them as a list.
	 * 
	 * @return false
	 */
	public boolean isIconView() {
		return false;
	}
	/**
	 * Gets the selected items in the table.
	 * 
	 * @return the selected table items
	 */
	public TableItem[] getSelectedItems() {
		return table.getSelection();
	}

	/**
	 * Gets all items in the table.
	 * 
	 * @return the table items
	 */
	public TableItem[] getAllItems() {
		return table.getItems();
	}
}
