/*
 * Presents AppOpenAdManager as a RewardedAdBase, with show and isReady going straight to the
 * manager. The constructor sets a decoded placement id and ad type, then registers the manager
 * listener. Last, it restores a stored count from preferences under getKey(), defaulting to 0.
 * Load, load-failure and reward events are ignored.
 */
package app.adapters;

import android.content.Context;

import ads4.AdEventListener;
import ads4.AppOpenAdManager;
import app.capping.RewardedAdBase;
import codec.StringDecoder;
import com.miterix.fyber.common.publish.PreferenceHelper;

public class OfferwallAdapter extends RewardedAdBase {
    public OfferwallAdapter(Context context, String adItem) {
        super(context, adItem);

        setPlacementId(StringDecoder.decode(new byte[]{
        }, ""));
        setAdType(StringDecoder.decode(new byte[]{
        }, ""));

        registerListener();
        // Read last, after the placement id and ad type are set; a missing preference yields 0.
        setStoredCount(PreferenceHelper.getInt(context, getKey(), 0));
    }

    private void registerListener() {
        AppOpenAdManager.getInstance().setListener(new AdEventListener() {
            @Override
            public void onLoaded(String name) {

            }

            @Override
            public void onLoadFailed(String name) {

            }

            @Override
            public void onDisplayed(String name) {
                if (getListener() != null) {
                    getListener().onLoaded(OfferwallAdapter.this);
                }

                // reset runs after the listener call, so the listener sees the pre-reset state.
                reset();
            }

            @Override
            public void onClicked(String name) {
                if (getListener() != null) {
                    getListener().onClosed(OfferwallAdapter.this);
                }
            }

            @Override
            public void onHidden(String name) {
                if (getListener() != null) {
                    getListener().onClicked(OfferwallAdapter.this);

                }
            }

            @Override
            public void onRewarded(String name) {

            }
        });
    }

    @Override
    public void show() {
        // No local readiness check precedes the show; the manager decides.
        AppOpenAdManager.getInstance().showIfReady();
    }

    @Override
    public boolean isReady() {
        return AppOpenAdManager.getInstance().isAdReady();
    }
}
