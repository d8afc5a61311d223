// Stand-in for AppLovin MAX's app-open ad (behaviour in MaxStandIn).
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd extends MaxStandIn {
    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, MaxAdFormat.APP_OPEN);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }
}
