// Stand-in for AnyThink's auto-loading rewarded video: each added placement loads on the main looper (an empty id
// fails); show answers play start, reward, play end and closed, then the placement loads again. Revenue and
// network are 0 and "AnyThink" unless a test sets them.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

public class ATRewardVideoAutoAd {
    public static double revenue = 0;
    public static String network = "AnyThink";

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Map<String, ATAdInfo> loaded = new HashMap<>();
    private static ATRewardVideoAutoLoadListener loadListener;

    public static void init(Context context, String[] placementIds, ATRewardVideoAutoLoadListener listener) {
        loadListener = listener;
        if (placementIds != null) {
            addPlacementId(placementIds);
        }
    }

    public static void addPlacementId(String... placementIds) {
        for (String id : placementIds) {
            load(id);
        }
    }

    private static void load(final String placementId) {
        main.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                if (loadListener != null) {
                    loadListener.onRewardVideoAutoLoadFail(placementId, new AdError("empty placement id"));
                }
                return;
            }
            // Any non-empty id loads at once with the revenue and network a test set, where
            // AnyThink requests an ad that can fail to fill.
            loaded.put(placementId, new ATAdInfo(network, revenue, placementId));
            if (loadListener != null) {
                loadListener.onRewardVideoAutoLoaded(placementId);
            }
        });
    }

    public static ATAdStatusInfo checkAdStatus(String placementId) {
        return new ATAdStatusInfo(loaded.get(placementId));
    }

    public static boolean isAdReady(String placementId) {
        return loaded.containsKey(placementId);
    }

    public static void show(Activity activity, final String placementId, final ATRewardVideoAutoEventListener listener) {
        final ATAdInfo info = loaded.remove(placementId);
        if (listener == null) {
            return;
        }
        if (info == null) {
            listener.onRewardedVideoAdPlayFailed(new AdError("no ad ready"), null);
            return;
        }
        listener.onRewardedVideoAdPlayStart(info);
        main.post(() -> {
            listener.onReward(info);
            listener.onRewardedVideoAdPlayEnd(info);
            listener.onRewardedVideoAdClosed(info);
            load(placementId);
        });
    }
}
