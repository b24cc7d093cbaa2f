package unnamed;

import android.content.Intent;

import com.valrato.beer.cola.DrinkSelectActivity;
import com.valrato.beer.cola.drinks.BeerSlimeActivity;
import com.google.android.gms.ads.AdListener;

/**
 * The drink page's interstitial listener: once the ad closes, back to the shelf.
 */
public class InterstitialListener extends AdListener {

    final BeerSlimeActivity activity;

    public InterstitialListener(BeerSlimeActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onAdClosed() {

        super.onAdClosed();
        activity.startActivity(new Intent(activity, DrinkSelectActivity.class));
        activity.finish();
    }
}
