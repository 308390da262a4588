/*
 * Timer task that, on each run, scrolls the owner's ads, fills any empty banner slot with the
 * placeholder image and a fixed URL, and now and then reloads the ads.
 */
package DalvoTor;

import java.util.TimerTask;

final class AdRefreshTask extends TimerTask {

	private AdScreen owner;
	private int tickCount = 1;

	public AdRefreshTask(AdScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.scrollAds();
		// Fall back to the placeholder banner while no ad is loaded
		if (AdScreen.topAdImage == null) {
			AdScreen.topAdImage = AdScreen.placeholderImage;
			AdScreen.topAdUrl = "http://www.gamestudio.example/";
		}

		if (AdScreen.bottomAdImage == null) {
			AdScreen.bottomAdImage = AdScreen.placeholderImage;
			AdScreen.bottomAdUrl = "http://www.gamestudio.example/";
		}

		// tickCount starts at 1 and is zeroed before the increment, so refreshAds fires on runs
		// 25, 50, 75 and so on.
		if (tickCount % 25 == 0) {
			owner.refreshAds();
			tickCount = 0;
		}
		tickCount++;
	}
}
