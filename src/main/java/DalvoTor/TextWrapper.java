package DalvoTor;

import java.util.Vector;

import javax.microedition.lcdui.Font;

final class TextWrapper {

	/**
	 * Breaks text at spaces into lines no wider than width as font measures them. A word longer
	 * than a line stands on a line of its own.
	 */
	static String[] wrap(String text, Font font, int width) {
		Vector lines = new Vector();
		String line = "";
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf(' ', start);
			if (end < 0) {
				end = text.length();
			}
			String word = text.substring(start, end);
			start = end + 1;
			// Repeated, leading or trailing spaces give empty words, and these are skipped.
			if (word.length() == 0) {
				continue;
			}
			// A word starts an empty line whatever its width, so a long word is never split.
			if (line.length() == 0) {
				line = word;
			} else if (font.stringWidth(line + " " + word) <= width) {
				line = line + " " + word;
			} else {
				lines.addElement(line);
				line = word;
			}
		}
		// Empty text gives an empty array.
		if (line.length() > 0) {
			lines.addElement(line);
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
