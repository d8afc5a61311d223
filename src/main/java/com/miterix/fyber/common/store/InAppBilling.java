package com.miterix.fyber.common.store;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

/** The billing engine where the store has no subscriptions: every purchase is a one-time product, consumed. */
class InAppBilling extends SubscriptionBilling {
    InAppBilling(BillingClient client, PurchaseListener listener) {
        super(client, listener);
    }

    @Override
    protected void finish(Purchase purchase) {
        client.consumeAsync(purchase.getPurchaseToken(), (result, token) -> { });
    }
}
