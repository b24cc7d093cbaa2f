// Stand-in for an SDK's start-up with the app's Context: keeps that Context for the stand-ins
// that need it (RemoteConfig reads its defaults through it).
package unnamed;

import android.content.Context;

public class ContextInitializer {

    static Context context;

    public static void initialize(Context context) {
        ContextInitializer.context = context;
    }
}
