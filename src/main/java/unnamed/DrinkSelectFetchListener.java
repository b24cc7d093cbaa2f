/*
 * Completion callback for a Void task. On success it logs under the tag shown and activates the
 * fetched values of the config held by DrinkSelectActivity, so that those values take effect for
 * later reads.
 */
package unnamed;

import android.util.Log;

import com.valrato.beer.cola.DrinkSelectActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class DrinkSelectFetchListener implements OnCompleteListener<Void> {

    final DrinkSelectActivity activity;

    public DrinkSelectFetchListener(DrinkSelectActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {

        // Activates the fetched config only when the fetch succeeded. Otherwise the completion is
        // ignored.
        if (task.isSuccessful()) {
            Log.w("sampledev", "sampledev Fetch Succeeded");
            DrinkSelectActivity.getConfig(activity).activateFetched();
        }
    }
}
