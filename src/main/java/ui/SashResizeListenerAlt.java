package ui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class SashResizeListenerAlt extends ControlAdapter {
		public void controlResized(ControlEvent e) {
			int outerSashHeight = MainUI.outerSash.getClientArea().height;
			if (outerSashHeight > SearchHelper.qualityLevel)
				(MainUI.outerSash).setWeights(new int[] { SearchHelper.qualityLevel,
						outerSashHeight - SearchHelper.qualityLevel });
		}
	}
