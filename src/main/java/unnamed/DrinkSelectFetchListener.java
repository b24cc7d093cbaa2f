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

        // Calls b() on the activity's config only when task.a() is true. Otherwise the completion
        // is ignored.
        if (task.a()) {
            Log.w("sampledev", "sampledev Fetch Succeeded");
            DrinkSelectActivity.getConfig(activity).b();
        }
    }
}
