/*
 * Wraps a Google Play BillingClient for subclasses. initClient builds the client and its purchase
 * listener, then connect opens the service connection and calls an abstract success or failure
 * hook once setup finishes. Purchase updates are routed one by one to handlePurchase or
 * handleSpecialPurchase, or reported once as empty. The shared billingClient field links these
 * steps, so initClient must run before connect. Two helpers write order data as JSON through
 * OrderStorage.
 */
package billing;

import android.app.Activity;
import android.content.Context;

import cn.flyfun.gamesdk.base.utils.Logger;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import config.Constants;

import java.util.List;

import storage.OrderStorage;

import org.json.JSONException;
import org.json.JSONObject;

abstract class BillingBase {

    /**
     * Null until initClient runs, and connect treats null as unavailable.
     */
    protected BillingClient billingClient = null;

    protected void disconnect() {
        if (billingClient != null && billingClient.isReady()) {
            Logger.d("\u65ad\u5f00\u8c37\u6b4c\u6536\u94f6\u53f0\u8fde\u63a5\uff0c\u4ee5\u6e05\u7a7a\u88ab\u6d88\u8017\u6216\u8005\u5931\u8d25\u7684\u7f13\u5b58\u8ba2\u5355");
            billingClient.endConnection();
        }
    }

    protected void connect(final Activity activity, final boolean restore) {

        // Stops early if no client exists or it is already ready: the hook runs, then disconnect
        // ends a ready connection, so calling connect on a live client closes it instead of
        // reusing it.
        if (billingClient == null || billingClient.isReady()) {
            onClientUnavailable();
            disconnect();
            return;
        }
        Logger.d("start connection Google Play ...");

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Logger.e("onBillingServiceDisconnected");
                // Reconnects by calling connect again with the same activity and restore flag,
                // with no delay or retry limit.
                connect(activity, restore);
            }

            @Override
            public void onBillingSetupFinished(BillingResult result) {
                logBillingResult("onBillingSetupFinished", result);
                // restore picks which success hook runs.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (restore) {
                        onSetupSuccessRestore(activity);
                    } else {
                        onSetupSuccess(activity);
                    }

                } else {
                    onSetupFailed(activity, result);
                }
            }
        });
    }

    /**
     * Receives the result whenever setup ends with any code other than OK.
     */
    protected abstract void onSetupFailed(Activity activity, BillingResult result);

    protected abstract void handlePurchase(Activity activity, Purchase purchase);

    protected abstract void handleSpecialPurchase(Activity activity, Purchase purchase);

    /**
     * Stores the order id, Google order id, purchase JSON and signature as one JSON object. When
     * needSave is false, an empty string goes to OrderStorage instead of that JSON.
     */
    protected void saveCachedNotifyOrder(Context context, String orderId, String googleOrderId, String originalJson, String signature, boolean needSave) {
        try {
            JSONObject order = new JSONObject();
            order.put("order_id", orderId);
            order.put("original_json", originalJson);
            order.put("google_order_id", googleOrderId);
            order.put("signature", signature);
            Logger.d("saveCacheNotifyOrder2Backend : " + order);
            String savedOrder = "";
            if (needSave) {
                savedOrder = order.toString();
            }
            OrderStorage.saveNotifyOrder(context, savedOrder);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like saveCachedNotifyOrder but keeps only the order id and purchase JSON, and writes
     * through saveLocalOrder.
     */
    protected void saveOrderLocally(Context context, String orderId, String originalJson, boolean needSave) {
        try {
            JSONObject order = new JSONObject();
            order.put("order_id", orderId);
            order.put("original_json", originalJson);
            Logger.d("saveOrder2Local : " + order);
            String savedOrder = "";
            if (needSave) {
                savedOrder = order.toString();
            }
            OrderStorage.saveLocalOrder(context, savedOrder);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected abstract void onSetupSuccess(Activity activity);

    protected abstract void onSetupSuccessRestore(Activity activity);

    protected abstract void onPurchasesEmpty();

    /**
     * Empty by default, so subclasses may override it to react when connect finds no usable
     * client.
     */
    protected void onClientUnavailable() {
    }

    protected void logBillingResult(String tag, BillingResult result) {
        Logger.d(tag + " , code : " + result.getResponseCode() + " , msg : " + result.getDebugMessage());
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. Any other status, such as services being
     * missing or needing an update, gives false.
     */
    protected boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int resultCode = googleAPI.isGooglePlayServicesAvailable(activity);
        return resultCode == ConnectionResult.SUCCESS;
    }

    /**
     * Replaces any existing client. The billing library requires pending purchases to be enabled
     * before build, here for one-time products.
     */
    protected void initClient(final Activity activity) {
        billingClient = BillingClient.newBuilder(activity)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
                        logBillingResult("onPurchasesUpdated", result);
                        // A non-OK code, a null list and an empty list all lead to one
                        // onPurchasesEmpty call, so cancellations and errors are not told apart
                        // here.
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null || purchases.size() <= 0) {
                            onPurchasesEmpty();
                        } else {
                            // Each purchase is routed by its first product id alone. A match with
                            // the special product id goes to handleSpecialPurchase, and every
                            // other purchase goes to handlePurchase.
                            for (Purchase purchase : purchases) {
                                // the special product is handled apart from ordinary purchases
                                if (purchase.getProducts().get(0).equals(Constants.Billing.SpecialProduct.PRODUCT_ID)) {
                                    handleSpecialPurchase(activity, purchase);
                                } else {
                                    handlePurchase(activity, purchase);
                                }
                            }
                        }

                    }
                })
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
    }

}
