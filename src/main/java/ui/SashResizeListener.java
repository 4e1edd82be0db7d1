/*
 * On each resize, gives the top pane of outerSash exactly topPanelHeight and the rest to the lower
 * pane; a height of 600 with topPanelHeight 120 sets the weights {120, 480}. Nothing changes when
 * the area is not taller than topPanelHeight.
 */
package ui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class SashResizeListener extends ControlAdapter {
		public void controlResized(ControlEvent e) {
			int outerSashHeight = MainUI.outerSash.getClientArea().height;
			if (outerSashHeight > SearchHelper.topPanelHeight)
				MainUI.outerSash.setWeights(new int[] { SearchHelper.topPanelHeight,
						outerSashHeight - SearchHelper.topPanelHeight });
		}
	}
