/*
 * Starts the app as the launcher would, without naming any activity in the code. The launch intent
 * is read from the package manager, and the splash activity is built from it and its queued work
 * is run. The next started intent, recorded on the application, then gives the shelf activity.
 * Each screen is drawn into a bitmap at display size and saved as a PNG, and its visible text is
 * printed.
 */
package com.valrato.beer.cola;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: launches the app under Robolectric as Android would (the
 * application class and the launcher activity from the manifest, then the activity the splash
 * starts), prints what each screen shows and writes a PNG of each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName turns the manifest's class name into the activity class, and asSubclass
        // fails at once if that class is not an Activity.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView percent = splash.findViewById(R.id.tv_loadperc);
        System.out.println("Splash: " + percent.getText());
        snapshot(splash, "splash.png");

        // Read from the application's shadow, which records activities started from any context,
        // including the splash.
        Intent next = shadowOf(app).getNextStartedActivity();
        Activity shelf = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = snapshot(shelf, "shelf.png");
        ShelvesView grid = root.findViewById(R.id.grid_shelves);
        System.out.println("Shelf:");
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each grid child is a shelf item whose title view carries the drink name printed
            // here.
            TextView title = grid.getChildAt(i).findViewById(R.id.title);
            System.out.println("  " + title.getText());
        }
    }

    private static View snapshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The decor view is measured and laid out exactly to the display size before drawing, so
        // it matches the bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves to target/ under the working directory; FileOutputStream
        // throws if that directory does not exist.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getPath());
        // Returned so the caller can look up views in the same laid-out tree.
        return root;
    }
}
