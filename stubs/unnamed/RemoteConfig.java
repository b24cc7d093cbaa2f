// Stand-in for the remote-config SDK. Defaults come from an XML resource (a defaultsMap of entry,
// key and value elements), read through the Context that ContextInitializer keeps. There is no
// config server: a fetch succeeds with nothing new, and activateFetched() makes the fetched values active.
package unnamed;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class RemoteConfig {

    private static RemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    /** The values of the last fetch, until activateFetched() makes them active; null when none is waiting. */
    private Map<String, String> fetched;
    private RemoteConfigSettings settings = new RemoteConfigSettings.Builder().build();

    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    public void setDefaults(int xmlResId) {
        XmlResourceParser parser = ContextInitializer.context.getResources().getXml(xmlResId);
        try {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    defaults.put(key, parser.getText().trim());
                    key = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad remote-config defaults resource", e);
        } finally {
            parser.close();
        }
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }

    public RemoteConfigInfo getInfo() {
        return new RemoteConfigInfo(settings);
    }

    /** Active values first, then defaults, else 0. */
    public long getLong(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? 0L : Long.parseLong(value);
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        fetched = new HashMap<>(active);
        return new Task<Void>(null);
    }

    /** Makes the fetched values active; false when no fetch is waiting. */
    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }
}
