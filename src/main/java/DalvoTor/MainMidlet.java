/*
 * Game canvas for a road game with a player car. It sizes and loads the artwork, starts the timer
 * tasks and paints each frame from static flags (currentState, showIntro, showPause,
 * showCountdown, showRestart, won, gameOver, drawGame). The timer tasks, the player car and the
 * full-screen ad also read and write these flags. Presses and taps go to the player car while
 * playing or paused, and to the full-screen ad otherwise. Once showRestart or won is set, paint
 * counts through a result overlay and an ad window before the score screen, which stores a new
 * best score.
 */
package DalvoTor;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class loads all images for the game to run also handles user key
 * pressed.
 * @See ApplicationMidlet
 */
public final class MainMidlet extends Canvas {

	/**
	 * The timer is created on the first startGame and kept, so later restarts do not schedule a
	 * second GameTickTask.
	 */
	private Timer gameTimer;

	public static int STATE_PLAYING = 1;
	private static int STATE_PAUSED = 2;
	public static int STATE_AD = 3;
	public static int currentState = STATE_PLAYING;

	static int screenHeight, screenWidth;
	public static int level = 0;
	public static boolean won;
	private static Image winImage;
	private int counter = 0;
	/**
	 * Counts paints of the win or restart overlay, up to 20. Only startGame resets it.
	 */
	private int overlayTicks;
	/**
	 * Counts paints after the overlay, up to 20, during which a loaded ad may take over before
	 * gameOver is set.
	 */
	private int finishTicks;
	static ApplicationMidlet midlet;
	public static boolean showRestart, screenSupported, showPause, showIntro, showHint, showCountdown;
	/**
	 * Vertical shift for small screens: 15 px when the height is 240 or less. It is subtracted
	 * from the y of the top banner and the score row.
	 */
	static int topOffset = 0;
	private Font bigFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
	private Font smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	static boolean drawGame = false, visible = false;
	static boolean paused = false;
	static boolean ended = false;
	static int currentScore = 0;
	private static int bestScore = 0;
	private Image endImage;
	static boolean endFlag = false, gameOver = false;
	private static Image nextLevelImage, restartImage, initialImage, scoreImage, panelImage, backgroundImage,
			pauseImage, scoreLabelImage;
	private RoadManager roadManager;
	private PlayerCar carController;
	private RoadCanvas roadside;
	private FullScreenAd fullScreenAd;

	/**
	 * The size is read after setFullScreenMode(true), and that size scales every image. topOffset
	 * is fixed here for the whole run.
	 */
	public MainMidlet(ApplicationMidlet appMidlet) {
		setFullScreenMode(true);
		screenSupported = true;
		screenHeight = getHeight();
		screenWidth = getWidth();
		if (screenHeight <= 240) {
			topOffset = 15;
		} else {
			topOffset = 0;
		}
		midlet = appMidlet;
		fullScreenAd = new FullScreenAd(appMidlet);
		fullScreenAd.screenHeight = getHeight();
		fullScreenAd.screenWidth = getWidth();
		try {
			// The restart overlay is two thirds of the width and one third of the height, for
			// example 160 x 106 on a 240 x 320 screen.
			restartImage = ImageScaler.scale(Image.createImage("/res/item/restart.png"), 2 * screenWidth / 3,
					screenHeight / 3);
		} catch (Exception exception) {
			System.out.println("Exception in the Boom image");
		}
		loadImages();

		fullScreenAd.setSize(getWidth(), getHeight());
		roadManager = new RoadManager();
		carController = new PlayerCar(this);
		roadside = new RoadCanvas(this);
	}

	/**
	 * Resets every per-game flag, counter, score and sprite visibility. It reloads the stored best
	 * score and then starts the road, roadside and car timers.
	 */
	public final void startGame() {

		carController.reset();
		roadside.reset();
		overlayTicks = 0;
		restartImage.getWidth();
		drawGame = false;
		level = 0;
		ended = false;
		showIntro = true;
		finishTicks = 0;
		RoadCanvas.biker1Sprite.setVisible(true);
		RoadCanvas.biker2Sprite.setVisible(true);
		RoadCanvas.biker3Sprite.setVisible(true);
		RoadCanvas.biker4Sprite.setVisible(true);
		RoadCanvas.biker5Sprite.setVisible(true);
		PlayerCar.carSprite.setVisible(true);
		RoadCanvas.biker5Sprite.setVisible(true);
		RoadCanvas.blastSprite.setVisible(true);
		PlayerCar.steeringSprite.setVisible(true);
		currentScore = 0;
		// The best score of earlier games and launches is read back from storage.
		bestScore = ScoreStore.load("MAXscore");
		PlayerCar.carSprite.setVisible(true);
		showIntro = true;
		gameOver = false;
		showRestart = false;
		won = false;
		roadside.showBlast = false;
		// The first tick comes after 50 ms, then one every 50 ms.
		if (gameTimer == null) {
			gameTimer = new Timer();
			gameTimer.schedule(new GameTickTask(this), 50, 50);
		}

		roadside.startTimer();
		roadManager.startTimers();
		carController.startTimer();
		counter = 0;
		gameOver = false;
		paused = false;
		endFlag = false;
		showRestart = false;
		System.out.println("Value of appid = " + ApplicationMidlet.appId);
	}

