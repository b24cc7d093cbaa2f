// Stand-in for the attribution SDK's tracker (no attribution server here: nothing is sent). It
// keeps the dev key, watches the app through ListenerHub (registered once per application) and
// records a launch and each move to the background: install id, timestamp and key, signed,
// written to the log with the key masked.
package unnamed;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class AttributionTracker implements ListenerHub.Listener {

    private static final AttributionTracker instance = new AttributionTracker();

    private Application application;

    public static AttributionTracker getInstance() {
        return instance;
    }

    public synchronized void startTracking(Application application, String devKey) {
        SettingsStore.getInstance().set("AppsFlyerKey", devKey);
        if (this.application != application) {
            this.application = application;
            new ListenerHub(application, this);
        }
        record("launch");
    }

    @Override
    public void onBecameForeground(Activity activity) {
    }

    @Override
    public void onBecameBackground(Activity activity) {
        record("background");
    }

    private void record(String event) {
        Map<String, String> data = new HashMap<>();
        data.put("uid", InstallationId.getInstallationId(application));
        data.put("af_timestamp", Long.toString(System.currentTimeMillis()));
        data.put("appsflyerKey", SettingsStore.getInstance().getString("AppsFlyerKey"));
        String signature = new Sha1Signer().buildSignature(data);
        KeyMasker.logMasked(event + " " + data + " af_v=" + signature);
    }
}
