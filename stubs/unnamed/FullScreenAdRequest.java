package unnamed;

/**
 * Stand-in for the ad SDK's full-screen ad request, so the app runs without the ad service. It
 * carries nothing.
 */
public class FullScreenAdRequest {

	public static class Builder {
		public FullScreenAdRequest build() {
			return new FullScreenAdRequest();
		}
	}
}
