/*
 * Keeps one AppLovin MAX app-open ad loaded and shows it on request, through a single shared
 * instance. The application, ad unit ID and activity are set first. After that, loadAd,
 * initialize, refresh and showIfReady each give up unless an Application is set and the SDK
 * reports itself initialized. The ad's callbacks update the shared showing flag and the last
 * loaded network name, reload after a hide or a display failure, and forward events to an optional
 * AdEventListener with an empty placement. While showOnLaunch is false, a loaded ad whose network
 * matches a fixed name is treated as unusable and reloaded instead of shown.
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

public class AppOpenAdManager {

    private static final String tag = StringDecoder.decode(new byte[]{}, "");

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static AppOpenAdManager instance = new AppOpenAdManager();

    private MaxAppOpenAd appOpenAd;
    /**
     * Read by isAdReady, which refuses to report ready while no activity is attached; showAd
     * itself is called without it.
     */
    private Activity currentActivity = null;
    private Application application;
    private String adUnitId = "";

    /**
     * Set back to false by any check that finds the SDK uninitialized, so a later initialize call
     * tries again.
     */
    private boolean initialized = false;

    /**
     * Static; set true on display and false on hide. While true, preload loads nothing and
     * showIfReady does not show.
     */
    private static boolean showing = false;

    private AdEventListener listener = null;

    /**
     * Network of the last loaded ad; cleared on display or display failure, so exclusion only
     * judges an ad still waiting to be shown.
     */
    private String networkName = null;

    /**
     * Stored from setShowOnLaunch's int; when false, ads from the excluded network are reloaded
     * rather than shown.
     */
    private boolean showOnLaunch = true;

    private AppOpenAdManager() {
    }

    /**
     * An unknown network is never excluded; otherwise exclusion needs showOnLaunch false and the
     * normalized name equal to a fixed constant.
     */
    private boolean isNetworkExcluded() {
        if (TextUtils.isEmpty(networkName)) return false;
        return !showOnLaunch && AdRevenueTracker.normalizeNetworkName(networkName).equals(StringDecoder.decode(new byte[]{}, ""));
    }

    private boolean isSdkInitialized() {
        return AppLovinSdk.getInstance(application).isInitialized();
    }

    public static AppOpenAdManager getInstance() {
        return instance;
    }

    /**
     * Loads only when nothing is showing and there is no ad, the ad is not ready, or its network
     * is excluded, so a ready usable ad is left alone.
     */
    private void preload() {
        if (application == null)
            return;
        if (!isSdkInitialized()) {
            initialized = false;
            return;
        }
        if(!showing && (appOpenAd == null || !appOpenAd.isReady() || isNetworkExcluded())) {
            loadAd();
        }
    }

    public AppOpenAdManager setApplication(Application app) {
        this.application = app;
        return this;
    }

    public AppOpenAdManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    public void attachActivity(@NonNull Activity act) {
        currentActivity = act;
    }

    /**
     * Clears only when the same activity instance is attached, so a late clear from an older
     * activity does not detach a newer one.
     */
    public void clearActivity(@NonNull Activity act) {
        if (currentActivity == act) currentActivity = null;
    }

    public void setListener(AdEventListener l) {
        this.listener = l;
    }

    /**
     * Returns without loading when no Application is set, when the ad unit ID is empty or equals a
     * fixed value, or when the SDK is not initialized.
     */
    public void loadAd() {
        if (application == null) return;

        if(TextUtils.isEmpty(adUnitId) || TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) return;
        if (!isSdkInitialized()) {
            initialized = false;
            return;
        }

        // A new ad object is built when none exists, the current one is not ready, or its network
        // is excluded; otherwise the existing ready ad is asked to load again.
        if (appOpenAd == null || isNetworkExcluded() || !appOpenAd.isReady()) {
            appOpenAd = new MaxAppOpenAd(adUnitId, application);

            // The listener reads and writes this manager's fields, not the ad object's, so its
            // state survives appOpenAd being replaced.
            appOpenAd.setListener(new MaxAdListener() {
                @Override
                public void onAdClicked(MaxAd ad) {
                    AdRevenueTracker.reportImpression(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad);
                    if(listener != null) listener.onClicked("");
                }

                // Forgets the network and reloads through loadAd, which builds a new ad object if
                // the failed one is no longer ready.
                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    networkName = null;
                    StringDecoder.decode(new byte[]{}, "");
                    String message = StringDecoder.decode(new byte[]{}, "") + error.getCode() + StringDecoder.decode(new byte[]{}, "") + error.getMessage();
                    loadAd();
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    showing = true;
                    networkName = null;
                    AdRevenueTracker.reportImpression(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad);
                    if(listener != null) listener.onDisplayed("");
                }

                // Clears showing before loadAd so later preload and showIfReady calls work again;
                // the reload starts before the listener hears onHidden.
                @Override
                public void onAdHidden(MaxAd ad) {
                    showing = false;
                    loadAd();
                    if(listener != null) listener.onHidden("");
                }

                @Override
                public void onAdLoadFailed(String s, MaxError error) {
                    StringDecoder.decode(new byte[]{}, "");
                    String message = StringDecoder.decode(new byte[]{}, "") + error.getCode() + StringDecoder.decode(new byte[]{}, "") + error.getMessage();
                    if(listener != null) listener.onLoadFailed("");
                }

                // Records the network so isNetworkExcluded can judge this ad before it is shown; a
                // null ad keeps the previous name.
                @Override
                public void onAdLoaded(MaxAd ad) {
                    if(ad != null) networkName = ad.getNetworkName();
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
     * isShowOnLaunch 0 sets showOnLaunch true; 1 or any other value sets it false, which turns
     * network exclusion on.
     */
    public void setShowOnLaunch(int isShowOnLaunch) {
        this.showOnLaunch = isShowOnLaunch == 0;
    }

    /**
     * Does nothing once initialized is true; otherwise records the SDK state and preloads, and
     * preload resets the flag if the SDK is still not ready.
     */
    public void initialize() {
        if (!initialized) {
            initialized = isSdkInitialized();
            preload();
        }
    }

    /**
     * Shows only when nothing is showing, a ready ad has an attached activity, and its network is
     * not excluded; in every other case it asks for a load instead.
     */
    public void showIfReady() {
        if(application == null) return;
        if(!AppLovinSdk.getInstance(application).isInitialized()) return;
        if (!isSdkInitialized()) {
            initialized = false;
            return;
        }

        if (!showing && isAdReady() && !isNetworkExcluded()) {
            appOpenAd.showAd();
        } else {
            loadAd();
        }
    }

    /**
     * Empty or unchanged IDs leave everything as is. A new ID drops the current ad so the next
     * loadAd builds one for it, but no load starts here.
     */
    public AppOpenAdManager updateAdUnitId(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            StringDecoder.decode(new byte[]{}, "");
            return this;
        }

        if (TextUtils.equals(adUnitId, this.adUnitId)) {
            StringDecoder.decode(new byte[]{}, "");
            return this;
        }

        this.adUnitId = adUnitId;
        appOpenAd = null;
        StringDecoder.decode(new byte[]{}, "");


        return this;
    }

    public void setActivity(@NonNull Activity act) {
        this.currentActivity = act;
    }

    public boolean isAdReady() {
        return appOpenAd != null && appOpenAd.isReady() && currentActivity != null;
    }

    public void refresh() {
        StringDecoder.decode(new byte[]{}, "");
        preload();
    }

}
