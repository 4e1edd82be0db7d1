package ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Listener that resizes table columns when the panel is resized.
 */
class TableColumnResizer extends ControlAdapter {
	/** Reference to the resized table panel. */
	final PaginatedTablePanel tablePanel;

	/**
	 * Creates a new TableColumnResizer instance.
	 * 
	 * @param tablePanel
	 *            the table panel to manage
	 */
	TableColumnResizer(final PaginatedTablePanel tablePanel) {
		super();
		this.tablePanel = tablePanel;
	}

	@Override
	public void controlResized(final ControlEvent event) {
		final Rectangle area = tablePanel.container.getClientArea();
		tablePanel.table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// Width inside the table borders; e.g. a 600 px area with a 1 px border gives 598.
		final int width = area.width - 2 * tablePanel.table.getBorderWidth();
		// when the table is wider than the area, shrink the columns before the table
		if (tablePanel.table.getSize().x > area.width) {
			tablePanel.table.getColumn(0).setWidth(tablePanel.firstColumnWidth);
			// Two thirds go to column 1 and the rest to column 2; e.g. width 598 with a first
			// column of 99 gives 398 and 101.
			tablePanel.table.getColumn(1).setWidth(width * 2 / 3);
			tablePanel.table.getColumn(2).setWidth(width - tablePanel.firstColumnWidth - tablePanel.table.getColumn(1).getWidth());

			tablePanel.table.setSize(area.width, area.height);
		} else {
			tablePanel.table.setSize(area.width, area.height);

			tablePanel.table.getColumn(0).setWidth(tablePanel.firstColumnWidth);
			tablePanel.table.getColumn(1).setWidth(width * 2 / 3);
			tablePanel.table.getColumn(2).setWidth(width - tablePanel.firstColumnWidth - tablePanel.table.getColumn(1).getWidth());
		}
	}

}
