// Stand-in for the mobile ads SDK's AdListener: the callbacks the ad stand-ins make.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad failed to load, with the SDK's error code. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** The ad loaded. */
    public void onAdLoaded() {
    }

    /** The user closed the ad. */
    public void onAdClosed() {
    }
}
