package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.valrato.beer.cola.DrinkSelectActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AttributionTest {

    private Application app;

    /** Robolectric keeps statics across tests: start each as a new process would. */
    @Before
    public void newProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        clearStatic(InstallationId.class, "cachedId");
        clearStatic(KeyMasker.class, "key");
        ShadowLog.clear();
    }

    /**
     * Clears a private static field by reflection; the receiver is null because the field is
     * static.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Reads the same preferences file that the tests expect the install id to be stored in.
     */
    private SharedPreferences attributionPrefs() {
        return app.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
    }

    @Test
    public void eachShelfStartKeepsOneInstallId() throws Exception {
        Robolectric.buildActivity(DrinkSelectActivity.class).setup();
        String id = attributionPrefs().getString("AF_INSTALLATION", null);
        assertNotNull(id);

        // Dropping the in-memory id makes the second start read the id back from storage, so a
        // match proves the id was persisted rather than just cached.
        clearStatic(InstallationId.class, "cachedId");
        Robolectric.buildActivity(DrinkSelectActivity.class).setup();
        assertEquals(id, attributionPrefs().getString("AF_INSTALLATION", null));
    }

    @Test
    public void pausingTheShelfReportsTheBackgroundWithTheKeyMasked() throws Exception {
        ActivityController<DrinkSelectActivity> shelf = Robolectric.buildActivity(DrinkSelectActivity.class).setup();

        // ListenerHub answers a pause by scheduling the background notice on its own daemon Timer
        // thread 500 ms later, so the log line arrives asynchronously.
        shelf.pause();

        String logged = null;
        // Polls up to 40 times at 100 ms, about 4 s, which leaves ample margin over the 500 ms
        // delay.
        for (int wait = 0; wait < 40 && logged == null; wait++) {
            Thread.sleep(100);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AfLogger.TAG)) {
                if (item.msg.startsWith("background")) {
                    logged = item.msg;
                }
            }
        }
        assertNotNull(logged);
        // The 20-character key keeps 2 leading and 4 trailing characters, so 20 - 6 = 14 asterisks
        // sit between "YO" and "_KEY".
        assertTrue(logged.contains("YO**************_KEY"));
        assertFalse(logged.contains("YOUR_TRACKER_DEV_KEY"));
    }

    @Test
    public void legacyInstallationFileMovesIntoThePreferences() throws Exception {
        // A plain file in the app's files directory stands in for the older storage of the id; it
        // must be moved into preferences and then deleted.
        File legacy = new File(app.getFilesDir(), "AF_INSTALLATION");
        try (FileOutputStream out = new FileOutputStream(legacy)) {
            out.write("1500000000000-42".getBytes());
        }

        assertEquals("1500000000000-42", InstallationId.getInstallationId(app));
        assertEquals("1500000000000-42", attributionPrefs().getString("AF_INSTALLATION", null));
        assertFalse(legacy.exists());
    }

    @Test
    public void signatureHashesTheKeyUidAndTimestampParts() {
        Map<String, String> data = new HashMap<>();
        data.put("appsflyerKey", "abcdefghij");
        data.put("uid", "1234567890");
        data.put("af_timestamp", "1700000000123");

        // SHA-1 of "abcdefg" + "1234567" + "0000123".
        assertEquals("3628fb54fa1021b07a2600e302f4775b443a251b", new Sha1Signer().buildSignature(data));
    }

    @Test
    public void maskKeepsTwoLeadingAndFourTrailingCharacters() {
        KeyMasker.setKey("abcdefghij");

        KeyMasker.logMasked("key abcdefghij");
        KeyMasker.logMasked("no key here");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(AfLogger.TAG);
        // Only the message that contains the key is logged; "no key here" yields no entry.
        assertEquals(1, logs.size());
        // "abcdefghij" has 10 characters, so 10 - 2 - 4 = 4 asterisks replace "cdef".
        assertEquals("key ab****ghij", logs.get(0).msg);
    }

    @Test
    public void backgroundNoticeGoesOutOnlyWhileForegroundAndPaused() {
        final List<String> heard = new ArrayList<>();
        // The constructor also registers the hub on the application's lifecycle, but this test
        // drives ListenerNotifyTask directly and synchronously with a null activity.
        ListenerHub hub = new ListenerHub(app, new ListenerHub.Listener() {
            public void onBecameForeground(Activity activity) {
            }

            public void onBecameBackground(Activity activity) {
                heard.add("first");
                throw new IllegalStateException("listener failed");
            }
        });
        hub.listeners.add(new ListenerHub.Listener() {
            public void onBecameForeground(Activity activity) {
            }

            public void onBecameBackground(Activity activity) {
                heard.add("second");
            }
        });

        // Foreground but not paused, then paused but not foreground: neither state may send a
        // notice.
        hub.foreground = true;
        hub.paused = false;
        new ListenerNotifyTask(hub, null).run();
        hub.foreground = false;
        hub.paused = true;
        new ListenerNotifyTask(hub, null).run();
        assertTrue(heard.isEmpty());

        // Now both flags are true, so the first run notifies. The thrown exception must not escape
        // run().
        hub.foreground = true;
        new ListenerNotifyTask(hub, null).run();
        new ListenerNotifyTask(hub, null).run();
        // Once: the first run cleared foreground. A failing listener does not stop the next one.
        assertEquals(2, heard.size());
        assertEquals("second", heard.get(1));
        assertFalse(hub.foreground);
    }
}
