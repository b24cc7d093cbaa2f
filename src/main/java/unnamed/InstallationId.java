/*
 * Returns an identifier for this app installation, resolved once per process and cached in a
 * static field. Lookup tries the value saved in private shared preferences first. Next it tries
 * the text of an older file in the app's files directory, which is copied into preferences and
 * deleted. Failing both, it generates a fresh id. The method is synchronized, so concurrent first
 * calls resolve and store the id only once.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;
import java.util.UUID;

public class InstallationId {

    private static String cachedId = null;

    public synchronized static String getInstallationId(final Context context) {
        if (cachedId == null) {
            final String storedId = loadStoredId(context);
            if (storedId != null) {
                cachedId = storedId;
            } else {
                final File oldPrf = new File(context.getFilesDir(), "AF_INSTALLATION");
                try {
                    if (!oldPrf.exists()) {
                        cachedId = generateInstallationId(context);
                    } else {
                        cachedId = readFileText(oldPrf);
                        oldPrf.delete();
                    }
                    // Saving here means that both a migrated and a generated id are found by
                    // loadStoredId on the next process start.
                    storeId(context, cachedId);
                } catch (final Exception exc) {
                    // Package lookup failures reach the caller as unchecked exceptions.
                    throw new RuntimeException(exc);
                }
            }
        }
        return cachedId;
    }

    private static String readFileText(final File file) {
        byte[] fileContents = null;
        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(file, "r");
            fileContents = new byte[(int) f.length()];
            f.readFully(fileContents);
            f.close();
        } catch (IOException e) {
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (IOException e) {
                }
            }
        }
        // A read failure yields an empty string, and the bytes are decoded with the platform
        // default charset.
        byte[] fileBytes = fileContents == null ? new byte[]{} : fileContents;
        return new String(fileBytes);
    }

    private static String generateInstallationId(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // The id is the install time in milliseconds, a hyphen, then the absolute value of a
            // random long. Systems older than Gingerbread lack firstInstallTime and get a random
            // UUID instead.
            return packageInfo.firstInstallTime + "-" + Math.abs(new Random().nextLong());
        }
        return UUID.randomUUID().toString();
    }

    private static String loadStoredId(Context context) {
        return context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).getString("AF_INSTALLATION", null);
    }

    @SuppressLint("CommitPrefEdits")
    private static void storeId(Context context, String str) {
        SharedPreferences.Editor editor = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).edit();
        editor.putString("AF_INSTALLATION", str);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // apply writes in the background, while commit, used where apply does not exist,
            // writes synchronously.
            editor.apply();
        } else {
            editor.commit();
        }
    }
}
