/*
 * Shows the activity's ad view when an ad loads, and hides it with GONE when loading fails, so the
 * view then takes no layout space.
 */
package unnamed;

import android.view.View;

import com.valrato.beer.cola.DrinkSelectActivity;
import com.google.android.gms.ads.AdListener;

public class DrinkSelectAdListener extends AdListener {

    final DrinkSelectActivity activity;

    public DrinkSelectAdListener(DrinkSelectActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int i) {

        super.onAdFailedToLoad(i);
        // The error code is passed to the superclass but is not otherwise used.
        DrinkSelectActivity.getAdView(activity).setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {

        super.onAdLoaded();
        DrinkSelectActivity.getAdView(activity).setVisibility(View.VISIBLE);
    }
}
