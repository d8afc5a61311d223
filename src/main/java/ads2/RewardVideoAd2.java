/*
 * Wraps one rewarded-video placement of the ATSDK auto-load API and passes its events on to an
 * AdCallback. configure stores the placement id and, if asked, calls loadAd, which registers
 * loadListener for that placement; showAd later plays it with eventListener. loadListener turns
 * load results into onAdLoaded or onError. eventListener turns playback events into callback calls
 * plus revenue events sent to EventLog. Both listeners read the placementId and listener fields,
 * so setListener and configure must run before loading or showing for events to reach the
 * callback.
 */
package ads2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;
import com.anythink.rewardvideo.api.ATRewardVideoAutoEventListener;
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener;
import com.miterix.fyber.common.log.EventLog;

import app.config2.AppSession;
import com.miterix.fyber.display.AppContext;
import codec.StringDecoder;

public class RewardVideoAd2 {

    private static final String tag = StringDecoder.decode(new byte[]{}, "");

    /**
     * Read by loadAd, showAd and isReady, and sent in every revenue event; it stays null until
     * configure or setPlacement runs.
     */
    private String placementId = null;
    /**
     * Optional; each callback path checks it for null, so events with no listener are still
     * reported but not forwarded.
     */
    private AdCallback listener = null;

    /**
     * Passes its ten arguments in the same order to EventLog.logAdRevenue.
     */
    private void reportEvent(
            String ad_type, String adop, String placement_id, String ad_format, String json_ext,
            double revenue, String currency, String ad_result, String network_firm_id,
            String network_placement_id
    ) {
        EventLog.logAdRevenue(ad_type,adop,placement_id,ad_format,json_ext,revenue,currency,ad_result,network_firm_id,network_placement_id);
    }



    /**
     * Same as configure, so passing true starts loading at once.
     */
    public RewardVideoAd2(String placementId, boolean autoLoad) {
        configure(placementId, autoLoad);
    }


