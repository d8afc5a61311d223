/*
 * Singleton facade that passes an application's config to OfferWallProvider and forwards display,
 * user and action calls to MediationManager. Provider success and error events reach the client
 * through the callback registered with setCallback.
 */
package offerwall;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.ViewGroup;

import codec.StringDecoder;

import mediation.MediationManager;

import provider.OfferWallProvider;

import java.util.Map;

public class OfferWallSdk {
    private static final OfferWallSdk INSTANCE = new OfferWallSdk();
    /**
     * Provider name matched case-insensitively by setProviderEnabled and startProvider. Calls that
     * name any other provider are ignored.
     */
    private static String providerName = StringDecoder.decode(new byte[]{}, "");
    private OfferWallListener callback;

    private OfferWallSdk() {
    }

    public static OfferWallSdk getInstance() {
        return INSTANCE;
    }

    public void setCallback(OfferWallListener callback) {
        this.callback = callback;
    }

    public void showOfferWall(Activity activity, ViewGroup container) {
        // Display goes through MediationManager, not the provider configured in init.
        MediationManager.getInstance().showOfferWall(activity, container);
    }

    public void init(Application application, Map<String, String> config) {
        if (config != null) {
            String pubId = config.get(StringDecoder.decode(new byte[]{}, ""));
            String appId = config.get(StringDecoder.decode(new byte[]{}, ""));
            // Both IDs must be non-empty and differ from the decoded strings they are compared
            // with. Otherwise init does nothing and installs no provider listener.
            if (!TextUtils.isEmpty(pubId)
                    && !TextUtils.equals(pubId, StringDecoder.decode(new byte[]{}, ""))
                    && !TextUtils.isEmpty(appId)
                    && !TextUtils.equals(appId, StringDecoder.decode(new byte[]{}, ""))) {
                OfferWallProvider.getInstance().setPubId(pubId)
                        .setAppId(appId)
                        .setApplication(application)
                        .init();

                // The listener reads callback only when an event arrives, so setCallback may be
                // called before or after init. A null callback drops the event.
                OfferWallProvider.getInstance().setListener(new OfferWallListener() {
                    @Override
                    public void onSuccess(String pt) {
                        if (OfferWallSdk.this.callback != null) {
                            OfferWallSdk.this.callback.onSuccess(pt);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        if (OfferWallSdk.this.callback != null) {
                            OfferWallSdk.this.callback.onError(message);
                        }
                    }
                });
            }
        }
    }

    public void setUserId(String userId) {
        MediationManager.getInstance().setUserId(userId);
    }

    public void reportAction(String action, String data, int amount) {
        MediationManager.getInstance().reportAction(action, data, amount);
    }

    public void setProviderEnabled(String provider, boolean enabled) {
        if (providerName.equalsIgnoreCase(provider)) {
            OfferWallProvider.getInstance().setEnabled(enabled).apply();
        }
    }

    public void startProvider(String provider) {
        if (providerName.equalsIgnoreCase(provider)) {
            OfferWallProvider.getInstance().start();
        }
    }
}
