package unnamed;

import com.valrato.beer.cola.drinks.BeerSlimeActivity;

/**
 * Posted to the UI thread at the end of a drink: leaves the drink page.
 */
public class ProceedRunnable implements Runnable {

    final BeerSlimeActivity activity;

    public ProceedRunnable(BeerSlimeActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {

        BeerSlimeActivity.proceedToNext(activity);
    }
}
