/*
 * Receives install-referrer connection callbacks for ReferrerTracker. On a successful setup it
 * reads the referrer details and hands a non-empty referrer to the tracker. On a disconnect it
 * reconnects using the static retryCount and referrerHandled state, which all instances share.
 */
package app.referrer;

import android.content.Context;
import android.text.TextUtils;

import codec.StringDecoder;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

class ReferrerStateListener implements InstallReferrerStateListener {

    final ReferrerTracker tracker;
    final Context context;

    ReferrerStateListener (ReferrerTracker tracker, Context context) {
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public void onInstallReferrerServiceDisconnected () {
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        // The client is ended before any reconnect, because connect replaces tracker.client with a
        // fresh client.
        if (tracker.client != null) {
            tracker.client.endConnection ();
        }
        // Reconnect at once up to 100 times, then every three minutes until the 120th attempt
        if(!ReferrerTracker.referrerHandled && ReferrerTracker.retryCount < 100) {
            ReferrerTracker.retryCount ++;
            tracker.connect(context.getApplicationContext());
        } else if (!ReferrerTracker.referrerHandled) {
            ReferrerTracker.retryCount++;
            // With the increment just above, delayed retries run at counts 101 through 119, which
            // makes 19 of them. Reaching 120 cancels any pending task and stops.
            if (ReferrerTracker.retryCount >= 120) {
                if (tracker.retryTask != null) {
                    ReferrerTracker.handler.removeCallbacks(tracker.retryTask);
                    tracker.retryTask = null;
                }
                return;
            }
            // One task is created and reused. It keeps the listener that first created it, which
            // has the same tracker and context.
            if (tracker.retryTask == null) {
                tracker.retryTask = new ReconnectTask(this);
            }

            // 3 * 60 * 1000 = 180000 ms. A fresh disconnect during the wait queues the same task
            // again, and removeCallbacks clears all queued copies.
            ReferrerTracker.handler.postDelayed(tracker.retryTask, 3 * 60 * 1000);
        }

    }

    @Override
    public void onInstallReferrerSetupFinished (int responseCode) {
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                StringDecoder.decode(new byte[]{}, "");

                StringDecoder.decode(new byte[]{}, "");
                try {
                    ReferrerDetails re = tracker.client.getInstallReferrer();
                    // A result whose timestamps are both zero is treated as holding no referrer
                    // and is skipped.
                    if (re.getInstallBeginTimestampSeconds() > 0 || re.getReferrerClickTimestampSeconds() > 0) {
                        String referrer = re.getInstallReferrer();
                        StringDecoder.decode(new byte[]{}, "");
                        String str = StringDecoder.decode(new byte[]{}, "") + referrer;
                        // A null or empty referrer leaves referrerHandled false, so later
                        // disconnects keep retrying.
                        if (!TextUtils.isEmpty(referrer)) {
                            tracker.handleReferrer(context.getApplicationContext(), referrer);
                            // The flag is set only after handleReferrer returns. If storing the
                            // referrer throws, the catch below skips this line.
                            ReferrerTracker.referrerHandled = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                StringDecoder.decode(new byte[]{}, "");
                StringDecoder.decode(new byte[]{}, "");
                break;
        }

        // Runs after every response code, including codes with no case here, so each setup attempt
        // releases its connection.
        if (tracker.client != null) {
            tracker.client.endConnection ();
        }

    }

}
