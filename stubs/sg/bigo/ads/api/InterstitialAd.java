// Stand-in for the Bigo Ads SDK's Interstitial ad (behaviour in Ad).
package sg.bigo.ads.api;

public class InterstitialAd extends Ad {
    InterstitialAd(String slotId) {
        super(slotId);
    }
}
