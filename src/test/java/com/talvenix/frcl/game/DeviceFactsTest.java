/*
 * Compares MainActivity's device-information getters with what the Robolectric-shadowed Android
 * system reports: build and screen facts, memory, storage, battery, addresses, network type,
 * location and clipboard. Where a shadow allows it, the test first sets the system value and then
 * reads it back through the activity, so each getter is shown to follow that system state.
 */
package com.talvenix.frcl.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.telvotec.x3dgame.lib.LocationHelper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceFactsTest {

    private final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void deviceAndScreenFactsMatchTheSystem() {
        assertEquals(Build.MODEL, a.getDeviceModel());
        assertEquals(Build.MANUFACTURER, a.getManufacturer());
        assertEquals(Build.VERSION.RELEASE, a.getAndroidVersion());
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), a.getSdkVersion());
        assertEquals("android", a.getOsType());
        DisplayMetrics m = a.getResources().getDisplayMetrics();
        DisplayMetrics r = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay().getRealMetrics(r);
        assertEquals(m.densityDpi, a.getDPI());
        // The metrics getters use the resource display metrics, while getScreenWidth and
        // getScreenHeight use the display's real metrics, which include system decoration.
        assertEquals(m.widthPixels, a.getScreenMetricsWidth(), 0);
        assertEquals(m.heightPixels, a.getScreenMetricsHeight(), 0);
        assertEquals(r.widthPixels, a.getScreenWidth(), 0);
        assertEquals(r.heightPixels, a.getScreenHeight(), 0);
        // The diagonal is the hypotenuse of width and height in inches, each pixels divided by
        // dpi; for example 1080 px at 360 dpi is 3 in and 1440 px at 360 dpi is 4 in, giving 5 in.
        assertEquals(Math.hypot(r.widthPixels / r.xdpi, r.heightPixels / r.ydpi), a.getScreenInches(), 0.01);
        // The bundle id is the package name with its dots removed.
        assertEquals("comtelvotecx3dgame", a.GetBundleID());
        assertEquals("com.telvotec.x3dgame", a.getPkgName());
        assertEquals("12451000", a.getMetaData("com.google.android.gms.version"));
        // A missing meta-data key yields "0", not null.
        assertEquals("0", a.getMetaData("no.such.key"));
        // The test environment gives no usable Wi-Fi address, so the empty result is expected.
        assertEquals("", a.getMacAddress());
    }

    @Test
    public void memoryStorageBatteryAndAddressFactsMatchTheSystem() throws Exception {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 123456789L;
        // The shadow's memory info is what getVailMemory must return, showing it reads
        // ActivityManager.
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertEquals(123456789L, a.getVailMemory());
        assertEquals(Debug.getNativeHeapSize(), a.getNativeHeapSize());
        assertEquals(Debug.getNativeHeapFreeSize(), a.getNativeHeapFreeSize());
        assertTrue(a.getNativeHeapAllocateSize() > 0);
        // Only a non-negative value is required, since the frequency depends on the host.
        assertTrue(a.getCPUMaxFreqKHz() >= 0);
        assertEquals(Runtime.getRuntime().availableProcessors(), a.getNumberOfCPUCores());
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        assertEquals(root, a.getSdcardRootPath());
        // Registers 100 total, 20 free and 10 available blocks; the available size is available
        // blocks times 4096 bytes, 10 × 4096 = 40960.
        ShadowStatFs.registerStats(root, 100, 20, 10);
        assertEquals(10L * 4096, a.getSDCardAvailaleSize());
        // Storage counts as usable while mounted; removed storage must report false.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(a.checkSDCardUsable());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(a.checkSDCardUsable());
        // A missing asset gives null rather than an exception.
        assertNull(a.readBytesFromAssets("none.bin"));
        // Level 30 on a scale of 50 must report 60, the level as a percentage of the scale; the
        // looper is idled so the broadcast reaches the activity's receiver.
        a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 50));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, a.GetBatteryLevel());
        // Collects every non-loopback IPv4 address of the host; the activity's answer must be one
        // of them, or "" when there is none.
        List<String> ips = new ArrayList<>();
        for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress ad : Collections.list(n.getInetAddresses())) {
                if (ad instanceof Inet4Address && !ad.isLoopbackAddress()) ips.add(ad.getHostAddress());
            }
        }
        String ip = a.getLocalIpAddress();
        assertTrue(ip, ips.isEmpty() ? ip.isEmpty() : ips.contains(ip));
    }

    @Test
    public void networkStateFollowsTheActiveNetwork() {
        // Each row pairs a mobile subtype with its generation; for each, exactly the matching isNG
        // check is true and GetNetWorkType returns that generation, such as "4G".
        int[][] mobile = {{TelephonyManager.NETWORK_TYPE_EDGE, 2}, {TelephonyManager.NETWORK_TYPE_UMTS, 3},
                {TelephonyManager.NETWORK_TYPE_LTE, 4}, {TelephonyManager.NETWORK_TYPE_NR, 5}};
        for (int[] g : mobile) {
            setNetwork(ConnectivityManager.TYPE_MOBILE, g[0], NetworkInfo.State.CONNECTED);
            boolean[] is = {a.is2GConnected(), a.is3GConnected(), a.is4GConnected(), a.is5GConnected()};
            for (int i = 0; i < 4; i++) assertEquals(g[1] + "G", i + 2 == g[1], is[i]);
            assertEquals(g[1] + "G", a.CallPlatformFunc("GetNetWorkType", "", ""));
            assertTrue(a.isInternetConnected());
            assertFalse(a.isWifiConnected());
        }
        // A disconnected network counts as no connection even with an LTE subtype, and the type
        // becomes "NONE".
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, NetworkInfo.State.DISCONNECTED);
        assertFalse(a.is4GConnected() || a.isInternetConnected());
        assertEquals("NONE", a.CallPlatformFunc("GetNetWorkType", "", ""));
        setNetwork(ConnectivityManager.TYPE_WIFI, 0, NetworkInfo.State.CONNECTED);
        assertTrue(a.isWifiConnected() && a.isInternetConnected());
        assertFalse(a.is2GConnected() || a.is4GConnected());
        assertEquals("WIFI", a.CallPlatformFunc("GetNetWorkType", "", ""));
        // Having no active network at all also gives "NONE".
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(a.isInternetConnected() || a.isWifiConnected());
        assertEquals("NONE", a.CallPlatformFunc("GetNetWorkType", "", ""));
        TelephonyManager tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
        // Registers the manager for the default data subscription so the data-enabled setting
        // below is what getMobileDataState reads; its second argument is passed as null.
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        shadowOf(tm).setDataEnabled(true);
        assertTrue(MainActivity.getMobileDataState(a, null));
        shadowOf(tm).setDataEnabled(false);
        assertFalse(MainActivity.getMobileDataState(a, null));
    }

    /**
     * The shadow NetworkInfo has no detailed state, is marked available, and carries the given
     * type, subtype and state.
     */
    private void setNetwork(int type, int subtype, NetworkInfo.State state) {
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(null, type, subtype, true, state));
    }

    @Test
    public void locationComesFromLastFixAndTrackingUpdates() throws Exception {
        // LocationHelper keeps the last fix in a static field, so it is cleared first to keep a
        // fix from another test from answering.
        java.lang.reflect.Field last = LocationHelper.class.getDeclaredField("lastLocation");
        last.setAccessible(true);
        last.set(null, null);
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        // With no tracking started, latitude and longitude come from the provider's last known
        // fix.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.5, 121.25));
        assertEquals(31.5, a.getLatitude(), 1e-6);
        assertEquals(121.25, a.getLongitude(), 1e-6);
        // One degree of latitude at a fixed longitude is about 111 km; the result is in metres,
        // with 1 km allowed either way.
        assertEquals(111_000, a.calcGPSDistance(10, 20, 11, 20), 1_000);
        // Without a granted permission, starting must request both fine and coarse location.
        a.startUpdatingLocation();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        shadowOf(a).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The flag is cleared before tracking, so a true read below can only come from the
        // simulated fix.
        a.setPendingUpdate(false);
        a.startUpdatingLocation();
        shadowOf(lm).simulateLocation(fix(40, 116));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isPendingUpdate());
        assertEquals(40, a.getLatitude(), 1e-6);
        a.setPendingUpdate(false);
        assertFalse(a.isPendingUpdate());
        // After stopping, a new fix must neither set the flag nor replace the stored position, so
        // the longitude stays 116.
        a.stopUpdatingLocation();
        shadowOf(lm).simulateLocation(fix(41, 117));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isPendingUpdate());
        assertEquals(116, a.getLongitude(), 1e-6);
    }

    /**
     * Builds a GPS fix stamped with the current time.
     */
    private static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void clipboardGivesCopiedTextAndEmptyShowsToast() {
        // An empty clipboard returns null and shows the toast asserted next; after copying, the
        // same text must come back.
        assertNull(a.getTextFormClipBoard());
        assertEquals("剪贴板为空", ShadowToast.getTextOfLatestToast());
        a.copyToClipBoard("hello");
        assertEquals("hello", a.getTextFormClipBoard());
    }
}
