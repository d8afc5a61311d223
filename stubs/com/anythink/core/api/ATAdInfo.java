// Stand-in for AnyThink's info on a loaded ad: its network, revenue and placement.
package com.anythink.core.api;

/**
 * The eCPM is derived as revenue times 1000 (0.002 gives 2.0), and the precision is always
 * "estimated".
 */
public class ATAdInfo {
    private final String network;
    private final double revenue;
    private final String placementId;

    public ATAdInfo(String network, double revenue, String placementId) {
        this.network = network;
        this.revenue = revenue;
        this.placementId = placementId;
    }

    public String getAdNetworkType() {
        return network;
    }

    public Double getPublisherRevenue() {
        return revenue;
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public double getEcpm() {
        return revenue * 1000;
    }

    public String getEcpmPrecision() {
        return "estimated";
    }

    @Override
    public String toString() {
        return network + "/" + placementId + "/" + revenue;
    }
}
