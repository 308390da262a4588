package DalvoTor;

/**
 * Keeps the full-screen ad's two slots filled in the background.
 */
final class AdLoader implements Runnable {

	private FullScreenAd ad;

	public AdLoader(FullScreenAd ad) {
		this.ad = ad;
	}

	public final void run() {
		try {
			// The first request waits until MainMidlet has given the ad its screen size.
			while (ad.screenWidth == 0 || ad.screenHeight == 0) {
				Thread.sleep(100);
			}
			// Each new request comes five seconds after the last; an interrupt ends the loader.
			while (true) {
				ad.requestAd();
				Thread.sleep(5000);
			}
		} catch (InterruptedException e) {
		}
	}
}
