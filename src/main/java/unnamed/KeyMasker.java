/*
 * Keeps a key and a copy of it masked to its first two and last four characters. It logs only
 * messages that contain the key, with the key replaced by the mask.
 */
package unnamed;

public class KeyMasker {

    private static String key = null;

    private static String maskedKey = null;

    public static void setKey(final String key) {
        KeyMasker.key = key;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0 ; i < key.length() ; i++) {
            // For "ABCDEFGHIJ", indices 0, 1 and 6 to 9 stay, giving "AB****GHIJ". Keys of six
            // characters or fewer stay unmasked.
            if (i == 0 || i == 1 || i > key.length()-5) {
                stringBuilder.append(key.charAt(i));
            }
            else {
                stringBuilder.append("*");
            }
        }
        maskedKey = stringBuilder.toString();
    }

    public static void logMasked(final String string) {
        if (key == null) {
            setKey(SettingsStore.getInstance().getString("AppsFlyerKey"));
        }
        else {
            if (string.contains(key)) {
                AfLogger.log(string.replace(key,maskedKey));
            }
        }
    }
}
