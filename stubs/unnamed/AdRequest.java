package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Plain stand-in for the ad network's client, which cannot be had here. It answers the listener
 * as the network would, without any network: a blank image of the size asked for, with siteUrl as
 * the ad's link.
 */
public class AdRequest {

	private int width, height;
	private AdListener listener;
	private String siteUrl;

	public AdRequest(MIDlet midlet, String zoneId, int width, int height, AdListener listener,
			String siteUrl, String testMode) {
		this.width = width;
		this.height = height;
		this.listener = listener;
		this.siteUrl = siteUrl;
	}

	public void requestAds() {
		if (width <= 0 || height <= 0) {
			listener.adsReceivedError(0);
			return;
		}
		Vector ads = new Vector();
		ads.addElement(Image.createImage(width, height));
		ads.addElement(siteUrl);
		listener.adsReceived(ads);
	}
}
