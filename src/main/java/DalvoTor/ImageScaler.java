package DalvoTor;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The splash screen, shown by initScreens, which moves on to the menu by itself after about three
 * seconds. It also holds the image helpers that every screen scales its images with.
 */
public final class ImageScaler extends Canvas {

	/**
	 * The corner icon, set by MainMidlet.loadImages.
	 */
	static Image cornerIcon;

	private ApplicationMidlet midlet;
	private Image splashImage;
	private Timer timer;
	private int paintCount;

	public ImageScaler(ApplicationMidlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		try {
			splashImage = scale(Image.createImage("/res/splash.png"), getWidth(), getHeight());
		} catch (Exception e) {
			System.out.println("Splash image load error " + e);
		}
	}

	/**
	 * RepaintTask paints every 100 ms, so 30 paints take about three seconds.
	 */
	protected final void showNotify() {
		paintCount = 0;
		timer = new Timer();
		timer.schedule(new RepaintTask(this), 100, 100);
	}

	protected final void paint(Graphics g) {
		g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		paintCount++;
		// Paints are counted rather than time, so any extra repaint shortens the splash. The timer
		// is cancelled before the switch to the menu.
		if (paintCount == 30) {
			timer.cancel();
			midlet.showAdScreen();
		}
	}

	/**
	 * Returns a new image of exactly width by height, scaled by nearest neighbour, keeping alpha.
	 */
	static Image scale(Image source, int width, int height) {
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		int[] sourcePixels = new int[sourceWidth * sourceHeight];
		source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			// Rows and columns are picked by integer division; scaling 100 wide to 240 wide maps x
			// 239 to 239 * 100 / 240 = 99.
			int sourceRow = (y * sourceHeight / height) * sourceWidth;
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = sourcePixels[sourceRow + x * sourceWidth / width];
			}
		}
		// true keeps each pixel's alpha.
		return Image.createRGBImage(pixels, width, height, true);
	}
}
