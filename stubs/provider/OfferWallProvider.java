// Stand-in for the offer-wall SDK's provider: once set up and enabled, a start answers success with the points a
// test set (else 0); otherwise it answers an error.
package provider;

import android.app.Application;
import android.text.TextUtils;

import offerwall.OfferWallListener;

public class OfferWallProvider {
    private static final OfferWallProvider instance = new OfferWallProvider();

    /** Set by a test: the points the user earned on the wall. */
    public static String earnedPoints = "0";

    private String pubId;
    private String appId;
    private Application application;
    private boolean initialized;
    private boolean enabled = true;
    private OfferWallListener listener;

    public static OfferWallProvider getInstance() {
        return instance;
    }

    public OfferWallProvider setPubId(String pubId) {
        this.pubId = pubId;
        return this;
    }

    public OfferWallProvider setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public OfferWallProvider setApplication(Application application) {
        this.application = application;
        return this;
    }

    public void init() {
        initialized = application != null && !TextUtils.isEmpty(pubId) && !TextUtils.isEmpty(appId);
    }

    public void setListener(OfferWallListener listener) {
        this.listener = listener;
    }

    public OfferWallProvider setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public void apply() {
    }

    public void start() {
        if (listener == null) {
            return;
        }
        if (!initialized) {
            listener.onError("not initialised");
        } else if (!enabled) {
            listener.onError("disabled");
        } else {
            listener.onSuccess(earnedPoints);
        }
    }
}
