/*
 * Checks single rules of the game by calling its objects' methods directly and setting their
 * private fields by reflection, without going through its screens. Each test uses the game canvas
 * found in the MIDlet's gameScreen field after pastStart. Several tests set static flags such as
 * visible, showRestart and won directly.
 */
package DalvoTor;

import static DalvoTor.Emulator.*;
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The rules that the jobs rest on, through the game's own objects.
 */
public class RulesTest {

	private static MainMidlet game() throws Exception {
		return (MainMidlet) field(pastStart(), "gameScreen");
	}

	@Test
	public void selectionWrapsRoundAndTheCarStaysWithinItsBounds() throws Exception {
		PlayerCar car = (PlayerCar) field(game(), "carController");
		car.reset();
		// From reset, Down is expected to select index 2 and pause. The index wraps from 2 to 0
		// and from 0 to 2, and reaching the centre index clears the pause.
		car.keyPressed(-2);
		assertEquals(2, car.selectedIndex);
		assertTrue(MainMidlet.showPause);
		car.keyPressed(-2);
		assertEquals("past the bottom banner to the top one", 0, car.selectedIndex);
		car.keyPressed(-1);
		assertEquals("past the top banner to the bottom one", 2, car.selectedIndex);
		car.keyPressed(-1);
		assertEquals(car.centerIndex, car.selectedIndex);
		assertFalse(MainMidlet.showPause);

		int width = PlayerCar.carSprite.getWidth();
		MainMidlet.visible = false;
		car.keyPressed('4');
		assertEquals("outside of play 4 presses the brake pedal", 30, PlayerCar.keyHoldTicks);
		car.onKeyReleased('4');
		assertEquals(65, PlayerCar.carX);
		MainMidlet.visible = true;
		// Sixty presses each way are expected to stop carX at its bounds. The 5-pixel windows past
		// -width / 8 and past 120 + width allow a last step that passes the bound by less than 5.
		for (int i = 0; i < 60; i++) {
			car.keyPressed('4');
			car.onKeyReleased('4');
		}
		assertTrue(PlayerCar.carX <= -width / 8 && PlayerCar.carX > -width / 8 - 5);
		for (int i = 0; i < 60; i++) {
			car.keyPressed('6');
			car.onKeyReleased('6');
		}
		assertTrue(PlayerCar.carX >= 120 + width && PlayerCar.carX < 120 + width + 5);
		MainMidlet.visible = false;
	}

	@Test
	public void fullScreenAdFillsTheShownSlotFirstThenTheReserve() throws Exception {
		FullScreenAd ad = (FullScreenAd) field(game(), "fullScreenAd");
		Image first = Image.createImage(4, 4), second = Image.createImage(4, 4);
		// Both slots are emptied first, so the filling order starts from a known state: the shown
		// slot first, then the reserve.
		FullScreenAd.adImage = null;
		setField(ad, "nextAdImage", null);
		ad.adsReceived(ads(first, "http://localhost/first"));
		assertSame(first, FullScreenAd.adImage);
		assertNull(field(ad, "nextAdImage"));
		ad.adsReceived(ads(second, "http://localhost/second"));
		assertSame(first, FullScreenAd.adImage);
		assertSame(second, field(ad, "nextAdImage"));
		ad.adsReceived(ads(Image.createImage(4, 4), "http://localhost/third"));
		ad.requestAd();
		assertSame("both slots full: nothing more is taken", second, field(ad, "nextAdImage"));
		// Clearing the shown slot makes requestAd move the reserve up, link included, and empty
		// the reserve.
		FullScreenAd.adImage = null;
		ad.requestAd();
		assertSame("the reserve moves up", second, FullScreenAd.adImage);
		assertEquals("http://localhost/second", field(ad, "adUrl"));
		assertNull(field(ad, "nextAdImage"));
	}

	/**
	 * Builds the two-element Vector that adsReceived reads: element 0 is the image, element 1 the
	 * link.
	 */
	private static Vector ads(Image image, String url) {
		Vector ads = new Vector();
		ads.addElement(image);
		ads.addElement(url);
		return ads;
	}

	@Test
	public void textWrapsAtSpacesWithinTheWidth() {
		start();
		Font font = Font.getDefaultFont();
		// The width fits "one two" exactly, so "three" starts a new line. "extraordinarily" is
		// wider than a line and stands alone, and "x" cannot follow it. An empty text gives no
		// lines, since the loop never runs.
		int width = font.stringWidth("one two");
		String[] lines = TextWrapper.wrap("one two three extraordinarily x", font, width);
		assertArrayEquals(new String[] {"one two", "three", "extraordinarily", "x"}, lines);
		assertEquals(0, TextWrapper.wrap("", font, width).length);
	}

	@Test
	public void bikerFrameFollowsItsBandAndStagesGetLongerBudgets() throws Exception {
		RoadCanvas road = (RoadCanvas) field(game(), "roadside");
		Graphics g = Image.createImage(240, 320).getGraphics();
		PlayerCar.carX = 190;
		MainMidlet.showRestart = false;
		int band = ((Integer) field(road, "screenHeight")).intValue() / 5;
		// Each pair is a posY and the biker frame expected at phase 0. With a band of 64, 64 gives
		// frame 0, 65 frame 1, 129 frame 2, 256 frame 3 and 257 frame 4, so a band's upper edge
		// still belongs to the band before it.
		int[][] bands = {{band, 0}, {band + 1, 1}, {2 * band + 1, 2}, {4 * band, 3}, {4 * band + 1, 4}};
		for (int i = 0; i < bands.length; i++) {
			setField(road, "phase", new Integer(0));
			setField(road, "posY", new Integer(bands[i][0]));
			road.drawFrame(g);
			assertEquals("y " + bands[i][0], bands[i][1], RoadCanvas.biker2Sprite.getFrame());
		}
		// With one tick left at stage 3, a frame drawn during a crash must keep timeLeft. A frame
		// drawn after it must start stage 4 with 4000 and the countdown, while at stage 4 the same
		// tick sets won instead.
		setField(road, "phase", new Integer(1));
		setField(road, "posY", new Integer(0));
		setField(road, "stage", new Integer(3));
		setField(road, "timeLeft", new Integer(1));
		MainMidlet.showRestart = true;
		road.drawFrame(g);
		assertEquals("a crash stops the countdown", new Integer(1), field(road, "timeLeft"));
		MainMidlet.showRestart = false;
		road.drawFrame(g);
		assertEquals(new Integer(4), field(road, "stage"));
		assertEquals(new Integer(4000), field(road, "timeLeft"));
		assertTrue(MainMidlet.showCountdown);
		setField(road, "stage", new Integer(4));
		setField(road, "timeLeft", new Integer(1));
		road.drawFrame(g);
		assertTrue(MainMidlet.won);
		assertFalse(MainMidlet.showCountdown);
		// won is shared static state, so it is cleared before any later test runs.
		MainMidlet.won = false;
	}
}