	/**
	 * When the canvas leaves the screen, visible and drawGame go false, which stops MotionTask
	 * from stepping the road sprite. The pause overlay is also cleared.
	 */
	protected final void hideNotify() {
		super.hideNotify();
		visible = false;
		drawGame = false;
		showPause = false;
	}

	protected final void sizeChanged(int w, int h) {
		// Any size other than the configured one marks the screen unsupported. Paint then shows
		// only the road, the car and a notice, and key presses and all pointer events are ignored.
		if (((w == Config.requiredWidth) && (h == Config.requiredHeight))) {
			screenSupported = true;
		} else {
			screenSupported = false;
		}
	}

	protected final void showNotify() {
		super.showNotify();
	}

	private void loadImages() {
		try {
			endImage = ImageScaler
					.scale(Image.createImage("/res/item/backGroundImage.png"), screenWidth, screenHeight);
			// The panel height is 0.18125 of the screen, which is 58 px on a 320 px screen.
			panelImage = ImageScaler.scale(Image.createImage("/res/item/panel.png"), screenWidth,
					(int) (screenHeight * 0.18125));
			backgroundImage = ImageScaler.scale(Image.createImage("/res/item/game_background.png"), screenWidth,
					screenHeight);

			// The corner icon goes into ImageScaler's static field, where DisclaimerScreen and the
			// hit tests read it. On a 240 x 320 screen it is 50 x 30.
			ImageScaler.cornerIcon = ImageScaler.scale(Image.createImage("/res/back.png"), (int) (screenWidth * 0.20833333333333337),
					(int) (screenHeight * 0.09375));
			ImageScaler.scale(Image.createImage("/res/item/nextlevel.png"), (int) (screenWidth * 0.8333333333333334),
					(int) (screenHeight * 0.9375));
			nextLevelImage = ImageScaler.scale(Image.createImage("/res/item/nextlevel.png"),
					(int) (screenWidth * 0.8333333333333334), (int) (screenHeight * 0.9375));
			initialImage = ImageScaler.scale(Image.createImage("/res/item/initial.png"), screenWidth,
					(int) (screenHeight * 0.6875));
			pauseImage = ImageScaler.scale(Image.createImage("/res/item/pause.png"),
					(int) (screenWidth * 0.8333333333333334), (int) (screenHeight * 0.5));
			winImage = ImageScaler.scale(Image.createImage("/res/item/win.png"),
					(int) (screenWidth * 0.8333333333333334), (int) (screenHeight * 0.3125));
			scoreImage = ImageScaler.scale(Image.createImage("/res/item/scoreimage.png"), screenWidth, screenHeight);
			scoreLabelImage = ImageScaler.scale(Image.createImage("/res/item/Score.png"), screenWidth,
					(int) (screenHeight * 0.09375));

		} catch (IOException exception) {
			System.out.println("Helloo =" + exception);
		}
	}

