package unnamed;

import java.util.Vector;

/**
 * Stand-in for the ad network client's listener interface, which cannot be had here: the client
 * answers a request through it.
 */
public interface AdListener {

	/**
	 * Element 0 of ads is the ad image and element 1 its link.
	 */
	void adsReceived(Vector ads);

	void adsReceivedError(int error);
}
