/*
 * Mouse handler for FileTable: double-clicks dispatch by column to the main UI, and clicks left of
 * column 0's bounds, the check area, report the checked state. mouseDown and mouseUp share
 * suppressToggle to pair a press in that area with the next release there.
 */
package ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TableItem;

class ItemClickListener extends MouseAdapter {
	boolean suppressToggle = false;
	final FileTable table;

	ItemClickListener(FileTable table) {
		this.table = table;
	}

	public void mouseDoubleClick(MouseEvent e) {
		Point pt = new Point(e.x, e.y);
		int top = table.getTopIndex();
		int bottom = table.getItemCount();
		// Scans every row from the top visible one to the end and each column, calling the handler
		// for any cell whose bounds contain the point; handlers get the texts of columns 0 and 2.
		for (int i = top; i < bottom; i++) {
			TableItem item = table.getItem(i);
			for (int j = 0; j < table.getColumnCount(); j++) {
				if (item.getBounds(j).contains(pt)) {
					if (j == 0)
						table.mainUI.onFirstColumnDoubleClick(item.getText(0), item.getText(2));
					else {
						if (j == 1)
							table.mainUI.onSecondColumnDoubleClick(item.getText(0), item.getText(2));
						else
							table.mainUI.onItemDoubleClick(item.getText(0), item.getText(2),
									false);
					}
				}
			}
		}
	}

	@Override
	public void mouseUp(MouseEvent e) {
		TableItem item = table.getItem(new Point(e.x, e.y));
		if (item != null) {
			// Only a release left of column 0's bounds counts as a check click.
			if (item.getBounds(0).x > e.x) {
				boolean checked = false;
				TableItem ti = table.getItem(new Point(e.x, e.y));
				checked = ti.getChecked();
				// If the press landed in the same area, the state read from the item is reported
				// as is; otherwise the code flips it first. The flag is cleared here, so it covers
				// one press.
				if (suppressToggle) {
					suppressToggle = false;
				} else {
					checked = !checked;
					ti.setChecked(checked);
				}
				System.out.println("item:" + ti.getText() + (checked ? " true" : " false"));
				table.mainUI.onItemChecked(checked, ti.getText(0));
			}
		}
		super.mouseUp(e);
	}

	@Override
	public void mouseDown(MouseEvent e) {
		TableItem item = table.getItem(new Point(e.x, e.y));
		if (item != null) {
			if (item.getBounds(0).x > e.x) {
				// Set only for presses in the check area and consumed by the next qualifying
				// mouseUp.
				suppressToggle = true;
			}
		}
		super.mouseDown(e);
	}
}
