package com.telvotec.x3dgame.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Static device, network, screen, memory and storage queries. setAppContext must run before any
 * other call; the stored context is the activity, which showAlertDialog needs.
 */
public class DeviceInfo {
    private static final String TAG = "DeviceInfo";

    private static Context context;

    public static void setAppContext(Context c) {
        context = c;
    }

    /**
     * Returns the app's cache directory path ending in a file separator.
     */
    public static String getCachePath() {
        return context.getCacheDir().getAbsolutePath() + File.separator;
    }


    /**
     * Returns "NONE" when no network is connected, "WIFI" for Wi-Fi, "2G"/"3G"/"4G"/"5G" or
     * "MOBILE" for mobile, and the type name (for example "ETHERNET") for any other kind.
     */
    public static String getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return getMobileGeneration(info.getSubtype());
        }
        return info.getTypeName();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiStateConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True when the active network is a connected 2G mobile network.
     */
    public static boolean is2GConnected() {
        return isMobileGenerationActive("2G");
    }

    /**
     * True when the active network is a connected 3G mobile network.
     */
    public static boolean is3GConnected() {
        return isMobileGenerationActive("3G");
    }

    /**
     * True when the active network is a connected 4G mobile network.
     */
    public static boolean is4GConnected() {
        return isMobileGenerationActive("4G");
    }

    /**
     * True when the active network is a connected 5G mobile network.
     */
    public static boolean is5GConnected() {
        return isMobileGenerationActive("5G");
    }

    /**
     * Returns the first non-loopback IPv4 address of any interface, or "" when there is none.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return "";
            }
            while (interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Logger2.error(TAG, "getLocalIpAddress: " + e.getMessage());
        }
        return "";
    }

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    private static boolean isMobileGenerationActive(String generation) {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_MOBILE
                && generation.equals(getMobileGeneration(info.getSubtype()));
    }

    /**
     * Maps a TelephonyManager.NETWORK_TYPE_* subtype to "2G", "3G", "4G" or "5G", and any other
     * subtype to "MOBILE".
     */
    private static String getMobileGeneration(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }


    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Returns the OS type, always "android"; the context is not read.
     */
    public static String getOsType(Context c) {
        return "android";
    }

    /**
     * Returns the battery level in percent as last reported to BatteryReceiver.
     */
    public static int getBatteryLevel() {
        return BatteryReceiver.getBatteryLevel();
    }


    public static int getDpi() {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Returns the full display width in pixels, including system bar areas.
     */
    public static float getScreenWidth() {
        return getRealMetrics().widthPixels;
    }

    /**
     * Returns the full display height in pixels, including system bar areas.
     */
    public static float getScreenHeight() {
        return getRealMetrics().heightPixels;
    }

    /**
     * Returns the width in pixels from the app's resources, which may exclude system bars.
     */
    public static float getScreenMetricsWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Returns the height in pixels from the app's resources, which may exclude system bars.
     */
    public static float getScreenMetricsHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Returns the physical screen diagonal in inches, from the real pixel size and xdpi/ydpi.
     */
    public static float getScreenDiagonal() {
        DisplayMetrics metrics = getRealMetrics();
        double widthInches = metrics.widthPixels / metrics.xdpi;
        double heightInches = metrics.heightPixels / metrics.ydpi;
        return (float) Math.sqrt(widthInches * widthInches + heightInches * heightInches);
    }

    private static DisplayMetrics getRealMetrics() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }


    /**
     * Opens url with ACTION_VIEW. A missing handler is logged, not thrown.
     */
    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.error(TAG, "openUrl: no activity for " + url);
        }
    }

    /**
     * Shows the update alert with message desc: the button labelled downlad opens updateUrl, the
     * button labelled konwBtn only closes the dialog. buttonListStr is not read. Must run on the
     * UI thread, with an activity as the stored context.
     */
    public static void showAlertDialog(String desc, String downlad, String buttonListStr, String konwBtn, final String updateUrl) {
        new AlertDialog.Builder(context)
                .setMessage(desc)
                .setPositiveButton(downlad, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openUrl(updateUrl);
                    }
                })
                // A null listener is enough: the dialog dismisses itself after a button click.
                .setNegativeButton(konwBtn, null)
                .show();
    }


    public static long getNativeHeapSize() {
        return Debug.getNativeHeapSize();
    }

    public static long getNativeHeapAllocated() {
        return Debug.getNativeHeapAllocatedSize();
    }

    public static long getNativeHeapFree() {
        return Debug.getNativeHeapFreeSize();
    }

    /**
     * Returns the system's available memory in bytes (ActivityManager.MemoryInfo.availMem).
     */
    public static long getAvailableMemory() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.availMem;
    }

    /**
     * Returns the highest cpuinfo_max_freq over all cores in kHz, or 0 when none can be read.
     */
    public static int getMaxCpuFreq() {
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles();
        if (cpus == null) {
            return 0;
        }
        int maxFreq = 0;
        for (File cpu : cpus) {
            if (!cpu.getName().matches("cpu\\d+")) {
                continue;
            }
            File freqFile = new File(cpu, "cpufreq/cpuinfo_max_freq");
            try (BufferedReader reader = new BufferedReader(new FileReader(freqFile))) {
                String line = reader.readLine();
                if (line != null) {
                    maxFreq = Math.max(maxFreq, Integer.parseInt(line.trim()));
                }
            } catch (IOException | NumberFormatException e) {
                // An offline core or a missing cpufreq entry is skipped.
            }
        }
        return maxFreq;
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }


    /**
     * Returns the external storage root the game writes to.
     */
    public static String getSdcardRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Returns the bytes available at the external storage root, or 0 when it can't be queried.
     */
    public static long getAvailableStorage() {
        try {
            return new StatFs(getSdcardRootPath()).getAvailableBytes();
        } catch (Exception e) {
            Logger2.error(TAG, "getAvailableStorage: " + e.getMessage());
            return 0;
        }
    }

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Returns the whole content of the named asset, or null when it can't be read.
     */
    public static byte[] readAssetBytes(String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Logger2.error(TAG, "readAssetBytes " + name + ": " + e.getMessage());
            return null;
        }
    }
}
