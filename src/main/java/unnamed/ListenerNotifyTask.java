/*
 * Holds the hub and the activity to report. The hub's flags are read when the timer fires, not
 * when the task is created.
 */
package unnamed;

import android.app.Activity;

import java.util.TimerTask;

/**
 * Timer task that tells the listeners the activity went to the background.
 */
class ListenerNotifyTask extends TimerTask {
    final ListenerHub listenerHolder;

    final Activity activity;

    ListenerNotifyTask(final ListenerHub listenerHolder, final Activity activity) {
        this.listenerHolder = listenerHolder;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (listenerHolder.foreground && listenerHolder.paused) {
            // Cleared before notifying, so a later run sees the background state and listeners are
            // told only once. A listener that throws is logged and the rest are still notified.
            listenerHolder.foreground = false;
            for (final ListenerHub.Listener listener : listenerHolder.listeners) {
                try {
                    listener.onBecameBackground(activity);
                } catch (final Exception exc) {
                    AfLogger.logError("Listener threw exception! ", exc);
                }
            }
        }
    }

}
