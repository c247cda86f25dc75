// Stand-in for Google Play Billing's client, written for this project; not the real library.
package com.android.billingclient.api;

import android.content.Context;

/**
 * A client that connects at once and never sells anything, so the purchases listener is kept but
 * never called.
 */
public class BillingClient {
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Becomes ready and answers onBillingSetupFinished with OK on the calling thread.
     */
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "connected; this stand-in sells nothing"));
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * The response codes that BillingResult carries.
     */
    public @interface BillingResponseCode {
        int OK = 0;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Accepted and ignored: no purchase is ever pending.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
