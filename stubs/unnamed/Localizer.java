package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Small working replacement for the localisation helper, which cannot be had here. It reads the
 * English texts from the key=value resource /res/strings.txt that ships with the game.
 */
public class Localizer {

	private static Localizer instance;
	private Hashtable texts = new Hashtable();

	private Localizer() {
		try {
			InputStream in = getClass().getResourceAsStream("/res/strings.txt");
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			StringBuffer line = new StringBuffer();
			int c;
			do {
				c = reader.read();
				if (c == '\n' || c == -1) {
					String entry = line.toString().trim();
					int split = entry.indexOf('=');
					if (split > 0) {
						texts.put(entry.substring(0, split).trim(), entry.substring(split + 1).trim());
					}
					line.setLength(0);
				} else {
					line.append((char) c);
				}
			} while (c != -1);
			reader.close();
		} catch (Exception e) {
			System.out.println("Strings not loaded " + e);
		}
	}

	/**
	 * Only English ships, so locale is not read.
	 */
	public static synchronized Localizer getInstance(String locale) {
		if (instance == null) {
			instance = new Localizer();
		}
		return instance;
	}

	/**
	 * Returns the key itself where the resource has no text for it.
	 */
	public String getString(String key) {
		String text = (String) texts.get(key);
		return text == null ? key : text;
	}
}
