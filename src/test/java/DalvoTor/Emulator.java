package DalvoTor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Starts the game once, as its host does, in MicroEmulator's headless emulator on a 240x320
 * screen, and gives the tests ways to reach its screens.
 */
final class Emulator {

	static ApplicationMidlet midlet;
	/** The links the game asked the device to open, in order. */
	static final List<String> openedUrls = Collections.synchronizedList(new ArrayList<String>());

	static synchronized ApplicationMidlet start() {
		// The method is synchronized around the null check, so the emulator starts only once
		// however many tests call in.
		if (midlet == null) {
			// Messages whose text holds "following URL:" carry a requested link after that prefix.
			// The listener is added before the emulator starts, so no request is missed.
			Message.addListener((level, title, text, error) -> {
				String prefix = "following URL:";
				if (text != null && text.indexOf(prefix) >= 0) {
					openedUrls.add(text.substring(text.indexOf(prefix) + prefix.length()).trim());
				}
			});
			// The game must share the tests' class loader; otherwise the static fields the tests
			// read would be separate copies.
			Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320",
					"DalvoTor.ApplicationMidlet"});
			waitUntil("the start screen", () -> current() instanceof MenuScreen);
			midlet = ApplicationMidlet.instance;
		}
		return midlet;
	}

	static Displayable current() {
		return ApplicationMidlet.instance == null ? null : Display.getDisplay(ApplicationMidlet.instance).getCurrent();
	}

	static void waitUntil(String what, BooleanSupplier condition) {
		// Every wait polls every 20 ms and gives up after 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static void waitForUrl(String url) {
		waitUntil("a request to open " + url, () -> openedUrls.contains(url));
		// Clearing after a match keeps one test's links from satisfying a later wait.
		openedUrls.clear();
	}

	/** Starts the game and goes past the start screen and the splash to the menu, once. */
	static ApplicationMidlet pastStart() {
		start();
		// RATEME_NOW stays null until initScreens has run, so the start screen is passed only on
		// the first call.
		if (ApplicationMidlet.RATEME_NOW == null) {
			((MenuScreen) current()).keyPressed(-5);
			waitUntil("the menu", () -> current() instanceof AdScreen);
		}
		return midlet;
	}

	static AdScreen menu() {
		pastStart();
		// The screen statics are reset because an earlier test may have left the disclaimer or a
		// banner selected.
		AdScreen.currentScreen = AdScreen.menuScreen;
		AdScreen.bannerState = AdScreen.bannerNormal;
		midlet.showAdScreen();
		waitUntil("the menu", () -> current() instanceof AdScreen);
		return (AdScreen) current();
	}

	/** Starts a game from the menu's Play item. */
	static MainMidlet play() {
		AdScreen menu = menu();
		// Four ups clamp the selection on the top banner whatever it was; the one down then lands
		// on Play.
		for (int i = 0; i < 4; i++) {
			menu.keyPressed(-1);
		}
		menu.keyPressed(-2);
		menu.keyPressed(-5);
		waitUntil("the game", () -> current() instanceof MainMidlet);
		waitUntil("the intro", () -> MainMidlet.showIntro);
		return (MainMidlet) current();
	}

	/** Starts a game and its drive; the car is moved to where no biker passes when safe is set. */
	static MainMidlet drive(boolean safe) {
		return startDrive(play(), safe);
	}

	/** Starts the drive of a game that shows its intro image. */
	static MainMidlet startDrive(MainMidlet game, boolean safe) {
		game.keyPressed(-5);
		waitUntil("the drive", () -> MainMidlet.drawGame && MainMidlet.visible);
		// Each 6 is released at once, so the car takes 40 single steps to the right.
		for (int i = 0; safe && i < 40; i++) {
			game.keyPressed('6');
			game.keyReleased('6');
		}
		return game;
	}

	/**
	 * Only fields declared on the object's own class are found, private or not; inherited fields
	 * are not.
	 */
	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static void setField(Object owner, String name, Object value) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}
}
