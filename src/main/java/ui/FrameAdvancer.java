package ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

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
				ImageData image = owner.loader.data[1];
				owner.canvas.image = new Image(owner.canvas.getDisplay(), image);
				owner.canvas.redraw();
			}
			return;
		}
		if (!owner.canvas.isDisposed()) {
			owner.frameIndex = (owner.frameIndex == owner.loader.data.length - 1) ? 0 : owner.frameIndex + 1;
			if (!owner.canvas.image.isDisposed()) {
				owner.canvas.image.dispose();
			}
			ImageData img = owner.loader.data[owner.frameIndex];
			owner.canvas.image = new Image(owner.canvas.getDisplay(), img);
			owner.canvas.redraw();
		} else {
			owner.stopAnimation();
		}
	}
}
