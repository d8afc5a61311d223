package com.miterix.fyber.common.log;

import android.text.TextUtils;

import config.ConfigManager;

/** The registered user id and token from the stored config; the id counts as registered when above 0. */
public class StorageReader {

    public static String getStoredId() {
        String userId = ConfigManager.getInstance().getUserId();
        return userId == null ? "" : userId;
    }

    public static long getStoredLong() {
        String userId = getStoredId();
        if (TextUtils.isEmpty(userId)) {
            return 0L;
        }
        try {
            return Long.parseLong(userId);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static String getStoredValue() {
        String token = ConfigManager.getInstance().getToken();
        return token == null ? "" : token;
    }
}
