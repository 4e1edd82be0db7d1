/*
 * Listener that passes every event it receives to ImageCanvas.forwardEvent; the canvas registers
 * it for SWT.Dispose.
 */
package ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Listener forwarding events to {@link ImageCanvas}.
 */
class ImageEventListener implements Listener
{

    final ImageCanvas canvas;

	ImageEventListener(ImageCanvas canvas)
	{
		this.canvas = canvas;
	}
	
    @Override
    public void handleEvent ( Event e )
    {
        this.canvas.forwardEvent( e );
    }
 
}
