// Stand-in for the FlyFun game SDK entry point, written for this project; not the real SDK.
package cn.flyfun.gamesdk.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import cn.flyfun.gamesdk.base.entity.GameChargeInfo;
import cn.flyfun.gamesdk.base.entity.GameRoleInfo;
import cn.flyfun.gamesdk.base.entity.GameShareInfo;
import cn.flyfun.gamesdk.base.internal.ICallback;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton for sign-in, pay, share and analytics. Every call is logged under TAG
 * with what it was given, and every callback is answered at once on the calling thread, except
 * openExitView, which answers when a dialog button is pressed. Nothing is sent anywhere and no
 * money is taken.
 */
public class FlyFunGame {
    private static final String TAG = "FlyFunGame";
    private static final String PREFS_NAME = "flyfun_gamesdk_stub";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_BIND_ACCOUNT = "bind_account";
    private static final String KEY_BIND_PHONE = "bind_phone";
    private static FlyFunGame instance = null;
    private Context appContext = null;
    private String currentUserId = null;

    private FlyFunGame() {
    }

    public synchronized static FlyFunGame getInstance() {
        if (instance == null) {
            instance = new FlyFunGame();
        }
        return instance;
    }

    public void initialize(Activity activity, Boolean debug, ICallback callback) {
        Log.i(TAG, "initialize debug=" + debug);
        prefs(activity);
        answer("initialize", callback, 0, "initialize success");
    }

    /**
     * Signs in the install's user. The id is generated once and kept in the preferences, so the
     * same install always gets the same id; the token is new on every login. The answer is JSON
     * with user_id, timestamp (seconds), cp_sign (hex MD5 of user_id + timestamp + token) and
     * token.
     */
    public void login(Activity activity, boolean hide, ICallback callback) {
        Log.i(TAG, "login hide=" + hide);
        SharedPreferences sp = prefs(activity);
        String userId = sp.getString(KEY_USER_ID, null);
        if (userId == null) {
            userId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_USER_ID, userId).apply();
        }
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        String token = UUID.randomUUID().toString().replace("-", "");
        try {
            JSONObject json = new JSONObject();
            json.put("user_id", userId);
            json.put("timestamp", timestamp);
            json.put("cp_sign", md5Hex(userId + timestamp + token));
            json.put("token", token);
            currentUserId = userId;
            answer("login", callback, 0, json.toString());
        } catch (JSONException e) {
            answer("login", callback, 1, "login failed: " + e.getMessage());
        }
    }

    /**
     * Returns "" when no user is logged in.
     */
    public String getCurrentUserId() {
        String userId = currentUserId == null ? "" : currentUserId;
        Log.i(TAG, "getCurrentUserId -> " + userId);
        return userId;
    }

    /**
     * Forgets the current user; the install keeps its id for the next login.
     */
    public void logout(Activity activity, ICallback callback) {
        Log.i(TAG, "logout user=" + currentUserId);
        currentUserId = null;
        answer("logout", callback, 0, "logout success");
    }

    /**
     * Logs the order and always answers unpaid (code 1).
     */
    public void charge(Activity activity, GameChargeInfo chargeInfo, ICallback callback) {
        Log.i(TAG, "charge " + chargeInfo);
        answer("charge", callback, 1, "not paid: this stand-in never takes money");
    }

    public void openBindAccount(Activity activity, ICallback callback) {
        bind("openBindAccount", KEY_BIND_ACCOUNT, activity, callback);
    }

    /**
     * True once openBindAccount has succeeded on this install.
     */
    public boolean hasBindAccount() {
        return isBound("hasBindAccount", KEY_BIND_ACCOUNT);
    }

    public void openBindPhone(Activity activity, ICallback callback) {
        bind("openBindPhone", KEY_BIND_PHONE, activity, callback);
    }

    /**
     * True once openBindPhone has succeeded on this install.
     */
    public boolean hasBindPhone() {
        return isBound("hasBindPhone", KEY_BIND_PHONE);
    }

    private void bind(String method, String key, Activity activity, ICallback callback) {
        Log.i(TAG, method);
        prefs(activity).edit().putBoolean(key, true).apply();
        answer(method, callback, 0, "bind success");
    }

    private boolean isBound(String method, String key) {
        boolean bound = appContext != null && appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
        Log.i(TAG, method + " -> " + bound);
        return bound;
    }

    public boolean isGmCenterEnable() {
        Log.i(TAG, "isGmCenterEnable -> true");
        return true;
    }

    public void openGmCenter(Activity activity, ICallback callback) {
        Log.i(TAG, "openGmCenter");
        answer("openGmCenter", callback, 0, "gm center closed");
    }

    public boolean isDeleteAccoutEnable() {
        Log.i(TAG, "isDeleteAccoutEnable -> true");
        return true;
    }

    public void deleteAccout(Activity activity) {
        Log.i(TAG, "deleteAccout user=" + currentUserId);
    }

    public void launchGoogleReviewFlow(Activity activity) {
        Log.i(TAG, "launchGoogleReviewFlow");
    }

    public void trackEvent(Activity activity, String adjustEvent, String firebaseEvent) {
        Log.i(TAG, "trackEvent adjust=" + adjustEvent + " firebase=" + firebaseEvent);
    }

    public void roleCreate(Activity activity, GameRoleInfo roleInfo) {
        Log.i(TAG, "roleCreate " + roleInfo);
    }

    public void roleLauncher(Activity activity, GameRoleInfo roleInfo) {
        Log.i(TAG, "roleLauncher " + roleInfo);
    }

    public void roleUpgrade(Activity activity, GameRoleInfo roleInfo) {
        Log.i(TAG, "roleUpgrade " + roleInfo);
    }

    public void invokeSdkSharing(Activity activity, GameShareInfo shareInfo, ICallback callback) {
        Log.i(TAG, "invokeSdkSharing " + shareInfo);
        answer("invokeSdkSharing", callback, 0, "share success");
    }

    public void lineSharing(Activity activity, GameShareInfo shareInfo) {
        Log.i(TAG, "lineSharing " + shareInfo);
    }

    /**
     * Shows a plain dialog asking whether to exit. Exit answers 0 and Cancel answers 1; the dialog
     * cannot be dismissed otherwise, so the callback runs once a button is pressed.
     */
    public void openExitView(final Activity activity, final ICallback callback) {
        Log.i(TAG, "openExitView");
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle("Exit game")
                .setMessage("Do you want to exit the game?")
                .setCancelable(false)
                .setPositiveButton("Exit", (dialog, which) -> answer("openExitView", callback, 0, "exit"))
                .setNegativeButton("Cancel", (dialog, which) -> answer("openExitView", callback, 1, "cancel"))
                .show());
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    /**
     * The preferences of the app that called last.
     */
    private SharedPreferences prefs(Activity activity) {
        appContext = activity.getApplicationContext();
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void answer(String method, ICallback callback, int code, String result) {
        Log.i(TAG, method + " answers code=" + code + " result=" + result);
        if (callback != null) {
            callback.onResult(code, result);
        }
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
