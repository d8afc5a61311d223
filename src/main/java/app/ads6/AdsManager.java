/*
 * Routes ad callbacks into the event dispatcher through one app-wide instance. initAds attaches
 * the ad controller to an activity and container, then registers one anonymous listener per
 * callback channel. Each listener passes the string it receives, unchanged, to a specific
 * EventDispatcher log method. The mediation SDK listener also feeds the revenue and analytics
 * trackers. reportStatus posts a close log onto the main handler, so it runs later than the call
 * that requests it.
 */
package app.ads6;

import android.app.Activity;
import android.view.ViewGroup;

import com.miterix.fyber.display.MediationSdk;

import ads4.AdCallback;
import app.ads.EngagementTracker;
import app.analytics.AnalyticsEventLogger;
import app.bridge.EventDispatcher;
import app.callbacks.EventNameListener;
import app.config2.AppConfig;
import app.config2.AppSession;
import app.placement.AdController;
import logging.LogListener;
import notice.NoticeListener;
import offerwall.MessageCallback;
import offerwall.OfferWallListener;
import revenue.RevenueTracker;
import codec.StringDecoder;

public class AdsManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final AdsManager instance = new AdsManager();
    public static final AdsManager getInstance() { return instance; }
    private AdsManager() {}

    /**
     * The controller is attached before any listener is set. None of the listeners below keeps
     * state; each one only relays its argument.
     */
    public void initAds(Activity activity, ViewGroup container) {
        AdController.getInstance().attach(activity, container);

        // Each mediation event goes to up to three sinks in order: the dispatcher's request log,
        // the revenue tracker, then the analytics logger. There is no try block here, so an
        // exception from an earlier sink stops the later ones.
        MediationSdk.setListener(new AdCallback() {
            @Override public void onAdEvent(String result) {
                EventDispatcher.getInstance().logRequest(result);

                // Revenue parsing runs only when a region is configured. When it is not, the event
                // still reaches the dispatcher and the analytics logger.
                if (AppConfig.isRegionSet()) {
                    RevenueTracker.getInstance().onRevenueJson(result);
                }

                AnalyticsEventLogger.getInstance().handleJsonEvent(result);
            }
        });

        // The three track listeners share one try block, so a failure while setting the primary
        // listener also skips the secondary and tertiary ones. The status, notice, offer wall and
        // message listeners below are set either way.
        try {
            // Primary channel mapping: load goes to logFailure, click to logResume, revenue to
            // logEvent, and impression to logShow. Show and close are dropped.
            AdController.getInstance().setPrimaryListener(new EventNameListener() {
                @Override public void trackLoad(String result) { EventDispatcher.getInstance().logFailure(result); }
                @Override public void trackClick(String result) { EventDispatcher.getInstance().logResume(result); }
                @Override public void trackRevenue(String result) { EventDispatcher.getInstance().logEvent(result); }
                @Override public void trackImpression(String result) {
                    // The engagement session is recorded before the impression is dispatched, so
                    // it is counted even if logShow throws.
                    EngagementTracker.getInstance().recordSession();
                    EventDispatcher.getInstance().logShow(result);

                }
                @Override public void trackShow(String result) {}
                @Override public void trackClose(String result) {}
            });
            // Secondary channel mapping: load goes to logUpdate, revenue to logMetric, and
            // impression to logPause. Show, click and close are ignored.
            AdController.getInstance().setSecondaryListener(new EventNameListener() {
                @Override public void trackLoad(String result) { EventDispatcher.getInstance().logUpdate(result); }
                @Override public void trackShow(String result) {}
                @Override public void trackClick(String result) {}
                @Override public void trackRevenue(String result) { EventDispatcher.getInstance().logMetric(result); }
                @Override public void trackImpression(String result) { EventDispatcher.getInstance().logPause(result); }
                @Override public void trackClose(String result) {}
            });
            // Tertiary channel mapping: load goes to logError, revenue to logStart, and impression
            // to logStop. The other three events are ignored.
            AdController.getInstance().setTertiaryListener(new EventNameListener() {
                @Override public void trackLoad(String result) { EventDispatcher.getInstance().logError(result); }
                @Override public void trackShow(String result) {}
                @Override public void trackClick(String result) {}
                @Override public void trackRevenue(String result) { EventDispatcher.getInstance().logStart(result); }
                @Override public void trackImpression(String result) { EventDispatcher.getInstance().logStop(result); }
                @Override public void trackClose(String result) {}
            });
        } catch (Exception e) {
            // The failure is only printed and initAds goes on to register the remaining listeners.
            e.printStackTrace();
        }


        // All four status events go to the same logSuccess call, so the dispatcher cannot tell
        // which event fired.
        AdController.getInstance().setStatusListener(new LogListener() {
            @Override public void onEventOne(String message) { EventDispatcher.getInstance().logSuccess(message); }
            @Override public void onEventTwo(String message) { EventDispatcher.getInstance().logSuccess(message); }
            @Override public void onEventThree(String message) { EventDispatcher.getInstance().logSuccess(message); }
            @Override public void onEventFour(String message) { EventDispatcher.getInstance().logSuccess(message); }
        });

        AdController.getInstance().setNoticeListener(new NoticeListener() {
            @Override public void onNotice(String message) { EventDispatcher.getInstance().logNotice(message); }
        });

        // Offer wall success is logged as a purchase and its error as a marker.
        AdController.getInstance().setOfferWallListener(new OfferWallListener() {
            @Override public void onSuccess(String message) { EventDispatcher.getInstance().logPurchase(message); }
            @Override public void onError(String message) { EventDispatcher.getInstance().logMarker(message); }
        });

        AdController.getInstance().setMessageCallback(new MessageCallback() {
            @Override public void onMessage(String message) { EventDispatcher.getInstance().logResponse(message); }
        });
    }

    /**
     * This may be called from any thread. The log happens later on the main handler's thread,
     * after this method has returned.
     */
    public void reportStatus(final boolean status) {
        AppSession.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The boolean picks which of two decoded strings becomes the close parameter.
                // Decoding happens when the runnable runs, not when reportStatus is called.
                String param = status ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "");
                EventDispatcher.getInstance().logClose(param);
            }
        });
    }
}
