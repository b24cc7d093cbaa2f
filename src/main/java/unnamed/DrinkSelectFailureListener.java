/*
 * Failure callback tied to DrinkSelectActivity whose onFailure does nothing, so a failed task is
 * dropped without logging or retry.
 */
package unnamed;

import com.valrato.beer.cola.DrinkSelectActivity;
import com.google.android.gms.tasks.OnFailureListener;

public class DrinkSelectFailureListener implements OnFailureListener {

    final DrinkSelectActivity activity;

    public DrinkSelectFailureListener(DrinkSelectActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
    }

}
