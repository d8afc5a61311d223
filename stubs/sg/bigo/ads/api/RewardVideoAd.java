// Stand-in for the Bigo Ads SDK's RewardVideo ad (behaviour in Ad).
package sg.bigo.ads.api;

public class RewardVideoAd extends Ad {
    RewardVideoAd(String slotId) {
        super(slotId);
    }
}