    /**
     * Tests the FLAG_DEBUGGABLE bit in the app's flags; a nonzero result after masking means a
     * debuggable build.
     */
    private boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }//kiemtra app o che do debug

    /**
     * Runs the library's auto-load init with no local extras and loadListener, then adds the id;
     * each loadAd call repeats both steps.
     */
    private void initPlacement(String placementId) {
        ATRewardVideoAutoAd.init(AppSession.getApplication(), null, loadListener);
        ATRewardVideoAutoAd.addPlacementId(placementId);
    }


    private void setPlacementId(String placementId) {
        this.placementId = placementId;
    }


    /**
     * Created once per instance and handed to ATRewardVideoAutoAd.show; each callback reads the
     * current listener and placementId fields.
     */
    final ATRewardVideoAutoEventListener eventListener = new ATRewardVideoAutoEventListener() {
        @Override
        public void onReward(ATAdInfo atAdInfo) {
            if (isDebuggable(AppContext.getContext())) {
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + atAdInfo.toString());
            }
            if (listener != null) {
                // The app is told about the reward before the revenue event is logged.
                listener.onAdRewarded();
            }
            // The lowercased network type fills both ad_type and network_firm_id, and placementId
            // fills both placement_id and ad_result.
            reportEvent(
                    atAdInfo.getAdNetworkType().toLowerCase(),
                    StringDecoder.decode(new byte[]{}, ""),
                    placementId,
                    StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""),
                    atAdInfo.getPublisherRevenue(),
                    StringDecoder.decode(new byte[]{}, ""),
                    placementId,
                    atAdInfo.getAdNetworkType().toLowerCase(),
                    atAdInfo.getNetworkPlacementId()
            );
        }

        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
            if (isDebuggable(AppContext.getContext())) {
                StringDecoder.decode(new byte[]{}, "");
                String message = StringDecoder.decode(new byte[]{}, "") + atAdInfo.toString();
            }
            if (listener != null) {
                listener.onAdImpression();
            }
            // A play start counts as an impression and is logged with the same fields as a reward.
            reportEvent(
                    atAdInfo.getAdNetworkType().toLowerCase(),
                    StringDecoder.decode(new byte[]{}, ""),
                    placementId,
                    StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""),
                    atAdInfo.getPublisherRevenue(),
                    StringDecoder.decode(new byte[]{}, ""),
                    placementId,
                    atAdInfo.getAdNetworkType().toLowerCase(),
                    atAdInfo.getNetworkPlacementId()
            );
        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
            if (isDebuggable(AppContext.getContext())) {
                StringDecoder.decode(new byte[]{}, "");
                String message = StringDecoder.decode(new byte[]{}, "") + atAdInfo.toString();
            }
        }

        @Override
        public void onRewardedVideoAdPlayFailed(com.anythink.core.api.AdError adError, ATAdInfo atAdInfo) {
            if (isDebuggable(AppContext.getContext())) {
                StringDecoder.decode(new byte[]{}, "");
                String message = StringDecoder.decode(new byte[]{}, "") + atAdInfo.toString();
            }
            if (listener != null) {
                // Playback failures go to onAdError with code 0 and the library's full error text;
                // no revenue event is logged for them.
                listener.onAdError(new sg.bigo.ads.api.AdError(0, adError.getFullErrorInfo()));
            }
        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
            if (isDebuggable(AppContext.getContext())) {
                StringDecoder.decode(new byte[]{}, "");
                String message = StringDecoder.decode(new byte[]{}, "") + atAdInfo.toString();
            }
            if (listener != null) {
                listener.onAdClosed();
            }
            // The close event is logged like the other playback events, after onAdClosed has been
            // sent.
            reportEvent(
                    atAdInfo.getAdNetworkType().toLowerCase(),
                    StringDecoder.decode(new byte[]{}, ""),
                    placementId,
                    StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""),
                    atAdInfo.getPublisherRevenue(),
                    StringDecoder.decode(new byte[]{}, ""),
                    placementId,
                    atAdInfo.getAdNetworkType().toLowerCase(),
                    atAdInfo.getNetworkPlacementId()
            );
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
            if (isDebuggable(AppContext.getContext())) {
                StringDecoder.decode(new byte[]{}, "");
                String message = StringDecoder.decode(new byte[]{}, "") + atAdInfo.toString();
            }
            if (listener != null) {
                listener.onAdClicked();
            }
            reportEvent(
                    atAdInfo.getAdNetworkType().toLowerCase(),
                    StringDecoder.decode(new byte[]{}, ""),
                    placementId,
                    StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""),
                    atAdInfo.getPublisherRevenue(),
                    StringDecoder.decode(new byte[]{}, ""),
                    placementId,
                    atAdInfo.getAdNetworkType().toLowerCase(),
                    atAdInfo.getNetworkPlacementId()
            );
        }
    };

    /**
     * Public so the library can call it; onRewardVideoAutoLoaded fires for each placement it has
     * loaded.
     */
    public final ATRewardVideoAutoLoadListener loadListener = new ATRewardVideoAutoLoadListener() {
        @Override
        public void onRewardVideoAutoLoaded(String placement) {
            // The status is queried for the placement given by the library, which may differ from
            // this instance's placementId.
            ATAdStatusInfo atAdStatusInfo = ATRewardVideoAutoAd.checkAdStatus(placement);
            if (listener != null) {
                // With no listener, or a null status, the load passes silently and the ad can
                // still be polled through isReady.
                if (atAdStatusInfo != null) {
                    if(isDebuggable(AppContext.getContext())) {
                        StringDecoder.decode(new byte[]{}, "");
                        String message = StringDecoder.decode(new byte[]{}, "") + atAdStatusInfo.getATTopAdInfo().getEcpmPrecision()
                                + StringDecoder.decode(new byte[]{}, "") + atAdStatusInfo.getATTopAdInfo().getEcpm();
                    }
                    // Passes the top cached ad, the one the library ranks first, as the loaded ad.
                    listener.onAdLoaded(atAdStatusInfo.getATTopAdInfo());
                }
            }
        }

        @Override
        public void onRewardVideoAutoLoadFail(String placement, com.anythink.core.api.AdError adError) {
            if(isDebuggable(AppContext.getContext())) {
                StringDecoder.decode(new byte[]{}, "");
                String message = StringDecoder.decode(new byte[]{},"")
                        + placement + StringDecoder.decode(new byte[]{}, "") + adError.getFullErrorInfo();
            }
            if (listener != null) {
                // Load failures use onError, which keeps them apart from playback failures
                // reported through onAdError.
                listener.onError(new sg.bigo.ads.api.AdError(0, adError.getFullErrorInfo()));
            }
        }
    };

    public void showAd(Activity activity) {
        // Plays with eventListener; whether an ad is ready can be checked first with isReady.
        ATRewardVideoAutoAd.show(activity, placementId, eventListener);
    }

    public void setPlacement(String placementId) {
        // Only changes the id; with autoLoad false nothing is loaded until loadAd is called.
        configure(placementId, false);
    }

    public void configure(String placementId, boolean autoLoad) {
        setPlacementId(placementId);
        if (autoLoad) {
            loadAd();
        }
    }

    public void setListener(AdCallback adCallback) {
        this.listener = adCallback;
    }

    /**
     * Asks the library about the stored id, so it reflects the auto-load cache rather than any
     * state kept here.
     */
    public boolean isReady() {
        return ATRewardVideoAutoAd.isAdReady(placementId);
    }

    /**
     * Loads for whatever id is stored at call time.
     */
    public void loadAd() {
        initPlacement(placementId);
    }
}
