package DalvoTor;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's menu, with a banner ad at the top and one at the bottom that slide in whenever new
 * ones arrive. It also shows the disclaimer, through DisclaimerScreen.
 */
public final class AdScreen extends Canvas implements unnamed.AdListener {

	static final int menuScreen = 0;
	static final int disclaimerScreen = 1;
	/**
	 * currentScreen picks what this canvas shows: the menu or the disclaimer.
	 */
	static int currentScreen = menuScreen;

	static final int bannerNormal = 0;
	static final int bannerTop = 1;
	static final int bannerBottom = 2;
	/**
	 * The banner the selection rests on; bannerNormal while it rests on a menu item.
	 */
	static int bannerState = bannerNormal;

	static Image topAdImage, bottomAdImage, placeholderImage;
	static String topAdUrl, bottomAdUrl, adLink;

	ApplicationMidlet midlet;
	int scrollOffset;
	private Timer timer;
	private boolean topRequested;
	private int selectedItem;
	private String[] items = {"Play", "Disclaimer", "Exit"};
	private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private DisclaimerScreen disclaimer;

	public AdScreen(ApplicationMidlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		try {
			placeholderImage = ImageScaler.scale(Image.createImage("/res/banner.png"), getWidth(), 50);
		} catch (Exception e) {
			System.out.println("Banner image load error " + e);
		}
		disclaimer = new DisclaimerScreen(this);
	}

	/**
	 * AdRefreshTask is started once, on the first show, and goes on while the game shows the
	 * banners too.
	 */
	protected final void showNotify() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new AdRefreshTask(this), 0, 100);
		}
	}

	/**
	 * Slides the banners in one step and keeps adLink on the top banner's link.
	 */
	final void scrollAds() {
		// Each step brings the banners 5 pixels in, stopping at 0; from a 50-pixel offset, ten
		// steps put them in place.
		scrollOffset = Math.max(0, scrollOffset - 5);
		adLink = topAdUrl;
		repaint();
	}

	/**
	 * Asks the ad service for a new top and a new bottom banner; they slide in from off screen.
	 */
	final void refreshAds() {
		// adsReceived picks the slot from topRequested, so it is set before the first request and
		// cleared before the second.
		topRequested = true;
		new unnamed.AdRequest(midlet, Config.adZoneId, getWidth(), placeholderImage.getHeight(), this,
				Config.adSiteUrl, "false").requestAds();
		topRequested = false;
		new unnamed.AdRequest(midlet, Config.adZoneId, getWidth(), placeholderImage.getHeight(), this,
				Config.adSiteUrl, "false").requestAds();
		// Both banners start a whole placeholder height off screen, the top one above and the
		// bottom one below.
		scrollOffset = placeholderImage.getHeight();
	}

	/**
	 * ads holds the banner image at index 0 and its link at index 1.
	 */
	public final void adsReceived(Vector ads) {
		if (topRequested) {
			topAdImage = (Image) ads.elementAt(0);
			topAdUrl = (String) ads.elementAt(1);
		} else {
			bottomAdImage = (Image) ads.elementAt(0);
			bottomAdUrl = (String) ads.elementAt(1);
		}
	}

	/**
	 * On an error each slot keeps the image and link it had.
	 */
	public final void adsReceivedError(int error) {
	}

	/**
	 * The banners are highlighted in yellow while selected, as MainMidlet does over the game.
	 */
	protected final void paint(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		g.setColor(20, 20, 40);
		g.fillRect(0, 0, width, height);
		// No banner is drawn until both slots hold an image.
		if (topAdImage != null && bottomAdImage != null) {
			g.setColor(246, 234, 46);
			if (bannerState == bannerTop) {
				// The highlight is 2 pixels taller than the banner, so a yellow strip shows next
				// to it.
				g.fillRect(0, -scrollOffset, width, topAdImage.getHeight() + 2);
			}
			if (bannerState == bannerBottom) {
				g.fillRect(0, height - bottomAdImage.getHeight() - 2 + scrollOffset, width, bottomAdImage.getHeight() + 2);
			}
			g.drawImage(topAdImage, 0, -scrollOffset, Graphics.TOP | Graphics.LEFT);
			g.drawImage(bottomAdImage, 0, height - bottomAdImage.getHeight() + scrollOffset, Graphics.TOP | Graphics.LEFT);
		}
		// The disclaimer is drawn over the banners and takes the place of the menu items.
		if (currentScreen == disclaimerScreen) {
			disclaimer.paintScreen(g);
			return;
		}
		g.setFont(font);
		for (int i = 0; i < items.length; i++) {
			if (bannerState == bannerNormal && i == selectedItem) {
				g.setColor(246, 234, 46);
			} else {
				g.setColor(255, 255, 255);
			}
			// Items are two font heights apart; itemTop puts the first one items.length font
			// heights above the centre.
			g.drawString(items[i], width / 2, itemTop() + i * 2 * font.getHeight(), Graphics.TOP | Graphics.HCENTER);
		}
	}

	private int itemTop() {
		return getHeight() / 2 - items.length * font.getHeight();
	}

	/**
	 * The selection runs from the top banner through the items to the bottom banner.
	 */
	private void moveSelection(int step) {
		// Positions run from 0 for the top banner, through 1 to items.length for the items, to
		// items.length + 1 for the bottom banner. The clamp stops at both ends, with no wrap
		// round.
		int position = selectedItem + 1;
		if (bannerState == bannerTop) {
			position = 0;
		} else if (bannerState == bannerBottom) {
			position = items.length + 1;
		}
		position = Math.max(0, Math.min(items.length + 1, position + step));
		if (position == 0) {
			bannerState = bannerTop;
		} else if (position > items.length) {
			bannerState = bannerBottom;
		} else {
			bannerState = bannerNormal;
			selectedItem = position - 1;
		}
	}

	private void activate(int item) {
		if (item == 0) {
			midlet.StartGameScreen();
		} else if (item == 1) {
			currentScreen = disclaimerScreen;
		} else {
			midlet.exitApp();
		}
	}

	protected final void keyPressed(int keyCode) {
		if (currentScreen == disclaimerScreen) {
			disclaimer.handleCommand(keyCode);
		} else if (keyCode == -1 || keyCode == -2) {
			// -1 moves the selection up, -2 moves it down, and -5 activates it.
			moveSelection(keyCode == -1 ? -1 : 1);
		} else if (keyCode == -5) {
			if (bannerState == bannerTop) {
				midlet.iOpenUrl(topAdUrl);
			} else if (bannerState == bannerBottom) {
				midlet.iOpenUrl(bottomAdUrl);
			} else {
				activate(selectedItem);
			}
		}
		repaint();
	}

	protected final void pointerPressed(int x, int y) {
		if (currentScreen == disclaimerScreen) {
			disclaimer.handlePointer(x, y);
		} else if (y < placeholderImage.getHeight()) {
			midlet.iOpenUrl(topAdUrl);
		} else if (y > getHeight() - placeholderImage.getHeight()) {
			midlet.iOpenUrl(bottomAdUrl);
		} else {
			int item = (y - itemTop() + font.getHeight() / 2) / (2 * font.getHeight());
			if (y >= itemTop() - font.getHeight() / 2 && item < items.length) {
				activate(item);
			}
		}
		repaint();
	}
}
