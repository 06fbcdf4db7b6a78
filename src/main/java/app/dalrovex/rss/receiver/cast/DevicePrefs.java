package app.dalrovex.rss.receiver.cast;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * The receiver's name, shown on the TV, on the control page and in the NSD announcement. Kept in
 * shared preferences; the device model until a name is saved.
 */
public class DevicePrefs {
    private static final String PREFS = "device_prefs";
    private static final String KEY_NAME = "device_name";

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getDeviceName() {
        return prefs.getString(KEY_NAME, Build.MODEL);
    }

    public static void setDeviceName(String name) {
        prefs.edit().putString(KEY_NAME, name).apply();
    }
}
