// Stand-in for the Bigo Ads SDK's Splash ad (behaviour in Ad).
package sg.bigo.ads.api;

public class SplashAd extends Ad {
    SplashAd(String slotId) {
        super(slotId);
    }
}
