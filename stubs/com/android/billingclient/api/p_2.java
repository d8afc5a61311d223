// Stand-in for Play Billing's ProductDetails under the shortened name the code calls (same JSON as SkuDetails).
package com.android.billingclient.api;

import org.json.JSONException;

public class p_2 extends SkuDetails {
    public p_2(String json) throws JSONException {
        super(json);
    }

    public String getProductId() {
        return getSku();
    }
}
