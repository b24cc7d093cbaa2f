/*
 * Robolectric tests, drawn with native graphics, of the splash and the shelf. They cover the
 * splash's percentage count and hand-over to the shelf, the six drink titles in order, and item
 * recycling after a scroll on a small screen. They also cover the selector's pressed fade. Pixels
 * are checked by drawing a drawable into a small bitmap and reading its centre.
 */
package com.valrato.beer.cola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valrato.beer.cola.drinks.BeerSlimeActivity;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.PressedStateDrawable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShelfTest {

    @Test
    public void splashCountsToHundredThenOpensTheShelf() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        SplashActivity splash = controller.create().get();
        // Back pressed while the splash is only created must not finish it.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());

        controller.start().resume().visible();
        // Runs the splash's re-posted progress steps until the count reaches 100 and the shelf is
        // started.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("100%", ((TextView) splash.findViewById(R.id.tv_loadperc)).getText().toString());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DrinkSelectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void shelfShowsTheSixDrinksInOrder() {
        DrinkSelectActivity shelf = Robolectric.buildActivity(DrinkSelectActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShelvesView grid = shelf.findViewById(R.id.grid_shelves);

        String[] expected = {"Lager Beer", "Wheat Beer", "Golden Ale", "Champagne", "Cola Drink", "Energy Drink"};
        // Titles are matched child by child, so the grid must hold exactly these six, one per
        // child, in this order.
        assertEquals(expected.length, grid.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.title);
            assertEquals(expected[i], title.getText().toString());
        }
    }

    @Test
    @Config(qualifiers = "w427dp-h240dp-land")
    public void scrolledShelfRecyclesItemsForTheirNewDrinks() {
        DrinkSelectActivity shelf = Robolectric.buildActivity(DrinkSelectActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShelvesView grid = shelf.findViewById(R.id.grid_shelves);
        assertTrue(grid.getChildCount() < 6);

        // Selecting the last position scrolls it into view; the last two children then show
        // positions 4 and 5.
        grid.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        int last = grid.getChildCount() - 1;
        assertEquals(5, grid.getLastVisiblePosition());
        String[] expected = {"Cola Drink", "Energy Drink"};
        for (int i = 0; i < 2; i++) {
            View view = grid.getChildAt(last - 1 + i);
            TextView title = view.findViewById(R.id.title);
            TextView shadow = view.findViewById(R.id.shadow);
            assertEquals(expected[i], title.getText().toString());
            // Index 3 of getCompoundDrawables is the bottom drawable. assertSame demands the very
            // instances held in drinkMap, so a reused view must have taken the new drink's image
            // and shadow rather than kept the old ones.
            assertSame(shelf.drinkMap.get(expected[i]).getImage(), title.getCompoundDrawables()[3]);
            assertSame(shelf.drinkMap.get(expected[i]).getShadow(), shadow.getCompoundDrawables()[3]);
        }

        View item = grid.getChildAt(last);
        // The id comes from the adapter, so the click carries the same id a real tap on position 5
        // would.
        grid.performItemClick(item, 5, grid.getItemIdAtPosition(5));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(shelf).getNextStartedActivity();
        assertEquals(BeerSlimeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("type", -1));
    }

    @Test
    public void progressStepsEverySecondRunWithTwoDigitsAndStopsAtHundred() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // The progress runnable is run by hand here, outside the looper, so each call is exactly
        // one step.
        Runnable task = SplashActivity.getProgressRunnable(splash);
        TextView text = splash.findViewById(R.id.tv_loadperc);

        task.run();
        // The count advances only on every second run: the first run leaves 0, the second shows
        // 01%, padded to two digits.
        assertEquals(0, splash.progress);
        task.run();
        assertEquals(1, splash.progress);
        assertEquals("01%", text.getText().toString());

        // Jumping to 98, the next two runs give 99 without finishing; two more give 100, and only
        // then does the splash finish.
        splash.progress = 98;
        task.run();
        task.run();
        assertFalse(splash.isFinishing());
        task.run();
        task.run();
        assertEquals("100%", text.getText().toString());
        assertTrue(splash.isFinishing());

        // The runnable's own re-posts were removed at 100, so the count stays there.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, splash.progress);
    }

    @Test
    public void pressedSelectorFadesToTheBlueSpotlightAndBack() {
        DrinkSelectActivity shelf = Robolectric.buildActivity(DrinkSelectActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShelvesView grid = shelf.findViewById(R.id.grid_shelves);
        View item = grid.getChildAt(0);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();

        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // One second of looper time lets the press timeouts fire, so the item becomes pressed and
        // the selector switches to its pressed drawable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(grid.getSelector().getCurrent() instanceof PressedStateDrawable);
        int blue = draw(grid.getSelector());
        // A blue-dominated centre pixel shows that the pressed layer has faded in.
        assertTrue(Color.blue(blue) > Color.red(blue));

        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, y, 0));
        // Another second after release lets the selector settle back on its normal state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Released, the selector is back to the spotlight that was never prepared: nothing shows.
        assertEquals(0, Color.alpha(draw(grid.getSelector())));
    }

    private static int draw(Drawable drawable) {
        // A 64x64 bitmap, with the drawable's bounds set to fill it; the pixel at (32, 32) is
        // returned as an ARGB int.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 64, 64);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(32, 32);
    }
}
