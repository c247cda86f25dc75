package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last Play order of each kind in the app's preferences file "order_storage". Each save
 * replaces the previous value; an empty string clears it.
 */
public class OrderStorage {
    private static final String PREFS_NAME = "order_storage";
    public static final String KEY_NOTIFY_ORDER = "notify_order";
    public static final String KEY_LOCAL_ORDER = "local_order";

    /**
     * The order still to be reported to the game's server.
     */
    public static void saveNotifyOrder(Context context, String order) {
        save(context, KEY_NOTIFY_ORDER, order);
    }

    /**
     * The order kept on the device until it is consumed.
     */
    public static void saveLocalOrder(Context context, String order) {
        save(context, KEY_LOCAL_ORDER, order);
    }

    private static void save(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }
}
