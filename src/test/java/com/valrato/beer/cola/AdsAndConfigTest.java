/*
 * Robolectric tests of the shelf's ads and remote config. They check whether the banner shows, and
 * whether a tapped drink opens at once or only after the full-screen ad is dismissed, depending on
 * the static ad counter. They also check when the config fetch listener activates fetched values.
 * Each test seeds MyApp.adCounter before building the shelf, because the static value carries over
 * from whatever ran before.
 */
package com.valrato.beer.cola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.valrato.beer.cola.drinks.BeerSlimeActivity;
import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.DrinkSelectFetchListener;
import unnamed.RemoteConfig;

@RunWith(RobolectricTestRunner.class)
public class AdsAndConfigTest {

    private DrinkSelectActivity openShelf(int adCounter) {
        MyApp.adCounter = adCounter;
        DrinkSelectActivity shelf = Robolectric.buildActivity(DrinkSelectActivity.class).setup().get();
        // Runs the tasks queued on the main looper during setup, so callbacks of work started
        // there have run before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        return shelf;
    }

    private static Intent tapDrink(DrinkSelectActivity shelf, int position) {
        GridView grid = shelf.findViewById(R.id.grid_shelves);
        View item = grid.getChildAt(position);
        grid.performItemClick(item, position, position);
        // Null when the click started no activity, which is how the ad-visit test sees that the
        // drink is held back.
        return shadowOf(shelf).getNextStartedActivity();
    }

    @Test
    public void bannerShowsOnceLoaded() {
        DrinkSelectActivity shelf = openShelf(1);

        assertEquals(View.VISIBLE, shelf.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void onAnAdVisitTheDrinkOpensOnlyWhenTheAdIsDismissed() {
        // fb_frequency is 3 in map.xml: the visit that counts 4 loads the full-screen ad.
        DrinkSelectActivity shelf = openShelf(3);

        assertNull(tapDrink(shelf, 3));
        assertFalse(shelf.isFinishing());

        // Idling lets the ad's queued callbacks run; only after that is the drink page started and
        // the shelf finished.
        shadowOf(Looper.getMainLooper()).idle();
        Intent drink = shadowOf(shelf).getNextStartedActivity();
        assertEquals(BeerSlimeActivity.class.getName(), drink.getComponent().getClassName());
        assertEquals(3, drink.getIntExtra("type", -1));
        assertTrue(shelf.isFinishing());
    }

    @Test
    public void onOtherVisitsTheDrinkOpensAtOnce() {
        // By the frequency noted in the previous test, a starting counter of 4 is not an ad visit,
        // so the tap opens the drink directly.
        DrinkSelectActivity shelf = openShelf(4);

        Intent drink = tapDrink(shelf, 5);

        assertEquals(BeerSlimeActivity.class.getName(), drink.getComponent().getClassName());
        assertEquals(5, drink.getIntExtra("type", -1));
        assertTrue(shelf.isFinishing());
    }

    @Test
    public void fetchedValuesAreActivatedOnlyWhenTheFetchSucceeded() {
        DrinkSelectActivity shelf = openShelf(1);
        RemoteConfig config = DrinkSelectActivity.getConfig(shelf);
        // The resume's fetch succeeded and its listener activated it: nothing is left waiting.
        assertFalse(config.activateFetched());

        config.fetch(0);
        // A failed task: the listener must leave the fetched values unactivated, so the next
        // activateFetched still finds them and returns true.
        new DrinkSelectFetchListener(shelf).onComplete(new Task<Void>(new Exception("offline")));
        assertTrue(config.activateFetched());

        config.fetch(0);
        // A task with no exception counts as success; the listener activates it, leaving nothing
        // for activateFetched.
        new DrinkSelectFetchListener(shelf).onComplete(new Task<Void>(null));
        assertFalse(config.activateFetched());
    }
}
