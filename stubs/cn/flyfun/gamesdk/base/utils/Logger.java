// Stand-in for the FlyFun game SDK's logger, written for this project; not the real SDK.
package cn.flyfun.gamesdk.base.utils;

import android.util.Log;

/**
 * Writes debug and error lines under a single tag.
 */
public class Logger {
    private static final String TAG = "FlyFunSdk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
