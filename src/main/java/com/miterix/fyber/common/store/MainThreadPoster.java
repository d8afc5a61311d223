/*
 * Delivers billing events to the app on the main thread. Each PurchaseReporter method wraps its
 * call in a Runnable and posts it to a main-looper Handler. callbacks is checked when the Runnable
 * runs, not when it is posted. So an event posted before callbacks is set, or after it is cleared,
 * is dropped without notice.
 */
package com.miterix.fyber.common.store;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

/** Hands billing results to the app's StoreCallbacks on the main thread. */
class MainThreadPoster {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read only on the main thread at run time; it must be set for any event to reach the app.
     */
    static StoreCallbacks callbacks;
    static String userTag;

    static Handler getHandler() {
        return handler;
    }

    private static void post(final Runnable call) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null) {
                    call.run();
                }
            }
        });
    }

    static class PurchaseReporter {
        static void onTokenReceived(final String receipt) {
            post(() -> callbacks.onTokenReceived(receipt));
        }

        static void onLog(final String receipt, final String signature) {
            post(() -> callbacks.onLog(receipt, signature));
        }

        static void onPurchaseFailed(final com.android.billingclient.api.j result, final Purchase purchase, final String skuType) {
            post(() -> callbacks.onPurchaseFailed(result, purchase, skuType));
        }

        static void onConnected() {
            post(() -> callbacks.onConnected());
        }

        static void onBillingStatus(final int code) {
            post(() -> callbacks.onBillingStatus(code));
        }
    }
}
