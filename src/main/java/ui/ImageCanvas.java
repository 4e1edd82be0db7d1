/*
 * Canvas that draws one image scaled to fit its client area with its aspect ratio kept and
 * centered, and can play multi-frame images through an AnimationThread. loadImage decodes a
 * stream, shows the first frame and starts an animation thread when there are several frames;
 * setImage stores a given image after stopping and joining any animation. Paint and dispose events
 * reach paintImage and forwardEvent through ImagePaintListener and ImageEventListener. The chosen
 * alignment is kept in styleMask and reported through getStyle.
 */
package ui;

import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Canvas extension for drawing images
 */
public class ImageCanvas extends Canvas
{
    /**
     * One of SWT.LEFT, SWT.RIGHT or SWT.CENTER, set by the constructor.
     */
    private int styleMask = SWT.LEFT;
    
    /**
     * The paddings are added to the image size in computeSize only when no size hint is given;
     * paintImage does not use them.
     */
    private int leftPadding = 3;
    private int topPadding = 3;
    private int rightPadding = 3;
    private int bottomPadding = 3;
    /**
     * loadImage and disposeImage dispose the image held here; setImage only replaces the
     * reference.
     */
    Image image;
    private String tooltip;
    /**
     * Set by forwardEvent before it notifies listeners, to catch a call made again from inside
     * that notification.
     */
    private boolean notifying;
    /**
     * Thread playing the last multi-frame image loaded; null until such an image is loaded.
     */
    private AnimationThread animation = null;
    public ImageCanvas ( Composite parent, int style )
    {
        // Canvas gets only the style filtered by normalizeStyle; the alignment bits are handled
        // below.
        super( parent, ImageCanvas.normalizeStyle( style ) );
        
        // defaults to left alignment
        if ( ( style & ( SWT.CENTER | SWT.RIGHT ) ) == 0 ) 
        {
            style |= SWT.LEFT;
        }
        
        // SWT.LEFT has priority over SWT.RIGHT, SWT.RIGHT over SWT.CENTER
        if ( ( style & SWT.CENTER ) != 0 )
        {
            styleMask = SWT.CENTER;
        }
        if ( ( style & SWT.RIGHT ) != 0 )
        {
            styleMask = SWT.RIGHT;
        }
        // Checked last so it wins: e.g. SWT.LEFT | SWT.CENTER ends as SWT.LEFT.
        if ( ( style & SWT.LEFT ) != 0 )
        {
            styleMask = SWT.LEFT;
        }
        
        // Painting runs through ImagePaintListener, which calls paintImage.
        addPaintListener( new ImagePaintListener(this));
        
        // Handle dispose via private listener.
        addListener( SWT.Dispose, new ImageEventListener(this) );
    }
    
    /**
     * Keeps only the shadow and text-direction bits of the given style, adding SWT.SHADOW_IN when
     * SWT.BORDER is set; e.g. SWT.BORDER | SWT.CENTER becomes SWT.SHADOW_IN | SWT.NO_FOCUS |
     * SWT.DOUBLE_BUFFERED.
     */
    private static int normalizeStyle ( int style )
    {
        // a border implies an inner shadow
        if ( ( style & SWT.BORDER ) != 0 )
        {
            style |= SWT.SHADOW_IN;
        }
        
        int mask = SWT.SHADOW_IN | SWT.SHADOW_OUT | SWT.SHADOW_NONE | SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT;
        // & binds tighter than |, so the mask is applied first and SWT.NO_FOCUS and
        // SWT.DOUBLE_BUFFERED are always added.
        return style & mask | SWT.NO_FOCUS | SWT.DOUBLE_BUFFERED;
    }
    
    @Override
    public Point computeSize ( int hint_x, int hint_y, boolean changed )
    {
        checkWidget(  );
        // e.g. a 200x100 image with no hints gives 206x106; a hint replaces that axis entirely,
        // without padding.
        Point result = imageSize( this.image );
        if ( hint_x == SWT.DEFAULT ) 
        {
            // default to old size plus padding
            result.x += this.leftPadding + this.rightPadding;
        }
        else 
        {
            result.x = hint_x;
        }
        
        if ( hint_y == SWT.DEFAULT ) 
        {
            // default to old size plus padding
            result.y += this.topPadding + this.bottomPadding;
        }
        else 
        {
            result.y = hint_y;
        }
        return result;
    }
    
    /**
     * Gives 0x0 for a null or disposed image, so an empty canvas reports only its padding.
     */
    private Point imageSize ( Image img )
    {
        Point result = new Point( 0, 0 );
        
        if ( img != null  &&  !img.isDisposed (  )   )
        {
            Rectangle bounds = img.getBounds (  );
            result.x += bounds.width;
            result.y += bounds.height;
        }
        
        return result;
    }
    
