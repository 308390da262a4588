/*
 * Shows a start image scaled to the whole screen with a centred prompt. It turns the first key
 * press or tap into one call to the MIDlet's initScreens, but only after show(true) has allowed
 * input.
 */
package DalvoTor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The first screen. While it takes input, a key press or a tap runs the MIDlet's initScreens,
 * which shows the splash screen.
 */
public final class MenuScreen extends Canvas {

	private ApplicationMidlet midlet;
	private Image startImage;
	private boolean takesInput;
	private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

	public MenuScreen(ApplicationMidlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		try {
			// If loading fails, startImage stays null and the error is only printed.
			startImage = ImageScaler.scale(Image.createImage("/res/start.png"), getWidth(), getHeight());
		} catch (Exception e) {
			System.out.println("Start image load error " + e);
		}
	}

	final void show(boolean takesInput) {
		this.takesInput = takesInput;
	}

	protected final void paint(Graphics g) {
		g.drawImage(startImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.setColor(255, 255, 255);
		g.setFont(font);
		g.drawString("Press any key to start", getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
	}

	private void start() {
		if (takesInput) {
			// Cleared before initScreens runs, so further presses do nothing until show(true) is
			// called again.
			takesInput = false;
			midlet.initScreens();
		}
	}

	protected final void keyPressed(int keyCode) {
		start();
	}

	protected final void pointerPressed(int x, int y) {
		start();
	}
}
