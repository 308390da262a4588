package DalvoTor;

import java.util.TimerTask;

final class AnimationTask extends TimerTask {

	private PlayerCar controller;

	private int frameTicks = 0;

	private int sequenceTicks = 0;

	public AnimationTask(PlayerCar controller) {
		this.controller = controller;
	}

	public final void run() {
		PlayerCar.steeringSprite.nextFrame();
		PlayerCar.brakeSprite.nextFrame();

		// Counts ticks only while the countdown image is shown.
		if (MainMidlet.showCountdown) {
			MainMidlet.drawGame = false;
			frameTicks++;
		}

		// After 20 ticks the countdown ends. The ad screen opens if an ad is loaded; otherwise the
		// hint is shown, and it holds the game for 15 ticks.
		if (frameTicks == 20) {
			MainMidlet.showCountdown = false;
			frameTicks = 0;
			if (FullScreenAd.adImage != null) {
				MainMidlet.drawGame = false;
				MainMidlet.currentState = MainMidlet.STATE_AD;
			} else {
				MainMidlet.showHint = true;
			}
		}

		if (MainMidlet.showHint) {
			MainMidlet.drawGame = false;
			sequenceTicks++;
		}

		if (sequenceTicks == 15) {
			MainMidlet.drawGame = true;
			MainMidlet.showHint = false;
			sequenceTicks = 0;
		}
	}
}
