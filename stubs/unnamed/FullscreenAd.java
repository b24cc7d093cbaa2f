// Stand-in for the full-screen ad SDK's interstitial (no ad server here). A load succeeds at once
// with an empty ad; show() tells the listener that the ad was displayed, and then, on the main
// looper's next turn, that it was dismissed, as when a user closes it at once.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FullscreenAd implements AdHandle {

    private FullscreenAdListener listener;
    private boolean loaded;

    public FullscreenAd(Context context, String placementId) {
    }

    public void setAdListener(FullscreenAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        if (listener != null) {
            final FullscreenAdListener shown = listener;
            shown.onAdDisplayed(this);
            new Handler(Looper.getMainLooper()).post(() -> shown.onAdDismissed(this));
        }
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
