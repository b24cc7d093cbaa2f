// Stand-in for the attribution SDK's foreground/background watcher, registered on the
// application's activity lifecycle. A pause schedules a ListenerNotifyTask that reports the
// background after a short delay, unless a resume comes first.
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerHub implements Application.ActivityLifecycleCallbacks {

    static final long BACKGROUND_DELAY_MS = 500;

    public interface Listener {

        void onBecameForeground(Activity activity);

        void onBecameBackground(Activity activity);
    }

    volatile boolean foreground;
    volatile boolean paused;
    final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Timer timer = new Timer("ListenerHub", true);

    ListenerHub(Application application, Listener listener) {
        listeners.add(listener);
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        if (!foreground) {
            foreground = true;
            for (Listener listener : listeners) {
                listener.onBecameForeground(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        timer.schedule(new ListenerNotifyTask(this, activity), BACKGROUND_DELAY_MS);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
