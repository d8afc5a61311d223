/*
 * Loads and shows one splash ad for a single slot through the Bigo ads SDK, using the same
 * start-up gating as the interstitial manager: SDK initialization, a usable slot id, a connected
 * network and no ad on screen. configure stores the ids and registers with SdkManager or starts at
 * once. The reloadOnClose flag has two uses: it decides whether configure loads when the SDK is
 * already up, and whether a new load follows close, finish or skip. Load outcomes go to a separate
 * AdLoadListener and display events to a SplashAdInteractionListener. Unlike the interstitial
 * manager there is no load timeout and no retry on load errors.
 */
package ads.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miterix.fyber.common.log.EventLog;

import codec.StringDecoder;

import com.miterix.fyber.display.AppContext;

import adinit.SdkInitListener;
import adinit.SdkManager;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdInteractionListener;
import sg.bigo.ads.api.SplashAdLoader;
import sg.bigo.ads.api.SplashAdRequest;

public class SplashAdManager implements SdkInitListener {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Set when a load succeeds and cleared at impression or on a load error.
     */
    private SplashAd splashAd;
    /**
     * Cleared only by onAdLoaded, onError and onAdClosed; with no timeout, a request that never
     * calls back keeps loadAd blocked.
     */
    private boolean loading = false;
    private boolean started = false;
    /**
     * Set in configure from the application's debuggable flag.
     */
    private boolean debug = false;
    private boolean adShown = false;
    private String slotId = null;
    private String appId = null;
    /**
     * When true, close, finish and skip each trigger a new load, and configure loads at once if
     * the SDK is already initialized.
     */
    private boolean reloadOnClose = false;
    /**
     * Both listeners are read at the moment each callback runs and are checked for null first, so
     * they may be set before or after loading.
     */
    private SplashAdInteractionListener interactionListener;
    private AdLoadListener<SplashAd> loadListener;

    private void trackEvent(String tag, String message) {

    }

    /**
     * Passes every argument unchanged to EventLog.logAdRevenue; clicks and impressions use it,
     * passing the slot id as both slotId and customKey.
     */
    private void logEvent(String type, String method, String slotId, String placement,
            String messageType, double messageCount, String messageTitle, String messageBody,
            String screenName, String customKey) {
        EventLog.logAdRevenue(type, method, slotId, placement, messageType, messageCount, messageTitle,
                messageBody, screenName, customKey);
    }

    @Override
    public void onSdkInitialized() {
        started = true;
        loadAd();
    }

    @Override
    public void onSdkError(int code, String msg) {

    }

    private void setReloadOnClose(boolean reloadOnClose) {
        this.reloadOnClose = reloadOnClose;
    }

    /**
     * Nonzero when the FLAG_DEBUGGABLE bit is set in the application's flags.
     */
    private boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private void setAppId(String appId) {
        this.appId = appId;
    }

    private void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    /**
     * Returns true only when an active network is available and then a connected non-VPN network
     * (API 21 and later) or any connected network (older) is found; exceptions are printed and
     * give false.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                    StringDecoder.decode(new byte[]{}, ""));
            if (cm == null) {
                return false;
            }

            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null) {
                return false;
            }

            if (!networkInfo.isAvailable()) {
                return false;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = cm.getAllNetworks();

                NetworkInfo info;
                for (Network network : networks) {
                    info = cm.getNetworkInfo(network);
                    if (info == null) {
                        continue;
                    }
                    if (info.getType() == ConnectivityManager.TYPE_VPN) {
                        continue;
                    }
                    if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }

                }
            } else {
                NetworkInfo[] networks = cm.getAllNetworkInfo();
                if (networks == null) {
                    return false;
                }

                for (NetworkInfo ni : networks) {
                    if (ni.isConnected()) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * An empty appId, or one equal to the decoded string, changes nothing; debug is computed only
     * for a usable appId.
     */
    public void configure(String appId, String slotId, boolean reloadOnClose) {
        if (TextUtils.isEmpty(appId) || TextUtils.equals(appId,
                StringDecoder.decode(new byte[]{}, ""))) {
            StringDecoder.decode(new byte[]{}, "");
        } else {
            debug = isDebuggable(AppContext.getContext());
            setAppId(appId);

            setSlotId(slotId);
            setReloadOnClose(reloadOnClose);
            if (!BigoAdSdk.isInitialized()) {
                SdkManager.getInstance().register(appId, this);
            } else {
                started = true;
                // With the SDK already initialized, reloadOnClose also acts as the auto-load
                // switch.
                if (reloadOnClose) loadAd();
            }
        }
    }

    public void setLoadListener(AdLoadListener<SplashAd> listener) {
        loadListener = listener;
    }

    public void setInteractionListener(SplashAdInteractionListener listener) {
        interactionListener = listener;
    }

    public void show() {
        if (splashAd != null) splashAd.show();
    }

