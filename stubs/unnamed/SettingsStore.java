// Stand-in for the attribution SDK's settings store: string settings kept in memory.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class SettingsStore {

    private static final SettingsStore instance = new SettingsStore();

    private final Map<String, String> values = new HashMap<>();

    public static SettingsStore getInstance() {
        return instance;
    }

    public synchronized void set(String key, String value) {
        values.put(key, value);
    }

    public synchronized String getString(String key) {
        return values.get(key);
    }
}
