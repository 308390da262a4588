package DalvoTor;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The road: a strip of screen-sized frames that MotionTask moves on one frame at a time while the
 * drive goes on.
 */
final class RoadManager {

	private static final int FRAMES = 4;

	Sprite sprite;
	private Timer timer;

	public RoadManager() {
		try {
			// The image is scaled to FRAMES screens side by side, so that each frame is exactly
			// one screen. At 240 by 320, that is 960 by 320.
			sprite = new Sprite(ImageScaler.scale(Image.createImage("/res/item/road.png"),
					MainMidlet.screenWidth * FRAMES, MainMidlet.screenHeight), MainMidlet.screenWidth,
					MainMidlet.screenHeight);
		} catch (Exception e) {
			System.out.println("Road image load error " + e);
		}
	}

	final void paint(Graphics g) {
		// The road is always drawn at the origin; only the frame shown changes.
		sprite.setPosition(0, 0);
		sprite.paint(g);
	}

	/**
	 * Only one timer is ever started, whatever the number of games.
	 */
	final void startTimers() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new MotionTask(this), 100, 100);
		}
	}
}
