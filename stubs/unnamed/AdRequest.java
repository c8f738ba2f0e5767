package unnamed;

/**
 * Stand-in for the ad SDK's interstitial request, so the app runs without the ad service. It
 * carries nothing.
 */
public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
