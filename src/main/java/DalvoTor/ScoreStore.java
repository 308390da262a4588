package DalvoTor;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

final class ScoreStore {

	/**
	 * Keeps value in the record store named key as its only record.
	 */
	static void save(String key, String value) {
		byte[] data = value.getBytes();
		try {
			try {
				// Deleting first leaves exactly one record. A missing store just means this is the
				// first save.
				RecordStore.deleteRecordStore(key);
			} catch (RecordStoreNotFoundException e) {
			}
			RecordStore store = RecordStore.openRecordStore(key, true);
			store.addRecord(data, 0, data.length);
			store.closeRecordStore();
		} catch (RecordStoreException e) {
			System.out.println("Score not saved " + e);
		}
	}

	/**
	 * Returns the number that save kept under key, or 0 where there is none.
	 */
	static int load(String key) {
		byte[] data = unnamed.RateMeManager.readRecord(key);
		// Integer.parseInt throws NumberFormatException when the record is not a decimal number.
		return data == null ? 0 : Integer.parseInt(new String(data));
	}
}
