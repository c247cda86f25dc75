/*
 * Decides whether the device has a display notch and how much height to reserve for it. hasNotch()
 * is the entry point. It stores the application context in the shared static appContext, then asks
 * the platform cutout API or else a chain of vendor probes that read that context.
 * getNotchHeight() calls hasNotch() before it reads appContext itself. It reports the system
 * status bar height as the notch size, or 0 when there is no notch or the global force_black
 * setting is 1. The vendor probes reach system classes by reflection and report no notch when a
 * lookup fails.
 */
package com.telvotec.x3dgame.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 刘海屏适配工具类
 */
public class NotchScreenHelper {
    /**
     * These are the codes returned by getDeviceBrand(); 0 means none of the listed brands matched.
     */
    public static final int BRAND_OPPO = 1;
    public static final int BRAND_HUAWEI = 2;
    public static final int BRAND_VIVO = 3;
    public static final int BRAND_XIAOMI = 4;
    /**
     * Flag passed to FtFeature.isFeatureSupport in hasVivoNotch().
     */
    private static final int vivoNotchFeature = 0x00000020;// 是否有刘海屏
    private static final int notchMargin = 8;
    /**
     * Written only by hasNotch(). getNotchHeight() and the private probes dereference it, so
     * hasNotch() must have run before them.
     */
    private static Context appContext;
    /**
     * getDefaultNotchSize() returns this as is; nothing in this class changes it.
     */
    private static int defaultNotchSize = 80;

    public static int getDeviceBrand() {
        // Matching is by substring on the trimmed, upper-cased brand. For example, " honor "
        // becomes "HONOR" and maps to BRAND_HUAWEI, the same code as HUAWEI.
        String brand = android.os.Build.BRAND.trim().toUpperCase();
        Logger2.info("NotchScreenAdjustHelper", "getDeviceBrand()->" + brand);
        if (brand.contains("HUAWEI")) {
            Log.d("device brand", "HUAWEI");
            return BRAND_HUAWEI;
        } else if (brand.contains("HONOR")) {
            Log.d("device brand", "HONOR");
            return BRAND_HUAWEI;
        } else if (brand.contains("OPPO")) {
            Log.d("device brand", "OPPO");
            return BRAND_OPPO;
        } else if (brand.contains("VIVO")) {
            Log.d("device brand", "VIVO");
            return BRAND_VIVO;
        } else if (brand.contains("XIAOMI")) {
            Log.d("device brand", "XIAOMI");
            return BRAND_XIAOMI;
        }
        return 0;
    }

    public static int getNotchHeight(Activity act) {
        // The brand only feeds the log lines in this method.
        int notchBrand = getDeviceBrand();
        boolean hasNotch = hasNotch(act);
        if (hasNotch) {
            // appContext was just set by hasNotch(). A missing setting reads as 0; the value 1
            // forces a result of 0 even when a notch is present.
            int forceBlack = Settings.Global.getInt(appContext.getContentResolver(), "force_black", 0);
            if (forceBlack == 1)// 不允许刘海屏
            {
                return 0;
            }
            // The display size is only logged and takes no part in the result.
            DisplayMetrics dm = new DisplayMetrics();
            act.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int displayWidth = dm.widthPixels;
            int displayHeight = dm.heightPixels;
            Logger2.info("NotchScreenAdjustHelper", "displayWidth = " + displayWidth + ", " + "displayHeight = " + displayHeight + "\n");
            int notchSize = 0;

            // The notch size is the framework's status_bar_height dimension in pixels. If that
            // resource is absent, its id is 0 and the method returns 0 even though a notch was
            // found.
            int resourceId = act.getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                notchSize = act.getResources().getDimensionPixelSize(resourceId);
            }
            Logger2.info("NotchScreenAdjustHelper", "HasNotchScreen!---brand=" + notchBrand + "\n" + "NotchSize=" + notchSize + "!");
            return notchSize;
        } else {
            Logger2.info("NotchScreenAdjustHelper", "NoNotchScreen!---brand=" + notchBrand + "\n");
        }

