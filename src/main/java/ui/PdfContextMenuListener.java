/*
 * On a right click over a PDF preview, stores the clicked line's text as the preview panel's data,
 * or an empty string when the point maps to no valid offset.
 */
package ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

class PdfContextMenuListener extends MouseAdapter 
{
	public void mouseDown(MouseEvent event) 
	{

		if (event.button == 3) {
			// The check ignores letter case, so a label such as "Report.PDF" also matches.
			if (MainUI.previewPanel.getModel().getLabel().toLowerCase().endsWith(".pdf")) {

				try {
					Point location = new Point(event.x, event.y);
					int offset = MainUI.previewPanel.getOffsetAtLocation(location);
					int line = MainUI.previewPanel.getLineAtOffset(offset);
					String lineText = MainUI.previewPanel.getLine(line);
					System.out.println(lineText);
					MainUI.previewPanel.setData(lineText);
				} catch (Exception e) {
					System.out.println("not correct offset" + e.getMessage());
					MainUI.previewPanel.setData("");
				}
			}
		}
	}
}
