/*
 * Holds a full-screen ad, its link and a close button, and is drawn and driven by MainMidlet while
 * currentState is STATE_AD. adsReceived fills a one-slot queue, nextAdImage, and moves it into
 * adImage when that is empty. Closing always clears adImage and sets the game back to playing.
 * Following the link does the same, but it keeps the ad while the restart overlay is up. setSize
 * loads the close images, so it must run before paintAd or handleTap.
 */
package DalvoTor;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FullScreenAd implements unnamed.AdListener {

	private unnamed.AdRequest adRequest;
	public static Image adImage = null;
	private static Image nextAdImage = null;
	private static Image closeImage, closeImagePressed;
	private String pendingUrl = "", adUrl = "";
	private ApplicationMidlet midlet;
	private int closeState = 1;
	int screenWidth, screenHeight;
	private boolean active = true;
	private static int closeRetries = 3;

	public FullScreenAd(ApplicationMidlet midlet) {
		this.midlet = midlet;
		new Thread(new AdLoader(this)).start();
	}

	public final void requestAd() {
		// A request is made only while either slot is empty. With both slots filled, the call does
		// nothing.
		if (adImage == null || nextAdImage == null) {
			adRequest = new unnamed.AdRequest(midlet, Config.adZoneId, screenWidth, screenHeight, this, Config.adSiteUrl, "false");
			adRequest.requestAds();
		}
	}

	public final void setSize(int w, int h) {
		screenHeight = h;
		screenWidth = w;
		try {
			closeImage = ImageScaler.scale(Image.createImage("/res/FullAdIcon/close.png"), 25, 25);
			closeImagePressed = ImageScaler.scale(Image.createImage("/res/FullAdIcon/close1.png"), 25, 25);
		} catch (Exception e) {
			System.out.println("Full Screen Ad Image Load Error " + e);
		}
	}

	public final void paintAd(Graphics g) {
		try {
			g.drawImage(adImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			// closeState 1 means the ad link is selected and 2 means the close button.
			if (closeState == 1) {
				// The close button is bottom-anchored at half the gap above the ad plus its own
				// height. For a 320 px screen, a 200 px ad and a 25 px button, y = (320-200+25)/2
				// = 72, which overlaps the ad's top edge at 60 by 12 px.
				g.drawImage(closeImagePressed, 0, (screenHeight - adImage.getHeight() + closeImage.getHeight())
						/ 2, Graphics.BOTTOM | Graphics.LEFT);
			} else {
				g.drawImage(closeImage, 0, (screenHeight - adImage.getHeight() + closeImage.getHeight()) / 2,
						Graphics.BOTTOM | Graphics.LEFT);
			}
		} catch (Exception e) {
			System.out.println("Exception in drawing full screen ads  - -  " + e);
		}
	}

	protected final void handleKey(int keyCode) {
		if (active) {
			if (MainMidlet.currentState == MainMidlet.STATE_AD) {
				switch (keyCode) {
					case -1:
					case -2:
						if (closeState == 1) {
							closeState = 2;
						} else {
							closeState = 1;
						}
						break;
					case -5:
						if (closeState == 1) {
							openAdUrl();
						} else {
							closeAd();
						}
						break;
				}
			} else {
				midlet.gameScreen.keyPressed(keyCode);
			}
		}
	}

	public final void handleTap(int x, int y) {
		// The hit box is the button column at the left edge. With the 320/200/25 sizes, a tap
		// counts for y from 48 to 84. Any other tap, anywhere on screen, opens the ad link.
		if (x < closeImagePressed.getWidth() && x > 0 && y > (screenHeight - adImage.getHeight() - closeImage
				.getHeight()) / 2
				&& y < (screenHeight - adImage.getHeight()) / 2 + closeImage.getHeight()) {
			closeAd();
		} else {
			openAdUrl();
		}
	}

	private void openAdUrl() {
		try {
			MainMidlet.currentState = MainMidlet.STATE_PLAYING;
			if (MainMidlet.showRestart) {
				MainMidlet.showPause = false;
			} else {
				MainMidlet.showPause = true;
			}
			MainMidlet.drawGame = false;
			midlet.platformRequest(adUrl);
			// With the restart overlay up the ad is kept, so MainMidlet's end-of-game countdown
			// can switch to STATE_AD again.
			if (!MainMidlet.showRestart) {
				adImage = null;
			}
		} catch (ConnectionNotFoundException ex) {
			ex.printStackTrace();
		}
	}

	private static void closeAd() {
		MainMidlet.currentState = MainMidlet.STATE_PLAYING;
		if (!MainMidlet.showRestart) {
			MainMidlet.drawGame = true;
			MainMidlet.showHint = true;
		} else {
			MainMidlet.drawGame = false;
			MainMidlet.showHint = false;
		}
		MainMidlet.currentState = MainMidlet.STATE_PLAYING;
		adImage = null;

	}

	/**
	 * Only the first two elements are read: the image, then the URL. A new ad is taken only into
	 * an empty queue slot. It then moves straight to adImage if that slot is free, which leaves
	 * the queue empty again.
	 */
	public final void adsReceived(Vector vector) {
		if (nextAdImage == null) {
			nextAdImage = (Image) vector.elementAt(0);
			pendingUrl = (String) vector.elementAt(1);
		}
		if (nextAdImage != null && adImage == null) {
			adImage = nextAdImage;
			adUrl = pendingUrl;
			nextAdImage = null;
			pendingUrl = "";
		}
	}

	public final void adsReceivedError(int error) {
	}
}
