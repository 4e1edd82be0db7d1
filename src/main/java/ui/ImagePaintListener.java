package ui;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

/**
 * PaintListener forwarding paint events to {@link ImageCanvas} to display its image.
 */
class ImagePaintListener implements PaintListener
{

    final ImageCanvas canvas;

	ImagePaintListener(ImageCanvas canvas)
	{
		this.canvas = canvas;
	}
	
    public void paintControl ( PaintEvent e )
    {
        // Every paint goes through paintImage, which scales the image to the client area.
        this.canvas.paintImage(e);
    }
}
