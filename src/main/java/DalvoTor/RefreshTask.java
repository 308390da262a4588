/*
 * Timer task that calls the road canvas's updateScroll on each run.
 */
package DalvoTor;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {

	private RoadCanvas canvas;

	public RefreshTask(RoadCanvas canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		canvas.updateScroll();
	}
}
