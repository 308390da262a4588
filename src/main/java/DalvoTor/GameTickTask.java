package DalvoTor;

import java.util.TimerTask;

final class GameTickTask extends TimerTask {

	private MainMidlet canvas;

	public GameTickTask(MainMidlet canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		// The score grows by one a tick while the drive goes on.
		if (MainMidlet.drawGame && MainMidlet.visible && !MainMidlet.showRestart && !MainMidlet.won) {
			MainMidlet.currentScore++;
		}
		// The canvas is repainted on every tick, paused or not; serviceRepaints returns only after
		// that paint has run.
		canvas.repaint();
		canvas.serviceRepaints();
	}
}
