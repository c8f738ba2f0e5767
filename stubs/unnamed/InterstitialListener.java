package unnamed;

/**
 * Stand-in for the ad SDK's interstitial callbacks; InterstitialAdHelper calls them.
 */
public interface InterstitialListener {
	void onAdFailed();

	void onAdLoaded();

	void onAdClosed();
}
