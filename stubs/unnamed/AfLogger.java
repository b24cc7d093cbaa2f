// Stand-in for the attribution SDK's logger: writes to android.util.Log.
package unnamed;

import android.util.Log;

public class AfLogger {

    static final String TAG = "Attribution";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void logError(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
