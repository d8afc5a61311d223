// Stand-in for Play's Install Referrer client: answers the referrer a test set (else an empty one) on the main
// looper; a test can make the next connections drop first.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InstallReferrerClient {
    public static final class InstallReferrerResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
        public static final int DEVELOPER_ERROR = 3;
    }

    /** Set by a test: the details the store answers with. */
    public static ReferrerDetails details = new ReferrerDetails("", 0, 0);
    /** Set by a test: how many of the next connections drop before one succeeds. */
    public static int dropsBeforeConnect;
    public static int connections;

    private boolean connected;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        connections++;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (dropsBeforeConnect > 0) {
                    dropsBeforeConnect--;
                    listener.onInstallReferrerServiceDisconnected();
                } else {
                    connected = true;
                    listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
                }
            }
        });
    }

    public void endConnection() {
        connected = false;
    }

    public ReferrerDetails getInstallReferrer() {
        if (!connected) {
            throw new IllegalStateException("Not connected");
        }
        return details;
    }
}
