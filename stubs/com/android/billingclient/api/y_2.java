// Stand-in for Play Billing's SKU-details listener under the shortened name the code calls.
package com.android.billingclient.api;

import java.util.List;

public interface y_2 {
    void d(j billingResult, List<SkuDetails> skuDetailsList);
}
