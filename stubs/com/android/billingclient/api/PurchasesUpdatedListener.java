// Stand-in for Google Play Billing's purchases listener, written for this project; not the real library.
package com.android.billingclient.api;

import java.util.List;

/**
 * Told of purchase results; purchases may be null.
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
