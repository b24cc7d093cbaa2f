// Stand-in for the full-screen ad SDK's listener interface.
package unnamed;

public interface FullscreenAdListener {

    void onAdDisplayed(AdHandle ad);

    void onAdError(AdHandle ad, AdFailure error);

    void onAdDismissed(AdHandle ad);

    void onAdLoaded(AdHandle ad);

    void onAdClicked(AdHandle ad);
}
