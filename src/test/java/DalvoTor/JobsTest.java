/*
 * Drives the game through the headless emulator with one player task per test, pressing keys and
 * tapping as a player does. Each test then asserts on the screens, static flags and stored records
 * that follow. All tests share the single MIDlet that Emulator.start launches, and with it the
 * game's static state. NAME_ASCENDING runs them in name order, so job01, which expects initScreens
 * not yet run, comes first in this class, and job99, which destroys the MIDlet, comes last.
 * Private fields are read and set by reflection to cut stages short and to reach ads.
 */
package DalvoTor;

import static DalvoTor.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * One test a job of ../shared/JOBS.md, each started where a player starts it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

	/**
	 * Tapping anywhere on the start screen calls initScreens, which the test sees as RATEME_NOW
	 * becoming set; the splash then moves to the menu on its own.
	 */
	@Test
	public void job01StartGoesThroughTheSplashToTheMenu() {
		start();
		assertNull("initScreens has not run yet", ApplicationMidlet.RATEME_NOW);
		((MenuScreen) current()).pointerPressed(100, 100);
		waitUntil("the splash", () -> current() instanceof ImageScaler);
		assertNotNull(ApplicationMidlet.RATEME_NOW);
		waitUntil("the menu", () -> current() instanceof AdScreen);
	}

	@Test
	public void job02MenuShowsTheDisclaimerAndPlays() {
		AdScreen menu = menu();
		// Starting from Play, moveSelection's positions go 1, 2, 1, 2 (0 is the top banner), so
		// Disclaimer ends up selected and -5 opens it.
		menu.keyPressed(-2);
		menu.keyPressed(-1);
		menu.keyPressed(-2);
		menu.keyPressed(-5);
		assertEquals(AdScreen.disclaimerScreen, AdScreen.currentScreen);
		Image screen = Image.createImage(240, 320);
		waitUntil("the banners in place", () -> menu.scrollOffset == 0);
		menu.paint(screen.getGraphics());
		// Rows 60 to 99 across the full width must hold more than 50 near-white pixels once the
		// disclaimer is painted.
		assertTrue("the disclaimer text is drawn", countWhite(screen, 0, 60, 240, 40) > 50);
		// The test expects key code -7 to take the disclaimer back to the menu.
		menu.keyPressed(-7);
		assertEquals(AdScreen.menuScreen, AdScreen.currentScreen);
		// Disclaimer is still selected, so this reopens it; the tap near the bottom-right corner
		// is then expected to close it again.
		menu.keyPressed(-5);
		menu.pointerPressed(235, 315);
		assertEquals(AdScreen.menuScreen, AdScreen.currentScreen);
		assertTrue(play() instanceof MainMidlet);
	}

	@Test
	public void job03BannersFallBackRefreshSlideInAndOpen() {
		AdScreen menu = menu();
		// Clearing topAdImage is expected to bring in the placeholder first, then a banner from
		// the ad service whose two links equal Config.adSiteUrl.
		AdScreen.topAdImage = null;
		waitUntil("the placeholder banner", () -> AdScreen.topAdImage == AdScreen.placeholderImage);
		waitUntil("a banner from the ad service", () -> AdScreen.topAdImage != AdScreen.placeholderImage);
		assertEquals(Config.adSiteUrl, AdScreen.topAdUrl);
		assertEquals(Config.adSiteUrl, AdScreen.bottomAdUrl);
		// refreshAds sets scrollOffset to the 50-pixel placeholder height, and each scrollAds call
		// takes 5 off, so 10 calls bring it to 0.
		assertTrue("the banners slide in", menu.scrollOffset > 0);
		waitUntil("the banners in place", () -> menu.scrollOffset == 0);
		// y 10 lies within the top 50 pixels that pointerPressed treats as the top banner.
		menu.pointerPressed(100, 10);
		waitForUrl(AdScreen.topAdUrl);
		// Five steps down from any menu position end on the bottom banner, because moveSelection
		// clamps at items.length + 1, which is 4.
		for (int i = 0; i < 5; i++) {
			menu.keyPressed(-2);
		}
		assertEquals(AdScreen.bannerBottom, AdScreen.bannerState);
		menu.keyPressed(-5);
		waitForUrl(AdScreen.bottomAdUrl);
	}

	@Test
	public void job04DriveSteersBrakesAndScores() throws Exception {
		MainMidlet game = play();
		assertFalse(MainMidlet.drawGame);
		startDrive(game, true);
		int x = PlayerCar.carX;
		// The car must move left on '4' and right on 'h'. A tap at the bottom-left corner is
		// expected to hold keyHoldTicks at 30 until release, the same value RulesTest gets for the
		// brake.
		game.keyPressed('4');
		game.keyReleased('4');
		assertTrue(PlayerCar.carX < x);
		x = PlayerCar.carX;
		game.keyPressed('h');
		game.keyReleased('h');
		assertTrue(PlayerCar.carX > x);
		game.pointerPressed(10, 310);
		assertEquals(30, PlayerCar.keyHoldTicks);
		game.pointerReleased(10, 310);
		assertEquals(0, PlayerCar.keyHoldTicks);
		RoadManager road = (RoadManager) field(game, "roadManager");
		int frame = road.sprite.getFrame();
		int score = MainMidlet.currentScore;
		waitUntil("the road to move", () -> road.sprite.getFrame() != frame);
		waitUntil("the score to grow", () -> MainMidlet.currentScore > score + 5);
	}

	@Test
	public void job05PauseOpensTheBannerResumesAndLeaves() {
		MainMidlet game = drive(true);
		// Up is expected to pause on the top banner, where -5 opens adLink, which scrollAds keeps
		// at the top banner's link; the score must not move while paused.
		game.keyPressed(-1);
		waitUntil("the pause", () -> MainMidlet.showPause && !MainMidlet.drawGame);
		int score = MainMidlet.currentScore;
		game.keyPressed(-5);
		waitForUrl(AdScreen.adLink);
		assertEquals(score, MainMidlet.currentScore);
		// Down is expected to leave the banner, and -5 then resumes the drive; -7 afterwards
		// leaves for the menu.
		game.keyPressed(-2);
		game.keyPressed(-5);
		waitUntil("the drive again", () -> MainMidlet.currentScore > score);
		game.keyPressed(-7);
		waitUntil("the menu", () -> current() instanceof AdScreen);
	}

	@Test
	public void job06CrashShowsTheAdAndTheGameOverAndSavesOnlyABeatenBest() throws Exception {
		// A stored best of 1 is beaten by any crash score above 1, so it must be replaced. A
		// stored 100000 is not beaten, so it must survive and be the value the game holds after
		// painting.
		ScoreStore.save("MAXscore", "1");
		crash();
		assertTrue(MainMidlet.currentScore > 1);
		waitUntil("the beaten best saved", () -> ("" + MainMidlet.currentScore).equals(savedBest()));
		ScoreStore.save("MAXscore", "100000");
		MainMidlet game = crash();
		game.paint(Image.createImage(240, 320).getGraphics());
		assertEquals("the best of an earlier launch is shown", new Integer(100000), field(game, "bestScore"));
		assertEquals("and kept", "100000", savedBest());
	}

	private static MainMidlet crash() {
		// drive(false) leaves the car where bikers pass, so waiting for showRestart waits for a
		// collision.
		MainMidlet game = drive(false);
		waitUntil("a crash", () -> MainMidlet.showRestart);
		finishCrash(game);
		return game;
	}

	private static String savedBest() {
		return new String(unnamed.RateMeManager.readRecord("MAXscore"));
	}

	/** Cancels a rate-me alert and closes the full-screen ad, as a player would, up to the game-over screen. */
	private static void finishCrash(MainMidlet game) {
		// The condition runs once per 20 ms poll and acts on whatever is shown: it cancels a
		// rate-me Alert and waits for the game again, or taps near the top-left to close a
		// full-screen ad, until gameOver is set. The nested wait has its own 15-second limit.
		waitUntil("the game over", () -> {
			if (current() instanceof Alert) {
				midlet.commandAction(ApplicationMidlet.RATEME_CANCEL, current());
				waitUntil("the game again", () -> current() == game);
			} else if (MainMidlet.currentState == MainMidlet.STATE_AD) {
				game.pointerPressed(10, 5);
			}
			return MainMidlet.gameOver;
		});
	}

	@Test
	public void job07StagesClearWithLongerBudgetsAndStageFourWins() throws Exception {
		// Forcing stage 1 with one tick left ends the stage. Stage 2 must then start above 1900,
		// which fits 2000 less a few ticks, just as stage 4 gets 4000 in RulesTest.
		MainMidlet game = drive(true);
		RoadCanvas road = (RoadCanvas) field(game, "roadside");
		setField(road, "stage", new Integer(1));
		showAd(game);
		assertEquals(new Integer(2), field(road, "stage"));
		assertTrue(((Integer) field(road, "timeLeft")).intValue() > 1900);
		// Closes the full-screen ad before the last stage is forced.
		game.pointerPressed(10, 5);
		win(game);
	}

	/** Clears stage 4 and goes on to the game-over screen. */
	private static void win(MainMidlet game) throws Exception {
		RoadCanvas road = (RoadCanvas) field(game, "roadside");
		setField(road, "stage", new Integer(4));
		// One tick left at stage 4 ends the last stage; RulesTest expects that to set won instead
		// of showing a countdown.
		setField(road, "timeLeft", new Integer(1));
		waitUntil("the win", () -> MainMidlet.won);
		finishCrash(game);
	}

	@Test
	public void job08FullScreenAdKeysAndTaps() throws Exception {
		MainMidlet game = drive(true);
		FullScreenAd ad = (FullScreenAd) field(game, "fullScreenAd");
		// Down is expected to move closeState from 1 to 2. Later, Up then -5 must open the ad's
		// link and return to play with adImage cleared, while Down then -5 must only return to
		// play.
		setField(ad, "closeState", new Integer(1));
		showAd(game);
		game.keyPressed(-2);
		assertEquals(new Integer(2), field(ad, "closeState"));
		game.keyPressed(-1);
		game.keyPressed(-5);
		waitForUrl(Config.adSiteUrl);
		assertEquals(MainMidlet.STATE_PLAYING, MainMidlet.currentState);
		assertNull(FullScreenAd.adImage);
		game.keyPressed(-5);
		showAd(game);
		game.keyPressed(-2);
		game.keyPressed(-5);
		assertEquals(MainMidlet.STATE_PLAYING, MainMidlet.currentState);
		showAd(game);
		game.pointerPressed(10, 5);
		assertNull(FullScreenAd.adImage);
		waitUntil("the hint to end", () -> !MainMidlet.showHint);
		game.keyPressed(-5);
		showAd(game);
		// A tap in the middle of the screen, away from the top-left close spot, is expected to
		// open the ad's link.
		game.pointerPressed(120, 200);
		waitForUrl(Config.adSiteUrl);
	}

	private static void showAd(MainMidlet game) throws Exception {
		// The ad image must be loaded before the stage is cut short; after that the next-level
		// image is expected before STATE_AD.
		waitUntil("a full-screen ad", () -> FullScreenAd.adImage != null);
		setField(field(game, "roadside"), "timeLeft", new Integer(1));
		waitUntil("the next-level image", () -> MainMidlet.showCountdown);
		waitUntil("the full-screen ad", () -> MainMidlet.currentState == MainMidlet.STATE_AD);
	}

	@Test
	public void job09RateMeAsksOnceAndRateNowOpensTheRatePage() throws Exception {
		try {
			// Deleting this record store gives a fresh start; a crash run must then raise the
			// rate-me alert.
			RecordStore.deleteRecordStore("wewlle");
		} catch (Exception e) {
		}
		assertNull("the count's store starts empty", unnamed.RateMeManager.readRecord("wewlle"));
		MainMidlet game = drive(false);
		waitUntil("the rate-me alert", () -> current() instanceof Alert);
		// Rate now is expected to open a link ending in /comments/add and to leave the store's
		// first byte at 2.
		midlet.commandAction(ApplicationMidlet.RATEME_NOW, current());
		waitUntil("the rate page", () -> openedUrls.size() > 0 && ((String) openedUrls.get(0)).endsWith("/comments/add"));
		openedUrls.clear();
		assertEquals(2, unnamed.RateMeManager.readRecord("wewlle")[0]);
		// Three hundred more checks must neither raise another alert nor change that byte.
		for (int i = 0; i < 300; i++) {
			midlet.checkRateMe();
		}
		assertFalse("asked only once", current() instanceof Alert);
		assertEquals("the count stays at 2", 2, unnamed.RateMeManager.readRecord("wewlle")[0]);
	}

	@Test
	public void job10OtherScreenSizesShowTheOrientationMessage() {
		MainMidlet game = play();
		// 320 by 240 is not Config's only supported size of 240 by 320, so keys and taps must
		// leave the intro up and a message must be painted; restoring the size lets -5 leave the
		// intro.
		game.sizeChanged(320, 240);
		game.keyPressed(-5);
		game.pointerPressed(120, 160);
		assertTrue("input is ignored", MainMidlet.showIntro);
		Image screen = Image.createImage(240, 320);
		game.paint(screen.getGraphics());
		assertTrue("the message is drawn", countWhite(screen, 0, 55, 240, 80) > 50);
		game.sizeChanged(240, 320);
		game.keyPressed(-5);
		assertFalse(MainMidlet.showIntro);
	}

	@Test
	public void job11PlayAgainStartsFresh() throws Exception {
		MainMidlet game = drive(true);
		// The RoadCanvas is fetched before the new game starts, so the timeLeft check expects play
		// to reset this same object.
		RoadCanvas road = (RoadCanvas) field(game, "roadside");
		win(game);
		game.keyPressed(-7);
		game = play();
		assertEquals(0, MainMidlet.currentScore);
		assertEquals(new Integer(1000), field(road, "timeLeft"));
		assertFalse(MainMidlet.won || MainMidlet.showRestart || MainMidlet.gameOver);
	}

	@Test
	public void job99ExitEndsTheMidlet() throws Exception {
		AdScreen menu = menu();
		// Four Ups from any item clamp at position 0, the top banner, and three Downs then land on
		// position 3, Exit, whose activation calls exitApp.
		for (int i = 0; i < 4; i++) {
			menu.keyPressed(-1);
		}
		for (int i = 0; i < 3; i++) {
			menu.keyPressed(-2);
		}
		menu.keyPressed(-5);
		// destroyed is a private field of the MIDlet class the emulator supplies, read by
		// reflection to confirm the MIDlet ended.
		java.lang.reflect.Field destroyed = javax.microedition.midlet.MIDlet.class.getDeclaredField("destroyed");
		destroyed.setAccessible(true);
		assertTrue(destroyed.getBoolean(midlet));
	}

	/** Counts the pixels of the area that are near white. */
	static int countWhite(Image image, int x, int y, int width, int height) {
		int[] pixels = new int[width * height];
		image.getRGB(pixels, 0, width, x, y, width, height);
		int count = 0;
		for (int i = 0; i < pixels.length; i++) {
			// A pixel counts when its red, green and blue bytes each have both top bits set, that
			// is each is at least 192: 0xC8D0FF counts, but 0xB0FFFF does not.
			if ((pixels[i] & 0xC0C0C0) == 0xC0C0C0) {
				count++;
			}
		}
		return count;
	}
}
