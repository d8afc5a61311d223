package revenue.report;

import com.miterix.fyber.common.adjust.AdjustSdk;

/** Reports a finished purchase to attribution: the event mapped to the product type, in US dollars, with its order. */
public class RevenueReporter {
    public void report(String skuType, double valueUsd, String orderId) {
        AdjustSdk.trackMappedRevenueEvent(skuType, valueUsd, "USD", orderId);
    }
}
