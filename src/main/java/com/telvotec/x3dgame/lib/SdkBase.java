package com.telvotec.x3dgame.lib;

import android.app.Activity;
import android.content.Intent;

/**
 * The platform SDK adapter that PlatformHelper forwards to; most methods carry the name of the
 * PlatformHelper call that reaches them. A subclass implements the abstract methods; every other
 * call does nothing and returns null, 0 or false.
 */
public abstract class SdkBase {

    public abstract void attachActivity(Activity activity);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Intent intent);

    public abstract void onStop();

    public abstract void openUserCenter();

    public abstract void openLogin();

    public abstract void submitExtraInfo(String type, String data);

    public abstract void submitPayInfo(String product, int qty, int price, int platformId, int serverNo, int roleId, String productCurrency, String accountId, String serverName, String productDesc, float productPrice, String roleName, String orderId, String notifyUrl, String callbackInfo, String isTestPurchase);

    public abstract void reportUserInfo(int platformType, int serverId, int roleId, String accountId, String platformUserName, String serverName, String roleName, int level, String extraInfo);

    /**
     * Serves the script calls that have no registered handler.
     */
    public abstract void _QdCallSdkFuncFromLua(String funcName, String args, String callback);

    public abstract void doSdkQuit(Runnable runnable);

    public abstract void exit();

    /**
     * True when the SDK owns the exit flow.
     */
    public abstract boolean isSdkExit();

    public abstract void logout(String msg);

    public abstract void onDestroy();

    /**
     * Reached from the activity's onPause, through PlatformHelper.onBackPressed.
     */
    public abstract void onPause();

    public abstract void onRestart();

    public abstract void onResumeSdk();

    public abstract void onStart();

    public abstract void openYybLogin(int type);

    public void preLoading() {
    }

    public void postLoading() {
    }

    /**
     * Reached from the activity's SendStatistic, through PlatformHelper.onCallbackResult.
     */
    public void sendStatistic(int type, String data) {
    }

    public void onResume() {
    }

    public void showFloatWindow() {
    }

    public void hideFloatWindow() {
    }

    public void playAnimation() {
    }

    public void onCustomEvent(String cpOrderNo, String productId, String productName, Object mapInfo) {
    }

    public String getChannelId() {
        return null;
    }

    public String getPlatformAppId() {
        return null;
    }

    public String getError(String error) {
        return null;
    }

    public int getLoginState(String code) {
        return 0;
    }

    public void doResUpdate(String templateName) {
    }
}
