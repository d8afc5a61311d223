/*
 * Adapts a splash ad, driven through SplashAdManager and the sg.bigo.ads callback types, to the
 * BaseBannerAd contract. The constructor builds the manager and attaches both listeners before any
 * load can start. load() asks the manager for an ad and posts timeoutTask on the main handler to
 * run after 25 seconds. The load listener removes that task when a success or error arrives and
 * passes the outcome to getListener(). Display events go to getAd() when it is non-null, while
 * show() and isReady() delegate to the manager.
 */
package app.ads3;

import android.content.Context;

import androidx.annotation.NonNull;

import codec.StringDecoder;

import app.config2.AppSession;

import ads.core.BaseBannerAd;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdInteractionListener;

import ads.sdk.SplashAdManager;

public class SplashAdAdapter extends BaseBannerAd {
    /**
     * Assigned once in the constructor, yet every method still null-checks it before use.
     */
    private SplashAdManager splashAd;

    public SplashAdAdapter(Context context, String slotID, String appID, String encID, double bidPrice) {
        super(context, slotID, bidPrice);
        String encKey = StringDecoder.decode(new byte[]{}, "");
        setTag(encKey);
        this.splashAd = new SplashAdManager(appID, encID);
        setupListeners();
    }

    private void setupListeners() {
        if (splashAd != null) {
            // Both load callbacks remove timeoutTask first, so once a result arrives the 25-second
            // task posted by load() no longer runs.
            splashAd.setLoadListener(new AdLoadListener<SplashAd>() {
                @Override
                public void onAdLoaded(@NonNull SplashAd ad) {
                    AppSession.getMainHandler().removeCallbacks(timeoutTask);
                    if (getListener() != null) getListener().onLoaded(SplashAdAdapter.this);
                }
                
                @Override
                public void onError(@NonNull AdError error) {
                    AppSession.getMainHandler().removeCallbacks(timeoutTask);
                    if (getListener() != null) getListener().onError(error.getCode(), error.getMessage());
                }
            });
            // Impression and click go straight to getAd(), while close, skip and finish each call
            // dismissAd() and then forward the matching event.
            splashAd.setInteractionListener(new SplashAdInteractionListener() {
                @Override
                public void onAdImpression() {
                    if (getAd() != null) getAd().onAdImpression();
                }
                
                @Override
                public void onAdClicked() {
                    if (getAd() != null) getAd().onAdClicked();
                }
                
                @Override
                public void onAdError(@NonNull AdError error) {
                }
                
                @Override
                public void onAdOpened() {
                }
                
                @Override
                public void onAdClosed() {
                    dismissAd();
                    if (getAd() != null) getAd().onAdClosed();
                }
                
                @Override
                public void onAdSkipped() {
                    dismissAd();
                    if (getAd() != null) getAd().onAdSkipped();
                }
                
                @Override
                public void onAdFinished() {
                    dismissAd();
                    if (getAd() != null) getAd().onAdFinished();
                }
                
                private void dismissAd() {
                }
            });
        }
    }

    @Override
    public void load() {
        if (splashAd == null) return;
        
        StringDecoder.decode(new byte[]{}, "");
        String message = StringDecoder.decode(new byte[]{}, "") + getPlacementId();
        
        splashAd.loadAd();
        // Removing before posting keeps at most one pending timeoutTask: a second load() at 10 s
        // moves the deadline from 25 s to 35 s.
        AppSession.getMainHandler().removeCallbacks(timeoutTask);
        AppSession.getMainHandler().postDelayed(timeoutTask, 25000);
    }

    @Override
    public void show() {
        if (splashAd != null) {
            splashAd.show();
        }
    }

    @Override
    public boolean isReady() {
        // Short-circuits to false without a manager; otherwise readiness is whatever the manager
        // reports.
        return splashAd != null && splashAd.isAdReady();
    }
}
