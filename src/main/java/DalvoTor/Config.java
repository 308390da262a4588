package DalvoTor;

/**
 * The game's settings. The game supports one screen size only, requiredWidth by requiredHeight;
 * adZoneId and adSiteUrl are handed to the ad service, and adSiteUrl points at this machine.
 */
final class Config {

	/**
	 * On a screen of any other size, the game shows the orientation message and ignores input.
	 */
	static final int requiredWidth = 240;
	static final int requiredHeight = 320;

	static final String adZoneId = "0";
	static final String adSiteUrl = "http://localhost/";
}