        return 0;
    }

    private static int dpToPx(Context mContext, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, mContext.getResources().getDisplayMetrics());
    }

    public static int getHuaweiNotchSize(Context context) {
        // Starts as {0, 0}, so any reflection failure makes the method return 0.
        int ret[] = new int[]{0, 0};
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // The vendor method is static, and the method returns index 1 of the array it gives
            // back.
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("NotchScreenUtil", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("NotchScreenUtil", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("NotchScreenUtil", "getNotchSize Exception");
        }
        return ret[1];
    }

    public static int getDefaultNotchSize() {
        return defaultNotchSize;
    }

    public static int getDefaultNotchHeight(Context ctx) {
        // Converts 27 dp using the display density; at density 3.0 that gives 27 × 3 = 81 px.
        return dpToPx(ctx, 27);
    }

    /**
     * Performs the same status_bar_height lookup as getNotchHeight(), returning 0 when the
     * resource does not exist.
     */
    private static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Invokes the static hasNotchInScreen on the vendor utility class. A missing class, a missing
     * method or any other error yields false.
     */
    private static boolean hasHuaweiNotch() {
        try {
            ClassLoader classLoader = appContext.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("NotchAdjustHelper", "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("NotchAdjustHelper", "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("NotchAdjustHelper", "hasNotchAtHuawei Exception");
        } catch (Throwable e) {
            // 其他错误视为无刘海
        }
        return false;
    }

    private static boolean hasOppoNotch() {
        String packageName = appContext.getPackageName();
        final PackageManager packageManager = appContext.getPackageManager();
        // The probe runs only when the package manager reports this vendor feature; otherwise the
        // method returns false at once.
        if (packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
            try {
                ClassLoader classLoader = appContext.getClassLoader();
                Class displayCompatUtils = classLoader.loadClass("com.color.util.ColorDisplayCompatUtils");
                Method get = displayCompatUtils.getMethod("inInstalledCompatPkgList", int.class);
                boolean ret = (boolean) get.invoke(displayCompatUtils, packageName);
                // The vendor result is inverted: true from the call yields false here, and false
                // yields true. Any reflection failure falls through to false.
                return !ret;
            } catch (ClassNotFoundException e) {
                Log.e("NotchAdjustHelper", "hasNotchAtOppo ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Log.e("NotchAdjustHelper", "hasNotchAtOppo NoSuchMethodException");
            } catch (Exception e) {
                Log.e("NotchAdjustHelper", "hasNotchAtOppo Exception");
            } catch (Throwable e) {
                // 其他错误视为无刘海
            }
        }
        return false;
    }

    private static boolean hasVivoNotch() {
        try {
            ClassLoader classLoader = appContext.getClassLoader();
            Class ftFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // Asks the vendor feature API about vivoNotchFeature. Any failure, including a missing
            // class, yields false.
            return (boolean) get.invoke(ftFeature, vivoNotchFeature);
        } catch (ClassNotFoundException e) {
            Log.e("NotchAdjustHelper", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("NotchAdjustHelper", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("NotchAdjustHelper", "hasNotchAtVivo Exception");
        } catch (Throwable e) {
            // 其他错误视为无刘海
        }
        return false;
    }

    private static boolean hasXiaomiNotch() {
        int notchAtXiaomi = 0;
        // The comparison is exact and case-sensitive, so other spellings of the manufacturer skip
        // the property read and give false.
        if (android.os.Build.MANUFACTURER.equals("Xiaomi")) {
            ClassLoader classLoader = appContext.getClassLoader();
            try {
                Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
                Method get = SystemProperties.getMethod("getInt", String.class, int.class);
                // Reads the integer system property ro.miui.notch with a default of 0. A caught
                // reflection failure leaves notchAtXiaomi at 0.
                notchAtXiaomi = (Integer) get.invoke(SystemProperties, "ro.miui.notch", 0);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        if (notchAtXiaomi == 1) {
            Log.i("NotchAdjustHelper", "hasNotchAtXiaomi:true");
        } else {
            Log.i("NotchAdjustHelper", "hasNotchAtXiaomi:false");
        }
        // Only the value 1 counts as a notch.
        return notchAtXiaomi == 1;
    }

    /**
     * Also stores act's application context in appContext, which getNotchHeight() and the vendor
     * checks depend on. On API 28+ with insets available, the platform cutout decides: no cutout,
     * or a window in LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER, means false. Before API 28, or while the
     * root insets are still null (view not attached), it falls back to the vendor checks.
     */
    public static boolean hasNotch(Activity act) {
        appContext = act.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = act.getWindow().getDecorView();
            WindowInsets insets = decorView.getRootWindowInsets();
            if (insets != null) {
                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout == null) {
                    Logger2.error("NotchScreenAdjustHelper", "displayCutout is null!");
                    return false;
                }
                int displayCutoutMode = act.getWindow().getAttributes().layoutInDisplayCutoutMode;
                if (displayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER) {
                    Logger2.error("NotchScreenAdjustHelper", "layoutInDisplayCutoutMode is " + displayCutoutMode);
                    return false;
                }
                return true;
            }
        }
        // Reached before API 28 or while the root insets are null. The probes short-circuit in
        // this order, so each one runs only if the one before it returned false.
        return hasXiaomiNotch() || hasHuaweiNotch() || hasOppoNotch() || hasVivoNotch();
    }
}
