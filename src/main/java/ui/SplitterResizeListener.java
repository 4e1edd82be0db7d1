/*
 * Keeps the outer sash's top pane at the fixed top-panel height on resize: height 500 with top
 * height 100 yields weights {100, 400}; heights of 100 or less change nothing.
 */
package ui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Rectangle;

class SplitterResizeListener extends  ControlAdapter
{
	public void controlResized(ControlEvent e) 
	{
		    Rectangle r = MainUI.outerSash.getClientArea();
		    int canLen = r.height;
		    if (canLen > SearchHelper.topPanelHeight)
		    {
		    	MainUI.outerSash.setWeights(new int[]
		    		{ SearchHelper.topPanelHeight, canLen - SearchHelper.topPanelHeight});
            } 
	 }
}