    @Override
    public int getStyle (  )
    {
        int style = super.getStyle();
        
        switch ( this.styleMask )
        {
            case SWT.LEFT:
                style |= SWT.LEFT;
                break;
            case SWT.RIGHT:
                style |= SWT.RIGHT;
                break;
            case SWT.CENTER:
                style |= SWT.CENTER;
                break;
            default:
                break;
        }
        
        return style;
    }
    
    @Override
    public String getToolTipText (  )
    {
        checkWidget(  );
        return this.tooltip;
    }
    
    public void disposeImage ()
    {
    	if ( this.image != null  &&  ! this.image.isDisposed (  )   )
    	{
    		this.image.dispose (  );
    		this.image = null;
    	}
    }
    
    /**
     *  Notifies this widget's listeners of the event once
     *  and releases the image and tooltip references.
     * @param event the event to forward
     */
    void forwardEvent ( Event event )
    {
        // we need to take care recursion here
        if ( this.notifying )
        {
            this.notifying = false;
            return;
        }
        this.notifying = true;
        
        // notify this widget's listeners
        notifyListeners( event.type, event );
        
        // ensure that outside listener will not do anything with the event
        event.type = SWT.None;
        
        this.image = null;
        this.tooltip = null;
    }
    
    /**
     * Draws the current image scaled to fit the client area and centered.
     * @param e Paint event
     */
    void paintImage ( PaintEvent e )
    {
        
        Image img = this.image;
        GC gc = e.gc;
        Rectangle bounds = null;
        
        if ( img != null  &&  ! img.isDisposed (  )   )
        {
            bounds = img.getBounds (  );
        }
        if ( img != null  &&  ! img.isDisposed (  )   )
        {
            Rectangle client = getClientArea(  );
            int canvasWidth = client.width;
            int canvasHeight = client.height;

            
            // Nothing is drawn while the client area has no width or height.
            if ((canvasWidth > 0) && (canvasHeight > 0)) {
                // 비율을 유지한 채 캔버스에 맞도록 크기 계산
                double scale = Math.min((double) canvasWidth / bounds.width, (double) canvasHeight / bounds.height);
                // e.g. a 400x200 image in a 300x300 area: scale = min(0.75, 1.5) = 0.75, drawn at
                // 300x150 with x 0 and y 75.
                int drawWidth = (int) (bounds.width * scale);
                int drawHeight = (int) (bounds.height * scale);
                
                // 캔버스 중앙에 이미지를 배치하기 위한 x, y 계산
                int x = (canvasWidth - drawWidth) / 2;
                int y = (canvasHeight - drawHeight) / 2;
                gc.drawImage(img, 0, 0, bounds.width, bounds.height, x, y, drawWidth, drawHeight);
            }
        }      
    }
    
	public void setImage( Image img )
    {
		// GIF Animation관련 추가 부분
       this.checkWidget();
       
       if( animation != null ){
      	 if( animation.isRunning() )
      		 animation.stopAnimation();
           // check if the animation thread has exited
      	 try{
      		 // The thread checks its flag only after sleeping, so this can wait up to one frame
      		 // delay.
      		 animation.join();
      	 }
      	 catch (InterruptedException e) {
      		 // ignore
      	 }
       }

       // only redraw when necessary
       if( img != this.image ){
           this.image = img;
           redraw();
       }
    }

    public void loadImage(InputStream imgStream){
       this.checkWidget();
       
       if( animation != null ){
      	 // Unlike setImage, the previous animation is only told to stop, not joined.
      	 animation.stopAnimation();
       }
       
      ImageLoader imgLoader = new ImageLoader();
      try{
      	 imgLoader.load(imgStream);
      }
      catch( Exception e ){
      	// A stream that cannot be decoded leaves the canvas without an image and returns before
      	// redraw.
      	this.image = null;
      	return;
      }
      
      // The first frame is shown at once; the image held before is disposed first.
      if( imgLoader.data[0] != null ){
      	disposeImage();
      	this.image = new Image(getDisplay(), imgLoader.data[0]);
      }
      // Several frames mean an animation: a new thread starts on this canvas and replaces the
      // reference to the earlier one.
      if( imgLoader.data.length > 1 ){
      	 animation = new AnimationThread( this, imgLoader );
         animation.start();
      }
      
      redraw();
   }
    
   
    
    @Override
    public void dispose(){
    	super.dispose();
    	// The animation thread also stops by itself once it finds the canvas disposed.
    	if( animation != null ){
    		 animation.stopAnimation();
    	}
    }
    
    public void stopAnimation(){
        if( animation != null ){
      	 animation.stopAnimation();
        }
    }
    
    @Override
    public void setToolTipText( String tooltip )
    {
        super.setToolTipText(  tooltip );
        // Caches the text read back from the superclass rather than the argument.
        this.tooltip = super.getToolTipText();
    }
}
