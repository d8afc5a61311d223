/*
 * Wraps NativeConfigManager as an Ad that takes no activity or placement. show fires only when the
 * manager is ready. Revenue falls back to the base class value when the manager is not ready.
 * Readiness also requires availability and that this ad has not expired. A private listener
 * installed by the constructor forwards each manager event to this ad's event listener with the
 * adapter as the source, and it resets capping state on close.
 */
package app.adapters;

import android.content.Context;

import ads.NativeConfigManager;
import app.capping.Ad;
import app.capping.AdEventListener;
import codec.StringDecoder;

public class InterstitialAdapter extends Ad {
    public InterstitialAdapter(Context context, String adItem) {
        super(context, adItem);

        setPlacementId(StringDecoder.decode(new byte[]{
        }, ""));
        // listener is a field initialized before this constructor body runs, so the manager
        // receives a non-null object.
        NativeConfigManager.getInstance().setListener(listener);
    }

    @Override
    public void show() {
        // show is a silent no-op when the manager is not ready: no failure callback is sent.
        if (NativeConfigManager.getInstance().isReady()) {
            NativeConfigManager.getInstance().show();
        }
    }

    @Override
    public double getRevenue() {
        if (NativeConfigManager.getInstance().isReady()) {
            return NativeConfigManager.getInstance().getRevenue();
        } else {
            // The base class value is used whenever the manager is not ready.
            return super.getRevenue();
        }
    }

    @Override
    public boolean isReady() {
        // All three conditions must hold; the expiry check comes last and is skipped once the
        // manager reports not ready or not available.
        return NativeConfigManager.getInstance().isReady() &&
                NativeConfigManager.getInstance().isAvailable() &&
                !isExpired();
    }

    private AdEventListener listener = new AdEventListener() {
        @Override
        public void onLoaded(Ad ad) {
            if (getEventListener() != null) {
                getEventListener().onLoaded(InterstitialAdapter.this);
            }
        }

        @Override
        public void onClosed(Ad ad) {
            // reset runs before the outer listener hears of the close.
            reset();

            if (getEventListener() != null) {
                getEventListener().onClosed(InterstitialAdapter.this);
            }
        }

        @Override
        public void onFailed(Ad ad) {
            if (getEventListener() != null) {
                getEventListener().onFailed(InterstitialAdapter.this);
            }
        }

        @Override
        public void onClicked(Ad ad) {
            if (getEventListener() != null) {
                getEventListener().onClicked(InterstitialAdapter.this);
            }
        }
    };
}
