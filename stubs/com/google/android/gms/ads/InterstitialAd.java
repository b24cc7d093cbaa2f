// Stand-in for the mobile ads SDK's InterstitialAd (no ad server here). A load succeeds at once
// with an empty ad; showing it tells the listener that it closed, as when a user closes it at
// once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Loads an ad. */
    public void a(AdRequest request) {
        loaded = true;
        if (adListener != null) {
            adListener.a();
        }
    }

    /** Sets the listener. */
    public void a(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Whether an ad has loaded. */
    public boolean a() {
        return loaded;
    }

    /** Shows the loaded ad, which is then closed. */
    public void b() {
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
