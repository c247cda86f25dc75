// Stand-in for Google Play Billing's result, written for this project; not the real library.
package com.android.billingclient.api;

/**
 * A response code (0 is OK) with a message for logs.
 */
public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
