package unnamed;

/**
 * Stand-in for the ad SDK's full-screen ad callbacks; FullScreenAd calls them.
 */
public interface FullScreenAdListener {
	void onAdOpened();

	void onAdLoaded();

	void onAdClosed();
}
