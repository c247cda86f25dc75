package com.telvotec.x3dgame.lib;

import android.app.Activity;
import android.content.Intent;

/**
 * The platform SDK adapter that PlatformHelper forwards to. A subclass implements the abstract
 * methods; every other call does nothing and returns null, 0 or false.
 */
public abstract class SdkBase {

    public abstract void attachActivity(Activity activity);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Intent intent);

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onStop();

    public abstract void setUserInfo(String type, String data);

    public abstract void submitPayInfo(String product, int qty, int price, int platformId, int serverNo, int roleId, String productCurrency, String accountId, String serverName, String productDesc, float productPrice, String roleName, String orderId, String notifyUrl, String callbackInfo, String isTestPurchase);

    public abstract void reportEvent(int platformType, int serverId, int roleId, String accountId, String platformUserName, String serverName, String roleName, int level, String extraInfo);

    /**
     * Serves the script calls that have no registered handler.
     */
    public abstract void _QdCallSdkFuncFromLua(String funcName, String args, String callback);

    public abstract void runOnMainThread(Runnable mainThreadAction);

    public abstract void onRelease();

    /**
     * True when the SDK owns the exit flow.
     */
    public abstract boolean isSupported();

    public abstract void onMessage(String message);

    public abstract void onPauseGame();

    public abstract void onGameStart();

    public abstract void onGameEnd();

    public abstract void onUserSwitch();

    public abstract void onBackground();

    public abstract void onErrorCode(int code);

    public void onExitGame() {
    }

    public void onReady() {
    }

    public void onError(int code, String msg) {
    }

    public void onLogin() {
    }

    public void onInit() {
    }

    public void onExit() {
    }

    public void onLogout() {
    }

    public void onCustomEvent(String cpOrderNo, String productId, String productName, Object mapInfo) {
    }

    public String getUserId() {
        return null;
    }

    public String getChannelName() {
        return null;
    }

    public String getProductPrice(String error) {
        return null;
    }

    public int getStatusCode(String code) {
        return 0;
    }

    public String getConfig(String templateName) {
        return null;
    }
}