	public final void paint(Graphics graphics) {
		// Road and car are painted under the notice, and the early return skips the banners and
		// everything else.
		if (!screenSupported) {
			drawGame = false;
			roadManager.paint(graphics);
			carController.paint(graphics);
			int width = getWidth();
			graphics.setColor(255, 255, 255);
			// Each line is centred on x.
			graphics.drawString("screen orientation change", width / 2, 55, Graphics.TOP | Graphics.HCENTER);
			graphics.drawString("is not supported", width / 2, 75, Graphics.TOP | Graphics.HCENTER);
			graphics.drawString("Please switch back to", width / 2, 95, Graphics.TOP | Graphics.HCENTER);
			graphics.drawString("previous screen orientation", width / 2, 115, Graphics.TOP | Graphics.HCENTER);
			return;
		}
		graphics.setColor(255, 255, 255);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(255, 255, 255);

		// Overlays are tested in a fixed order each frame: intro, pause, game, countdown, restart,
		// win, then game over. Later ones paint over earlier ones.
		if (currentState == STATE_PLAYING) {
			// drawGame is set true here and switched off by the intro or pause overlay, so the
			// game block below reflects only this frame's checks.
			drawGame = true;
			graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			if (showIntro) {
				drawGame = false;
				showPause = false;
				showHint = false;
				graphics.drawImage(initialImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
			if (showPause) {
				drawGame = false;
				graphics.drawImage(pauseImage, screenWidth / 2, 50 - topOffset, Graphics.TOP | Graphics.HCENTER);

			}
			if (drawGame) {
				roadManager.paint(graphics);
				roadside.drawFrame(graphics);

				// The panel is anchored TOP | LEFT at the bottom edge of the screen.
				graphics.drawImage(panelImage, 0, screenHeight - panelImage.getHeight(), Graphics.TOP | Graphics.LEFT);
				carController.drawMeter(graphics);
				carController.paint(graphics);
				carController.drawSteering(graphics);
				carController.drawBrake(graphics);
				if (!gameOver) {
					graphics.drawImage(scoreLabelImage, 0, 50 - topOffset, Graphics.TOP | Graphics.LEFT);
					graphics.setFont(smallFont);
					graphics.setColor(0, 0, 0);
					graphics.drawString("" + currentScore, (int) (screenWidth * 0.3),
							50 - topOffset + smallFont.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
					graphics.drawString("" + roadside.roadY, (int) (screenWidth * 0.84),
							50 - topOffset + smallFont.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
				}
				if (currentState != STATE_AD) {
					drawBackground(graphics);
					drawCornerIcon(graphics);
				}
			}

			// The countdown hides the bikers and the blast and shows the next-level image.
			// AnimationTask clears showCountdown after 20 of its ticks.
			if (showCountdown) {
				RoadCanvas.biker1Sprite.setVisible(false);
				RoadCanvas.biker2Sprite.setVisible(false);
				RoadCanvas.biker3Sprite.setVisible(false);
				RoadCanvas.biker4Sprite.setVisible(false);
				RoadCanvas.biker5Sprite.setVisible(false);
				RoadCanvas.blastSprite.setVisible(false);
				graphics.drawImage(nextLevelImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			}

			// Restart and win share a timeline: 20 paints of overlay, then up to 20 paints in
			// which a loaded ad switches to STATE_AD, then gameOver. With no ad, the score screen
			// appears on the 41st paint.
			if (showRestart) {
				if (overlayTicks < 20) {
					drawGame = false;
					PlayerCar.carSprite.setVisible(false);
					RoadCanvas.biker1Sprite.setVisible(false);
					RoadCanvas.biker2Sprite.setVisible(false);
					RoadCanvas.biker3Sprite.setVisible(false);
					RoadCanvas.biker4Sprite.setVisible(false);
					RoadCanvas.biker5Sprite.setVisible(false);
					PlayerCar.steeringSprite.setVisible(false);
					PlayerCar.carSprite.setVisible(false);
					RoadCanvas.biker5Sprite.setVisible(false);
					RoadCanvas.blastSprite.setVisible(false);
					graphics.drawImage(restartImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
					midlet.checkRateMe();
					overlayTicks++;
				} else if (finishTicks < 20) {
					finishTicks++;
					// A loaded ad takes over the screen, and paint leaves this branch until
					// FullScreenAd sets the state back to playing.
					if (fullScreenAd.adImage != null) {
						currentState = STATE_AD;
					}
				} else {
					PlayerCar.steeringSprite.setVisible(false);
					gameOver = true;
				}
				midlet.checkRateMe();
			}

			if (won) {
				if (overlayTicks < 20) {
					drawGame = false;
					PlayerCar.carSprite.setVisible(false);
					RoadCanvas.biker1Sprite.setVisible(false);
					RoadCanvas.biker2Sprite.setVisible(false);
					RoadCanvas.biker3Sprite.setVisible(false);
					RoadCanvas.biker4Sprite.setVisible(false);
					RoadCanvas.biker5Sprite.setVisible(false);
					PlayerCar.carSprite.setVisible(false);
					RoadCanvas.biker5Sprite.setVisible(false);
					RoadCanvas.blastSprite.setVisible(false);

					graphics.drawImage(winImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
					overlayTicks++;
				} else if (finishTicks < 20) {
					finishTicks++;
					if (fullScreenAd.adImage != null) {
						currentState = STATE_AD;
					}
				} else {
					gameOver = true;
				}
				midlet.checkRateMe();
			}

			// The score screen is redrawn on every paint once gameOver is set. A higher score is
			// saved only once, because bestScore then equals currentScore.
			if (gameOver) {
				graphics.drawImage(endImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
				drawHighlightedBackground(graphics);

				drawGame = false;
				PlayerCar.carSprite.setVisible(false);
				if (currentScore > bestScore) {
					bestScore = currentScore;
					ScoreStore.save("MAXscore", "" + bestScore);

				}
				drawGame = false;

				graphics.drawImage(scoreImage, screenWidth / 2,
						(screenHeight / 2) + (screenHeight / 32), Graphics.HCENTER | Graphics.VCENTER);
				graphics.setFont(bigFont);
				graphics.setColor(0, 0, 0);
				// Both numbers are centred three font heights right of the middle. The best score
				// sits near a third of the height. The current score is lower by a third of the
				// pause image height, less a width-based term.
				graphics.drawString("" + bestScore + "",
						screenWidth / 2 + 3 * bigFont.getHeight(),
						screenHeight / 3 - bigFont.getHeight() / 3 + screenWidth / 24,
						Graphics.TOP | Graphics.HCENTER);
				graphics.drawString("" + currentScore + "",
						screenWidth / 2 + 3 * bigFont.getHeight(),
						screenHeight / 3 - bigFont.getHeight() / 3 + pauseImage.getHeight() / 3 + screenWidth / 48,
						Graphics.TOP | Graphics.HCENTER);
			}

		} else {
			// STATE_PAUSED also lands here and draws no game, only the white fill and the banners
			// added below.
			if (currentState == STATE_AD) {
				fullScreenAd.paintAd(graphics);
			}
		}
		// Banners and the corner icon are drawn last so they sit over every overlay. STATE_AD
		// skips them so the ad has the whole screen.
		if (currentState != STATE_AD) {
			drawBackground(graphics);
			drawCornerIcon(graphics);
		}
	}

	private static void drawCornerIcon(Graphics graphics) {
		// The anchor is TOP | LEFT, and x is set back by the icon width, so the icon sits in the
		// top-right corner.
		graphics.drawImage(ImageScaler.cornerIcon, screenWidth - ImageScaler.cornerIcon.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * selectedIndex 0 marks the top banner as selected with a yellow fill 2 px taller than the
	 * banner. Exceptions are swallowed so that a missing banner does not stop the frame.
	 */
	private void drawBackground(Graphics g) {
		try {
			if (carController.selectedIndex == 0) {
				g.setColor(246, 234, 46);
				g.fillRect(0, -topOffset, AdScreen.topAdImage.getWidth(), AdScreen.topAdImage.getHeight() + 2);
			}

			g.drawImage(AdScreen.topAdImage, 0, -topOffset, 0);
		} catch (Exception e) {
		}
	}

	/**
	 * Also highlights the bottom banner when selectedIndex is centerIndex + 1. That banner is drawn
	 * at screenHeight - 50 + topOffset.
	 */
	private void drawHighlightedBackground(Graphics g) {
		try {
			if (carController.selectedIndex == 0) {
				g.setColor(246, 234, 46);
				g.fillRect(0, -topOffset, AdScreen.topAdImage.getWidth(), AdScreen.topAdImage.getHeight() + 2);
			}
			if (carController.selectedIndex == carController.centerIndex + 1) {
				g.setColor(246, 234, 46);
				g.fillRect(0, screenHeight - 50 - 2 + topOffset, AdScreen.bottomAdImage.getWidth(),
						AdScreen.bottomAdImage.getHeight());
				System.out.println("Helllo down seletion");
			}
			g.drawImage(AdScreen.topAdImage, 0, -topOffset, 0);
			g.drawImage(AdScreen.bottomAdImage, 0, screenHeight - 50 + topOffset, Graphics.TOP | Graphics.LEFT);
		} catch (Exception e) {
		}

	}

	/**
	 * Any release clears both pedal flags before the car sees the key. So releasing one key while
	 * another is held still stops both gas and brake.
	 */
	protected final void keyReleased(int keyCode) {
		if (keyCode != 0) {
			PlayerCar.gasPressed = false;
			PlayerCar.brakePressed = false;
			carController.onKeyReleased(keyCode);
		}
	}

	/**
	 * Keys go to the car while playing or paused, and to the full-screen ad in any other state.
	 */
	protected final void keyPressed(int keyCode) {
		if (screenSupported) {
			if (currentState == STATE_PLAYING || currentState == STATE_PAUSED) {
				carController.keyPressed(keyCode);
			} else {
				fullScreenAd.handleKey(keyCode);
			}
		}
	}

	protected final void pointerPressed(int x, int y) {
		if (screenSupported) {
			if (currentState == STATE_PLAYING || currentState == STATE_PAUSED) {
				carController.onPointerPressed(x, y);
			} else {
				fullScreenAd.handleTap(x, y);
			}
		}
	}

	/**
	 * A pointer release clears both pedals, the same way keyReleased does.
	 */
	protected final void pointerReleased(int x, int y) {
		if (screenSupported) {
			PlayerCar.gasPressed = false;
			PlayerCar.brakePressed = false;
			carController.pointerReleased(x, y);
		}
	}

	protected final void pointerDragged(int x, int y) {
		if (screenSupported) {
			carController.pointerDragged(x, y);
		}
	}

}
