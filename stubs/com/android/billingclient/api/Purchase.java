// Stand-in for Play Billing's Purchase, with the shortened names the code calls:
// c() order id, d() original JSON, k() signature, l() product ids, m() auto-renewing.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {
    public static final int PURCHASED = 1;

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String c() {
        return json.optString("orderId");
    }

    public String d() {
        return originalJson;
    }

    public String k() {
        return signature;
    }

    public ArrayList<String> l() {
        ArrayList<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.optString(i));
            }
        } else if (json.has("productId")) {
            products.add(json.optString("productId"));
        }
        return products;
    }

    public boolean m() {
        return json.optBoolean("autoRenewing");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    /**
     * Returns the JSON purchaseState as it stands, or PURCHASED when absent; Play Billing maps the
     * store's pending value 4 to PENDING (2) and every other value to PURCHASED.
     */
    public int getPurchaseState() {
        return json.optInt("purchaseState", PURCHASED);
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged");
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
