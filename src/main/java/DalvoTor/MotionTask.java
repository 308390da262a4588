/*
 * Advances the road sprite one frame per run while the game is drawn, visible and unpaused, and
 * keyHoldTicks is under 25.
 */
package DalvoTor;

import java.util.TimerTask;

final class MotionTask extends TimerTask {

	private RoadManager manager;

	public MotionTask(RoadManager manager) {
		this.manager = manager;
	}

	public final void run() {
		if (MainMidlet.drawGame && MainMidlet.visible) {
                    if (!(PlayerCar.keyHoldTicks < 25) || MainMidlet.paused) {
				return;
			}
			manager.sprite.nextFrame();
		}
	}
}
