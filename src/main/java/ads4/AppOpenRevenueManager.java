/*
 * A singleton around an AppLovin MAX app-open ad that follows the same load, show and reload flow
 * as AppOpenAdManager, and also keeps the loaded ad's revenue and network for callers.
 * setApplication and setAdUnitId must come first. initialize, refresh, loadAd and showIfReady each
 * give up while the SDK is not initialized and clear sdkReady, so initialize can try again. Load
 * callbacks store revenue and network; display and display-failure callbacks clear them, and a
 * hide or a display failure starts another load. Events go to an optional AdEventListener with an
 * empty placement.
 */
package ads4;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.ads4.AdRevenueTracker;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;
import codec.StringDecoder;

public class AppOpenRevenueManager {

    private static final String tag = StringDecoder.decode(new byte[]{}, "");

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static AppOpenRevenueManager instance = new AppOpenRevenueManager();

    private MaxAppOpenAd appOpenAd;
    private Activity currentActivity = null;
    private Application application;
    private String adUnitId = "";
    /**
     * Static flag set on display and cleared on hide; while true it blocks preload and
     * showIfReady's show branch.
     */
    private static boolean showing = false;
    private AdEventListener listener = null;
    /**
     * False whenever a check finds the SDK uninitialized; initialize only acts while it is false.
     */
    private boolean sdkReady = false;
    /**
     * Revenue of the last loaded ad as reported by MAX. It is reset to 0 on display or display
     * failure, so it only describes an ad not yet shown.
     */
    private double revenue = 0;
    /**
     * Network of the last loaded ad; cleared together with revenue, and used by isNetworkExcluded.
     */
    private String networkName = null;

    private boolean showOnLaunch = true;

    private AppOpenRevenueManager() {
    }

    public static AppOpenRevenueManager getInstance() {
        return instance;
    }

    public AppOpenRevenueManager setApplication(Application app) {
        this.application = app;
        return this;
    }

    public AppOpenRevenueManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    public void attachActivity(@NonNull Activity act) {
        this.currentActivity = act;
    }

    public void clearActivity(@NonNull Activity act) {
        if (this.currentActivity == act) this.currentActivity = null;
    }

    public void setListener(AdEventListener l) {
        this.listener = l;
    }

    /**
     * Null before any load and again after the ad is displayed or fails to display.
     */
    public String getNetworkName() {
        return networkName;
    }

    /**
     * Scales the stored revenue by 1000: 0.0025 gives 2.5. It returns 0 once the ad has been
     * displayed.
     */
    public double getRevenueCents() {
        return revenue * 1000;
    }

    private boolean isSdkInitialized() {
        return AppLovinSdk.getInstance(application).isInitialized();
    }

