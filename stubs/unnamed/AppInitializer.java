// Stand-in for an SDK's start-up with the Application: there is no service to start here.
package unnamed;

import android.app.Application;

public class AppInitializer {

    public static void initialize(Application application) {
    }
}
