// Stand-in for AppLovin MAX's loaded ad.
package com.applovin.mediation;

public interface MaxAd {
    double getRevenue();

    String getNetworkName();

    String getAdUnitId();

    String getPlacement();

    String getNetworkPlacement();

    MaxAdFormat getFormat();
}
