package unnamed;

import android.content.Context;

/**
 * Stand-in for the ad SDK's interstitial ad, so the app runs without the ad service: loadAd marks
 * an ad loaded at once, and show displays nothing, clears it and reports it closed.
 */
public class InterstitialAdHelper {
	private String adUnitId;
	private InterstitialListener listener;
	private boolean loaded;

	public InterstitialAdHelper(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setListener(InterstitialListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		listener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		listener.onAdClosed();
	}
}
