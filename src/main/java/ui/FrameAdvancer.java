/*
 * Runnable that moves an AnimationThread's canvas to the next frame in owner.loader.data, wrapping
 * after the last one. Each step disposes the old image before it creates the next. When the owner
 * has stopped, the canvas shows frame 1 unless frameIndex is already 1.
 */
package ui;

import org.eclipse.swt.graphics.Image;

class FrameAdvancer implements Runnable {
	final AnimationThread owner;

	FrameAdvancer(AnimationThread owner) {
		this.owner = owner;
	}

	public void run() {
		if (!owner.running) {
			if (owner.frameIndex != 1) {
				if (owner.canvas.image != null && !owner.canvas.image.isDisposed()) {
					owner.canvas.image.dispose();
				}
				owner.canvas.image = new Image(owner.canvas.getDisplay(), owner.loader.data[1]);
				owner.canvas.redraw();
			}
			return;
		}
		if (!owner.canvas.isDisposed()) {
			// With four frames, index 3 wraps to 0 and index 1 becomes 2.
			owner.frameIndex = (owner.frameIndex == owner.loader.data.length - 1) ? 0 : owner.frameIndex + 1;
			if (!owner.canvas.image.isDisposed()) {
				owner.canvas.image.dispose();
			}
			owner.canvas.image = new Image(owner.canvas.getDisplay(), owner.loader.data[owner.frameIndex]);
			owner.canvas.redraw();
		} else {
			owner.stopAnimation();
		}
	}
}
