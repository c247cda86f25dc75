/*
 * Runs a runtime permission flow for one activity, all through static state. start stores the
 * requested permissions, the activity and the listener, then checkPermissions asks the system for
 * whatever is missing. The host activity must forward its onRequestPermissionsResult and
 * onActivityResult calls to handlePermissionsResult and onActivityResult, and both of these run
 * checkPermissions again. When a permission in extraPermissions stays denied, a dialog either
 * sends the user to the app's settings page, whose return triggers another check, or finishes the
 * activity and exits the process. The listener's onGranted is called once the check passes.
 */
package com.telvotec.x3dgame.lib;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PermissionManager {
    private static String TAG = "com.telvotec.x3dgame.lib.m";
    private static Activity activity;
    private static final int REQUEST_CODE = 100;
    private static final String PACKAGE_PREFIX = "package:";
    /**
     * Counts checkPermissions calls since the last start or grant; the value 1 marks the first
     * round, in which every ungranted permission is requested.
     */
    private static int requestCount;
    /**
     * Permissions asked for through the system dialog; replaced by the array given to start.
     */
    private static String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Merged into extraPermissions on every start, so after start these are checked in the
     * settings-dialog stage too.
     */
    private static String[] defaultPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Permissions that must be granted before onGranted; a denied one leads to the settings dialog
     * rather than to another system request.
     */
    private static List<String> extraPermissions = new ArrayList<String>();


    /**
     * Appends each name not already present; the comparison is case-sensitive, so repeated starts
     * do not grow the list with the same names.
     */
    public static void addPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (!extraPermissions.contains(permission)) {
                extraPermissions.add(permission);
            }
        }
    }

    /**
     * Checks each name against the fields of Manifest.permission by reflection after dropping the
     * android.permission. prefix, e.g. android.permission.CAMERA is looked up as the field CAMERA.
     * All bad names are gathered into one error log instead of stopping at the first.
     */
    private static boolean validatePermissionNames(String[] permissions) {
        boolean success = true;
        String msg = "请检查以下权限名字合法性：";
        for (String permission : permissions) {
            try {
                String fieldName = permission;
                if (permission.contains("android.permission.")) {
                    fieldName = permission.replace("android.permission.", "");
                }
                Manifest.permission.class.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                msg += (permission + ",");
                e.printStackTrace();
                success = false;
            }
        }
        if (!success)
            Log.e(TAG, msg);
        return success;
    }

    /**
     * Resetting the counter makes the next round behave as a first request again. Relies on the
     * listener set by start.
     */
    private static void notifyGranted() {
        requestCount = 0;
        listener.onGranted();
    }

    /**
     * Reused buffer holding the permissions to request in the current round; cleared at the start
     * of each check.
     */
    private static List<String> missingPermissions = new ArrayList<String>();
    private static PermissionGrantedListener listener = null;

    /**
     * Stores the activity, and start keeps an activity that is already set and not finishing or
     * destroyed, so this one wins over the one passed to start later. Needs a drawable named
     * splash2 in the app package.
     */
    public static LinearLayout createSplashLayout(Activity activity) {
        PermissionManager.activity = activity;
        LinearLayout ll = new LinearLayout(PermissionManager.activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ll.setOrientation(LinearLayout.VERTICAL);
        Drawable background = PermissionManager.activity.getResources().getDrawable(PermissionManager.activity.getResources().getIdentifier("splash2", "drawable", PermissionManager.activity.getPackageName()));
        ll.setBackground(background);
        ll.setLayoutParams(layoutParams);
        return ll;
    }

    /**
     * Case-insensitive membership test on extraPermissions; returns false when the list is null or
     * empty.
     */
    private static boolean containsIgnoreCase(String str) {
        if (extraPermissions == null || extraPermissions.size() == 0)
            return false;
        for (String s1 : extraPermissions) {
            if (s1.equalsIgnoreCase(str)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Only REQUEST_CODE, which the settings page is launched with, triggers a recheck; other
     * request codes are ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        //在Activity中重写onActivityResult来实现用户手动操作Settings
        if (requestCode == REQUEST_CODE) {
            checkPermissions();
        }
    }

    /**
     * The arguments are not read: the grant state is queried again from the system, so the outcome
     * does not depend on what this callback reports.
     */
    public static void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult");
        checkPermissions();
    }

    private static void checkPermissions() {
        requestCount++;
        missingPermissions.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (activity.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {

                //第一次弹出请求或者是用户没有点击不再询问
                if (requestCount == 1 || activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    missingPermissions.add(permissions[i]);
                }
            }
        }
        // Requesting anything ends this call; the result comes back through
        // handlePermissionsResult, which runs the check again.
        if (missingPermissions.size() > 0) {
            Log.i(TAG, "mPermissionList.size() > 0");
            activity.requestPermissions(missingPermissions.toArray(new String[0]), REQUEST_CODE);
        } else if (extraPermissions.size() > 0) {
            // Only the first ungranted extra permission gets a dialog, and the return holds back
            // onGranted until a later check finds it granted.
            for (String permission : extraPermissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    //帮助说明
                    showRationaleDialog(permission, 1);
                    return;
                }
            }
            Log.i(TAG, "通过权限检测");
            notifyGranted();
        } else {
            Log.i(TAG, "通过权限检测");
            notifyGranted();
        }
    }


    /**
     * An invalid name aborts without calling the listener. An activity already stored and still
     * alive is kept over the argument. Apps targeting below API 23 (M) get onGranted at once,
     * since runtime permission prompts apply only from that level.
     */
    public static void start(Activity activity, String[] permissions_Manifest, PermissionGrantedListener listener) {
        requestCount = 0;
        if (!validatePermissionNames(permissions_Manifest)) {
            return;
        }
        permissions = permissions_Manifest;
        addPermissions(defaultPermissions);
        if (PermissionManager.activity == null || PermissionManager.activity.isFinishing() || PermissionManager.activity.isDestroyed()) {
            PermissionManager.activity = activity;
        }
        setListener(listener);
        if (PermissionManager.activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            checkPermissions();
        } else {
            notifyGranted();
        }
    }

    private static void setListener(PermissionGrantedListener listener) {
        PermissionManager.listener = listener;
    }


    /**
     * 显示提示对话框
     */
    private static void showRationaleDialog(final String permission, int count) {
        String content = "";
        String title = "";
        String exitgame = "";
        String golook = "";
        try {
            Object[] label = new Object[]{activity.getPackageManager().getPermissionInfo(permission, 0).loadLabel(activity.getPackageManager()).toString()};
            content = String.format(activity.getString(activity.getResources().getIdentifier("necessary_permission_descrip", "string", activity.getPackageName())), label);
            title = activity.getString(activity.getResources().getIdentifier("necessary_permission_title", "string", activity.getPackageName()));
            exitgame = activity.getString(activity.getResources().getIdentifier("exit_game", "string", activity.getPackageName()));
            golook = activity.getString(activity.getResources().getIdentifier("go", "string", activity.getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
            //出现异常时
            if (extraPermissions.contains(permission)) {
                extraPermissions.remove(permission);
                checkPermissions();
            }
            return;
        }

        // Confirming opens the app's settings page; cancelling finishes the activity and ends the
        // whole process with System.exit.
        new CommonDialog(activity, activity.getResources().getIdentifier("dialog", "style", activity.getPackageName()), new CommonDialog.OnResultListener() {
            @Override
            public void onResult(Dialog dialog, boolean agree) {
                dialog.dismiss();
                if (agree) {
                    openAppSettings(permission);
                } else {
                    activity.finish();
                    System.exit(0);
                }
            }
        }).setContent(content).setTitle(title).setSubmitText(golook).setCancelText(exitgame).show();
    }


    /**
     * 打开权限设置界面
     */
    private static void openAppSettings(String permission) {
        // Started for result with REQUEST_CODE so that returning from settings goes through
        // onActivityResult and rechecks the permissions.
        Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse(PACKAGE_PREFIX + activity.getPackageName());
        settings.setData(uri);
        activity.startActivityForResult(settings, REQUEST_CODE);
    }


    /**
     * Called when the check passes, or straight from start when the app targets an API level below
     * M.
     */
    public interface PermissionGrantedListener {
        void onGranted();
    }

}
