/*
 * Acts as a static bridge between the game's script side and a platform SDK object. init stores an
 * SdkBase and a Context, and most other methods forward their call to that SdkBase, doing nothing
 * or returning a fixed fallback while none is set. Lifecycle, account, payment and reporting calls
 * all share that single static sdk reference, so init must come first for any of them to reach the
 * SDK. A few methods do not use it: logout and exit-dialog notices go through ScriptBridge, login
 * results become JSON sent to the Unity object GameMain, and callScriptFunc goes to a native
 * method.
 */
package com.telvotec.x3dgame.lib;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformHelper {
    private static final String logTag = PlatformHelper.class.getName();
    /**
     * Shared by all forwarding methods; null until init runs, and replaced by each later init
     * call.
     */
    private static SdkBase sdk;
    private static Context context;
        /**
         * Maps a message key to the Unity method name used when that message is sent; filled by
         * registerMessageName and read by showExitDialog.
         */
        private static HashMap<String, String> messageNames = new HashMap<>();

    /**
     * Must run before the forwarding methods have any effect; calling it again swaps the SDK for
     * every later call.
     */
    public static void init(SdkBase instance, Context ctx) {
        Log.d(logTag, "init");
        sdk = instance;
        context = ctx;
    }

    public static void preLoading() {
        Log.d(logTag, "pre_loading");
        if (sdk != null) {
            sdk.preLoading();
        }
    }

    public static void postLoading() {
        Log.d(logTag, "post_loading");
        if (sdk != null) {
            sdk.postLoading();
        }
    }

    /**
     * Does not read the sdk field, so it runs whether or not init was called.
     */
    public static void sendLogoutToUnity() {
        ScriptBridge.getInstance().sendToUnity("logout", "");
    }

    private static native void nativeCallScriptFunc(int func_id, String str);

    /**
     * Passes straight to the native method with no sdk check.
     */
    public static void callScriptFunc(int func_id, String str) {
        nativeCallScriptFunc(func_id, str);
    }

    /**
     * Callback results are forwarded to the SDK's statistics call, code and message unchanged.
     */
    public static void onCallbackResult(int code, String msg) {
        if (sdk != null) {
            sdk.sendStatistic(code, msg);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sdk != null) {
            sdk.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onRestart() {
        Log.d(logTag, "onRestart");
        if (sdk != null) {
            sdk.onRestart();
        }
    }

    public static void onStart() {
        Log.d(logTag, "onStart");
        if (sdk != null) {
            sdk.onStart();
        }
    }

    /**
     * A back press is reported to the SDK as onPause.
     */
    public static void onBackPressed() {
        if (sdk != null) {
            sdk.onPause();
        }
    }

    public static void onDestroy() {
        Log.d(logTag, "onDestory");
        if (sdk != null) {
            sdk.onDestroy();
        }
    }

    public static void onNewIntent(Intent intent) {
        Log.d(logTag, "onNewIntent");
        if (sdk != null) {
            sdk.onNewIntent(intent);
        }
    }

    public static void onResume() {
        if (sdk != null) {
            sdk.onResume();
        }
    }

    public static void exit() {
        Log.d(logTag, "exit");
        if (sdk != null) {
            sdk.exit();
        }
    }

    public static void onResumeSdk() {
        if (sdk != null) {
            sdk.onResumeSdk();
        }
    }

    public static void onStop() {
        Log.d(logTag, "onStop");
        if (sdk != null) {
            sdk.onStop();
        }
    }

    public static void showFloatWindow() {
        if (sdk != null) {
            sdk.showFloatWindow();
        }
    }

    public static void hideFloatWindow() {
        if (sdk != null) {
            sdk.hideFloatWindow();
        }
    }

    public static void openLogin() {
        Log.d(logTag, "openLogin");
        if (sdk != null) {
            sdk.openLogin();
        }
    }

    public static void openUserCenter() {
        if (sdk != null) {
            sdk.openUserCenter();
        }
    }

    public static void logout(String msg) {
        Log.d(logTag, "logout");
        if (sdk != null) {
            sdk.logout(msg);
        }
    }

    public static void reportUserInfo(int platformType, int serverId, int roleId, String accountId, String platformUserName, String serverName, String roleName, int level, String extraInfo) {
        if (sdk != null) {
            sdk.reportUserInfo(platformType, serverId, roleId, accountId, platformUserName, serverName, roleName, level, extraInfo);
        }
    }

    /**
     * Forwards to the SDK's submitPayInfo with every argument in the same order.
     */
    public static void submitExtendData(String product, int qty, int price, int platformId, int serverNo, int roleId, String productCurrency, String accountId, String serverName, String productDesc, float productPrice, String roleName, String orderId, String notifyUrl, String callbackInfo, String isTestPurchase) {
        if (sdk != null) {
            sdk.submitPayInfo(product, qty, price, platformId, serverNo, roleId, productCurrency, accountId, serverName, productDesc, productPrice, roleName, orderId, notifyUrl, callbackInfo, isTestPurchase);
        }
    }

    public static void submitExtraInfo(String type, String data) {
        if (sdk != null) {
            sdk.submitExtraInfo(type, data);
        }
    }

    /**
     * Without an SDK this reports false.
     */
    public static boolean isSdkExit() {
        Log.d(logTag, "isSdkExit");
        if (sdk != null) {
            return sdk.isSdkExit();
        }
        return false;
    }

    /**
     * Forwarded to _QdCallSdkFuncFromLua with the same three strings.
     */
    public static void sendUserInfo(String funcName, String args, String callback) {
        if (sdk != null) {
            sdk._QdCallSdkFuncFromLua(funcName, args, callback);
        }
    }

    /**
     * Forwarded to the SDK's onCustomEvent with the same four arguments.
     */
    public static void login(String cpOrderNo, String productId, String productName, Object mapInfo) {
        Log.d(logTag, "login");
        if (sdk != null) {
            sdk.onCustomEvent(cpOrderNo, productId, productName, mapInfo);
        }
    }

    public static void openYybLogin(int type) {
        Log.d(logTag, "openYYBLogin");
        if (sdk != null) {
            sdk.openYybLogin(type);
        }
    }

    /**
     * A repeated name overwrites its earlier method, as HashMap.put replaces the value.
     */
    public static void registerMessageName(String name, String method) {
       messageNames.put(name, method);
    }

    public static String getChannelId() {
        Log.d(logTag, "getChannelId");
        if (sdk != null) {
            return sdk.getChannelId();
        }
            // Fallback when init has not run; getPlatformAppId below returns the same "0".
            return "0";
    }

    public static String getPlatformAppId() {
        Log.d(logTag, "getPlatformAppId");
        if (sdk != null) {
            return sdk.getPlatformAppId();
        }
            return "0";
    }

    public static String getError(String error) {
        Log.d(logTag, "getError");
        if (sdk != null) {
            return sdk.getError(error);
        }
                // Without an SDK the given error is ignored and this fixed message is returned.
                return "[FATAL ERROR] Platform SDK is not inited yet.";
        }

    public static int getLoginState(String code) {
        Log.d(logTag, "getLoginState");
        if (sdk == null) {
            // -3 marks "no sdk"; any other value comes from the sdk.
            return -3;
        }
            return sdk.getLoginState(code);
        }

    /**
     * The Unity method is the one registered under "showExitDialog"; if none was registered, the
     * lookup yields null and that null is passed on.
     */
    public static void showExitDialog(String promptBoxTips) {
        ScriptBridge.getInstance().sendToUnity( messageNames.get("showExitDialog"), promptBoxTips);
    }

    public static void playAnimation() {
    	Log.d(logTag, "playAnimation");
        if (sdk != null) {
            sdk.playAnimation();
        }
    }

    public static void onLoginResult(int resultCode, String User_ID, String Token, String ServerIP, String[] Params) {
    	Log.d(logTag, "native loginResult");
    	sendLoginResultToUnity(resultCode, User_ID, Token, ServerIP, Params);
    }   
    
    /**
     * Used when no login values are available: result code 1 with empty user, token and server
     * strings.
     */
    public static void onLoginResultDefault(String[] Params) {
        Log.d(logTag, "native loginResult");
        sendLoginResultToUnity(1, "", "", "", Params);
    }

    public static void onLogoutCallback() {
    	Log.d(logTag, "native logoutCallback");
    	onLogoutFinished();
    }
    
    // params holds key/value pairs: params[i] is a key, params[i + 1] its value
    private static void sendLoginResultToUnity(int resultCode, String user_id, String token, String serverIp, String[] params) {
        // Example: params {"uid","42","zone","3"} yields {"uid":"42","zone":"3"}, sent as a string
        // to GameMain's LoginResult.
        JSONObject jsonData = new JSONObject();
        try {
            // Steps by two, so params must have even length for params[i + 1] to exist.
            for (int i = 0; i < params.length; i += 2) {
                jsonData.put(params[i], params[i+1]);
            }
            // Reached only if every pair was added; a JSONException skips the send and is only
            // logged.
            UnityPlayer.UnitySendMessage("GameMain", "LoginResult", jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by onLogoutCallback and has no body, so a logout callback only writes a log line.
     */
    private static void onLogoutFinished() {
    }

    public static void doSdkQuit(Runnable runnable) {
        // Log and quit happen only with an SDK set; without one the runnable is not run here.
        if (sdk != null) {
            Log.d(logTag, "doSdkQuit");
            sdk.doSdkQuit(runnable);
        }
    }

    public static void doResUpdate(String templateName) {
        Log.d(logTag, "DoResUpdate");
        // Calls the sdk without a null check, so init must have run first.
        sdk.doResUpdate(templateName);
    }
}
