// Stand-in for Google Play Billing's pending-purchase settings, written for this project; not the real library.
package com.android.billingclient.api;

/**
 * Which kinds of products may have pending purchases.
 */
public class PendingPurchasesParams {
    private final boolean oneTimeProducts;

    private PendingPurchasesParams(boolean oneTimeProducts) {
        this.oneTimeProducts = oneTimeProducts;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private boolean oneTimeProducts = false;

        private Builder() {
        }

        /**
         * Enables pending purchases for one-time products.
         */
        public Builder enableOneTimeProducts() {
            oneTimeProducts = true;
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams(oneTimeProducts);
        }
    }
}
