// Stand-in for Google Play Billing's connection listener, written for this project; not the real library.
package com.android.billingclient.api;

/**
 * Told when the billing connection is set up or lost.
 */
public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
