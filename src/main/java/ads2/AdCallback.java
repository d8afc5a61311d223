/*
 * Defines the events an ad wrapper reports to the app, with errors passed as sg.bigo AdError
 * objects.
 */
package ads2;

import com.anythink.core.api.ATAdInfo;

import sg.bigo.ads.api.AdError;

public interface AdCallback {

    void onAdClosed();
    void onAdRewarded();
    void onAdClicked();
    void onAdImpression();
    void onAdLoaded(ATAdInfo adInfo);


    void onAdError(AdError error);
    void onError(AdError error);
}