    /**
     * An unknown network is never excluded; otherwise exclusion needs showOnLaunch false and the
     * normalized name equal to a fixed constant.
     */
    private boolean isNetworkExcluded() {
        if (TextUtils.isEmpty(networkName)) return false;
        return !showOnLaunch && AdRevenueTracker.normalizeNetworkName(networkName).equals(StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * Returns without loading when no Application is set, when the ad unit ID is empty or equals a
     * fixed value, or when the SDK is not initialized.
     */
    public void loadAd() {
        if (application == null)
            return;

        if (TextUtils.isEmpty(adUnitId) || TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, "")))
            return;

        if (!isSdkInitialized()) {
            sdkReady = false;
            return;
        }

        // A new ad object is built when none exists, the current one is not ready, or its network
        // is excluded; otherwise the existing ready ad is loaded again.
        if (appOpenAd == null || isNetworkExcluded() || !appOpenAd.isReady()) {
            appOpenAd = new MaxAppOpenAd(adUnitId, application);

            appOpenAd.setListener(new MaxAdListener() {
                @Override
                public void onAdClicked(MaxAd ad) {
                    AdRevenueTracker.reportImpression(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad);
                    if(listener != null) listener.onClicked("");
                }

                // Clears revenue and network, then reloads; loadAd replaces the ad object if it is
                // not ready.
                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    StringDecoder.decode(new byte[]{}, "");
                    String errorStr = StringDecoder.decode(new byte[]{}, "")
                            + error.getCode()
                            + StringDecoder.decode(new byte[]{}, "") + error.getMessage();
                    networkName = null;
                    revenue = 0;
                    loadAd();
                }

                // Revenue and network are zeroed here, so getRevenueCents and getNetworkName read
                // 0 and null during and after the display.
                @Override
                public void onAdDisplayed(MaxAd ad) {
                    showing = true;
                    revenue = 0;
                    networkName = null;
                    AdRevenueTracker.reportImpression(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad);
                    if(listener != null) listener.onDisplayed("");
                }

                // showing is cleared before loadAd so later preload and showIfReady calls work
                // again; the reload starts before onHidden is forwarded.
                @Override
                public void onAdHidden(MaxAd ad) {
                    showing = false;
                    loadAd();
                    if(listener != null) listener.onHidden("");
                }

                // No retry is scheduled, and revenue and network from any earlier load stay. The
                // next attempt comes only from another loadAd, refresh, initialize or showIfReady
                // call.
                @Override
                public void onAdLoadFailed(String s, MaxError error) {
                    StringDecoder.decode(new byte[]{}, "");
                    String errorStr = StringDecoder.decode(new byte[]{}, "")
                            + error.getCode()
                            + StringDecoder.decode(new byte[]{}, "") + error.getMessage();
                    if(listener != null) listener.onLoadFailed("");
                }

                // A null ad keeps the previous revenue and network values.
                @Override
                public void onAdLoaded(MaxAd ad) {
                    if (ad != null) {
                        revenue = ad.getRevenue();
                        networkName = ad.getNetworkName();
                    }
                    StringDecoder.decode(new byte[]{}, "");
                    String message = StringDecoder.decode(new byte[]{}, "") + networkName;
                    if(listener != null) listener.onLoaded("");
                }
            });
        }
        String loadMessage = StringDecoder.decode(new byte[]{}, "") + adUnitId;
        appOpenAd.loadAd();
    }

    /**
     * isShowOnLaunch 0 sets showOnLaunch true; any other value sets it false and turns network
     * exclusion on.
     */
    public void setShowOnLaunch(int isShowOnLaunch) {
        this.showOnLaunch = isShowOnLaunch == 0;
    }

    /**
     * Acts only while sdkReady is false; preload sets it back to false if the SDK is still
     * uninitialized.
     */
    public void initialize() {
        if (!sdkReady) {
            sdkReady = isSdkInitialized();
            preload();
        }
    }

    /**
     * Loads only when nothing is showing and the ad is missing, not ready or from an excluded
     * network.
     */
    private void preload() {
        if (application == null)
            return;
        if (!isSdkInitialized()) {
            sdkReady = false;
            return;
        }
        if (!showing && (appOpenAd == null || !appOpenAd.isReady() || isNetworkExcluded())) {
            loadAd();
        }
    }

    /**
     * Empty or unchanged IDs are ignored; a new ID drops the current ad so the next loadAd builds
     * one for it, without loading here.
     */
    public AppOpenRevenueManager updateAdUnitId(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            StringDecoder.decode(new byte[]{}, "");
            return this;
        }

        if (TextUtils.equals(adUnitId, this.adUnitId)) {
            StringDecoder.decode(new byte[]{}, "");
            return this;
        }

        this.adUnitId = adUnitId;
        StringDecoder.decode(new byte[]{}, "");
        this.appOpenAd = null;
        return this;
    }

    /**
     * Shows only when nothing is showing, a ready ad has an attached activity, and its network is
     * not excluded; otherwise it asks for a load.
     */
    public void showIfReady() {
        if (application == null)
            return;
        if (!isSdkInitialized()) {
            sdkReady = false;
            return;
        }
        if (!showing && isAdReady() && !isNetworkExcluded()) {
            appOpenAd.showAd();
        } else {
            loadAd();
        }
    }

    /**
     * Requires an attached activity as well as a ready ad.
     */
    public boolean isAdReady() {
        return appOpenAd != null && appOpenAd.isReady() && currentActivity != null;
    }

    /**
     * Runs preload regardless of sdkReady, unlike initialize.
     */
    public void refresh() {
        StringDecoder.decode(new byte[]{}, "");
        preload();
    }

    public void setActivity(@NonNull Activity act) {
        currentActivity = act;
    }

}
