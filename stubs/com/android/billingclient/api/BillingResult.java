// Stand-in for Play Billing's BillingResult (the same object the code also reads as j).
package com.android.billingclient.api;

public class BillingResult extends j {
    public BillingResult(int responseCode, String debugMessage) {
        super(responseCode, debugMessage);
    }

    public int getResponseCode() {
        return b();
    }

    public String getDebugMessage() {
        return a();
    }
}
