package com.telvotec.x3dgame.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the battery level from ACTION_BATTERY_CHANGED broadcasts in a static field, so it can be
 * read without a receiver instance. The level stays 0 until the first broadcast arrives.
 */
public class BatteryReceiver extends BroadcastReceiver {
    private static volatile int batteryLevel = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // A broadcast without a usable level or scale leaves the last value in place.
        if (level >= 0 && scale > 0) {
            batteryLevel = level * 100 / scale;
        }
    }

    /**
     * Returns the last received battery level in percent (0 to 100).
     */
    public static int getBatteryLevel() {
        return batteryLevel;
    }
}
