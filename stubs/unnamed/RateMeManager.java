package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Small working replacement for the rate-me helper, which cannot be had here. An attached Alert
 * is shown at once over the screen in use; dismiss puts that screen back.
 */
public class RateMeManager {

	private MIDlet midlet;
	private Displayable screen;

	public RateMeManager(MIDlet midlet) {
		this.midlet = midlet;
	}

	public void attach(Displayable displayable) {
		Display display = Display.getDisplay(midlet);
		screen = display.getCurrent();
		if (displayable instanceof Alert) {
			display.setCurrent((Alert) displayable, screen);
		}
	}

	public void dismiss() {
		Display.getDisplay(midlet).setCurrent(screen);
	}

	/**
	 * Returns the first record of the store, or null where the store does not exist or is empty.
	 */
	public static byte[] readRecord(String storeName) {
		try {
			RecordStore store = RecordStore.openRecordStore(storeName, false);
			byte[] data = null;
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			if (records.hasNextElement()) {
				data = records.nextRecord();
			}
			records.destroy();
			store.closeRecordStore();
			return data;
		} catch (RecordStoreException e) {
			return null;
		}
	}
}
