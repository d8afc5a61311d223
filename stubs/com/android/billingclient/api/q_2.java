// Stand-in for Play Billing's product-details listener under the shortened name the code calls.
package com.android.billingclient.api;

import java.util.List;

public interface q_2 {
    void a(j billingResult, List<p_2> productDetailsList);
}
