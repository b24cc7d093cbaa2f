/*
 * Advances the splash screen's percentage and opens DrinkSelectActivity when it reaches 100.
 */
package unnamed;

import android.content.Intent;

import com.valrato.beer.cola.DrinkSelectActivity;
import com.valrato.beer.cola.SplashActivity;

public class SplashProgressTask implements Runnable {

    final SplashActivity activity;

    public SplashProgressTask(SplashActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {

        // running flips on each run and progress grows only when it is true, so every two runs add
        // one percent. %02d shows 5 as "05%" and 100 as "100%".
        activity.running = !activity.running;

        if (activity.running) {
            ++activity.progress;
            SplashActivity.getLoadingText(activity).setText(String.format("%02d", activity.progress) + "%");
        }

        // The task re-posts itself with no delay on every run, including the last.
        SplashActivity.getHandler(activity).postDelayed(this, 0L);
        // At 100 the progress runnable is removed and DrinkSelectActivity opens.
        if (activity.progress >= 100) {
            SplashActivity.getHandler(activity).removeCallbacks(SplashActivity.getProgressRunnable(activity));
            Intent intent = new Intent(activity, DrinkSelectActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }

}
