/*
 * Timer task that repaints the canvas and waits until that paint is done.
 */
package DalvoTor;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {

	private ImageScaler canvas;

	public RepaintTask(ImageScaler canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		canvas.repaint();
		canvas.serviceRepaints();
	}
}
