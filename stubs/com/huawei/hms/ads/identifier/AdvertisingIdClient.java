// Stand-in for Huawei HMS's AdvertisingIdClient: answers the id a test set, else null.
package com.huawei.hms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {
    /** Set by a test: the id the device would report. */
    public static String deviceId;

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) {
        return deviceId == null ? null : new Info(deviceId);
    }
}
