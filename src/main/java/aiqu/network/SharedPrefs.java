/*
 * Reads and writes boolean flags in the app's default preferences file, opening it by name on each
 * call.
 */
package aiqu.network;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用默认 SharedPreferences 中的布尔值读写。
 */
public class SharedPrefs {

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean contains(Context context, String key) {
        // Tells a flag that was never written apart from one stored as false.
        return prefs(context).contains(key);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /** 与 PreferenceManager.getDefaultSharedPreferences 同一个文件。 */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }
}
