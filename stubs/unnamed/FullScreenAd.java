package unnamed;

import android.content.Context;

/**
 * Stand-in for the ad SDK's full-screen ad, so the app runs without the ad service: loadAd marks
 * an ad loaded at once, and show displays nothing, clears it and reports it opened and closed.
 */
public class FullScreenAd {
	private String adUnitId;
	private FullScreenAdListener listener;
	private boolean loaded;

	public FullScreenAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(FullScreenAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(FullScreenAdRequest request) {
		loaded = true;
		listener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		listener.onAdOpened();
		listener.onAdClosed();
	}
}
