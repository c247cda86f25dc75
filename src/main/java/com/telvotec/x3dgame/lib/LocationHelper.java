package com.telvotec.x3dgame.lib;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Static location state for the game. setContext must run before any other call. The game polls
 * isPendingUpdate to learn that a new fix arrived, and clears the flag with setPendingUpdate.
 */
public class LocationHelper {
    private static final String[] TRACKED_PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private static Context context;
    private static volatile Location lastLocation = null;
    private static volatile boolean pendingUpdate = false;
    private static LocationListener listener = null;

    public static void setContext(Context c) {
        context = c;
    }

    /**
     * Returns the latitude of the last fix, or 0 when there is none.
     */
    public static double getLatitude() {
        Location location = getLastFix();
        return location != null ? location.getLatitude() : 0;
    }

    /**
     * Returns the longitude of the last fix, or 0 when there is none.
     */
    public static double getLongitude() {
        Location location = getLastFix();
        return location != null ? location.getLongitude() : 0;
    }

    /**
     * Returns the distance in metres between the two points, as computed by
     * Location.distanceBetween.
     */
    public static double distanceBetween(float fromLat, float fromLon, float toLat, float toLon) {
        float[] results = new float[1];
        Location.distanceBetween(fromLat, fromLon, toLat, toLon, results);
        return results[0];
    }

    /**
     * Without ACCESS_FINE_LOCATION this only starts the permission request and returns; tracking
     * starts on a later call after the grant. With it, updates are requested from whichever of
     * the GPS and network providers are enabled, delivered on the main looper. Calling it again
     * re-registers the same listener.
     */
    public static void startTracking() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Android 12+ ignores a request for fine location without coarse location.
            PermissionHelper.checkPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
            return;
        }
        LocationManager manager = getLocationManager();
        if (manager == null) {
            return;
        }
        if (listener == null) {
            listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    lastLocation = location;
                    pendingUpdate = true;
                }

                // Before API 30 these methods have no default body, so they are implemented here.
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
        }
        for (String provider : TRACKED_PROVIDERS) {
            if (manager.isProviderEnabled(provider)) {
                // Zero interval and distance: every fix the provider produces is delivered.
                manager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
            }
        }
    }

    /**
     * Removes the updates started by startTracking. The last fix and the flag are kept.
     */
    public static void stopTracking() {
        LocationManager manager = getLocationManager();
        if (manager != null && listener != null) {
            manager.removeUpdates(listener);
        }
    }

    /**
     * Returns true when a new fix has arrived since the flag was last cleared.
     */
    public static boolean isPendingUpdate() {
        return pendingUpdate;
    }

    /**
     * Sets the new-fix flag to the given value; the game passes false after reading the fix.
     */
    public static void setPendingUpdate(boolean value) {
        pendingUpdate = value;
    }

    private static LocationManager getLocationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Returns the fix from tracking if one arrived, else the newest last known location over all
     * providers, or null when there is none or location access is denied.
     */
    private static Location getLastFix() {
        if (lastLocation != null) {
            return lastLocation;
        }
        LocationManager manager = getLocationManager();
        if (manager == null) {
            return null;
        }
        Location newest = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            Logger2.error("LocationHelper", "getLastKnownLocation: " + e.getMessage());
        }
        return newest;
    }
}