    /**
     * The guards match the interstitial manager's, but no timeout is posted, so clearing loading
     * relies entirely on the callbacks.
     */
    public void loadAd() {
        if (!started) {
            return;
        }

        if (TextUtils.isEmpty(slotId) || TextUtils.equals(slotId,
                StringDecoder.decode(new byte[]{}, ""))) {
            return;
        }

        if (loading) {
            return;
        }

        if (!isNetworkAvailable(AppContext.getContext())) {
            return;
        }

        if (adShown) {
            return;
        }

        loading = true;
        SplashAdRequest splashAdRequest = new SplashAdRequest.Builder().withSlotId(slotId).build();

        SplashAdLoader splashAdLoader = new SplashAdLoader.Builder().withAdLoadListener(
                new AdLoadListener<SplashAd>() {
                    @Override
                    public void onAdLoaded(@NonNull SplashAd splashAd) {
                        // Cleared at once so a reload triggered from later callbacks is not
                        // blocked.
                        loading = false;

                        SplashAdManager.this.splashAd = splashAd;
                        SplashAdManager.this.splashAd.setAdInteractionListener(
                                new SplashAdInteractionListener() {
                                    @Override
                                    public void onAdClicked() {
                                        if (interactionListener != null) {
                                            interactionListener.onAdClicked();
                                        }
                                        logEvent(StringDecoder.decode(new byte[]{}, ""),
                                                StringDecoder.decode(new byte[]{}, ""), slotId,
                                                StringDecoder.decode(new byte[]{}, ""),
                                                StringDecoder.decode(new byte[]{}, ""), 0,
                                                "",
                                                "",
                                                StringDecoder.decode(new byte[]{}, ""), slotId);
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        // Both flags are reset so the reload below can pass
                                        // loadAd's guards.
                                        adShown = false;
                                        loading = false;
                                        if (interactionListener != null) {
                                            interactionListener.onAdClosed();
                                        }
                                        if (reloadOnClose) {
                                            loadAd();
                                        }
                                    }

                                    @Override
                                    public void onAdError(@NonNull AdError adError) {
                                        adShown = false;
                                        String errorMessage = StringDecoder.decode(new byte[]{},
                                                "") + adError.getCode() + StringDecoder.decode(
                                                new byte[]{}, "") + adError.getMessage();
                                        if (interactionListener != null) {
                                            interactionListener.onAdError(adError);
                                        }
                                        // A display error triggers a reload whatever reloadOnClose
                                        // is; adShown was just reset, so only the loading, network
                                        // and slot guards can stop it.
                                        loadAd();
                                    }

                                    @Override
                                    public void onAdFinished() {
                                        // Finishing is handled like closing: the on-screen state
                                        // ends and a reload follows only when reloadOnClose is
                                        // set.
                                        adShown = false;
                                        if (interactionListener != null) {
                                            interactionListener.onAdFinished();
                                        }
                                        if (reloadOnClose) {
                                            loadAd();
                                        }
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        // Cleared at impression so show() and isAdReady cannot
                                        // reuse a displayed ad; adShown stays true until close,
                                        // finish, skip or error.
                                        SplashAdManager.this.splashAd = null;
                                        adShown = true;
                                        if (interactionListener != null) {
                                            interactionListener.onAdImpression();
                                        }
                                        logEvent(StringDecoder.decode(new byte[]{}, ""),
                                                StringDecoder.decode(new byte[]{}, ""), slotId,
                                                StringDecoder.decode(new byte[]{}, ""),
                                                StringDecoder.decode(new byte[]{}, ""), 0,
                                                "",
                                                "",
                                                StringDecoder.decode(new byte[]{}, ""), slotId);
                                    }

                                    @Override
                                    public void onAdOpened() {
                                        if (interactionListener != null) {
                                            interactionListener.onAdOpened();
                                        }
                                    }

                                    @Override
                                    public void onAdSkipped() {
                                        // Skipping is handled like closing and finishing.
                                        adShown = false;
                                        if (interactionListener != null) {
                                            interactionListener.onAdSkipped();
                                        }
                                        if (reloadOnClose) {
                                            loadAd();
                                        }
                                    }
                                });
                        // The load listener is told only after the interaction listener is
                        // attached, so it can call show() right away.
                        if (loadListener != null) {
                            loadListener.onAdLoaded(splashAd);
                        }
                    }

                    @Override
                    public void onError(@NonNull AdError adError) {
                        String errorMessage = StringDecoder.decode(new byte[]{},
                                "") + adError.getCode() + StringDecoder.decode(new byte[]{},
                                "") + adError.getMessage();
                        // A load error resets every flag and drops any stored ad, but, unlike a
                        // display error, does not start a reload.
                        adShown = false;
                        loading = false;
                        splashAd = null;
                        if (loadListener != null) {
                            loadListener.onError(adError);
                        }
                    }
                }).build();
        splashAdLoader.loadAd(splashAdRequest);
    }

    /**
     * Reports whether a splash ad is held and, when none is, starts loadAd as a side effect.
     */
    public boolean isAdReady() {
        if (splashAd != null) {
            return true;
        } else {
            loadAd();
        }
        return false;
    }

    /**
     * reloadOnClose is passed straight to configure.
     */
    public SplashAdManager(String appId, String slotId, boolean reloadOnClose) {
        this.configure(appId, slotId, reloadOnClose);
    }

    /**
     * Same as the three-argument constructor with reloadOnClose false, so no auto-load or reload
     * after close happens.
     */
    public SplashAdManager(String appId, String slotId) {
        this.configure(appId, slotId, false);
    }
}
