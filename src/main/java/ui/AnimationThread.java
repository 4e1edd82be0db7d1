/*
 * Plays a multi-frame image on an ImageCanvas from a background thread. Each pass sleeps for the
 * current frame's delay, then queues a FrameAdvancer on the canvas's display thread. The loop ends
 * once stopAnimation clears the running flag, which also happens when the canvas is found
 * disposed.
 */
package ui;

import org.eclipse.swt.graphics.ImageLoader;

/**
 * 화면에 GIF Animation 표시
 */
class AnimationThread extends Thread
{
	int frameIndex = 0;
	ImageLoader loader = null;
	boolean running = true;
	final ImageCanvas canvas;

    public boolean isRunning(){
    	return running;
    }

	public AnimationThread(ImageCanvas canvas, ImageLoader loader) {
		super();
		this.canvas = canvas;
		this.loader = loader;
	}

	public void run(){
		setName(SearchHelper.threadGifAnimation);

		while(running) {
			int delay = loader.data[frameIndex].delayTime;                
			try {
				// delayTime is in hundredths of a second as in GIF, so multiplying by 10 gives
				// milliseconds; e.g. a delay of 5 sleeps 50 ms.
				Thread.sleep(delay*10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if(!canvas.isDisposed()) {
				// asyncExec hands the frame change to the UI thread without making this loop wait
				// for it.
				canvas.getDisplay().asyncExec(new FrameAdvancer(this));			
			} else {
				stopAnimation();
			}
		}
	}
	
	public void stopAnimation(){
		if(SearchHelper.debugEnabled)
			System.out.println("stop running: status changed");
		this.running = false;
	}
}
