package app.adapters;

import android.app.Activity;
import android.content.Context;

import app.ads.AdManager3;
import app.capping.NativeAdBase;

/** The default rewarded-video ("native") entry: the mediated rewarded list of AdManager3. */
public class NativeAd extends NativeAdBase {
    public NativeAd(Context cx, String adItem) {
        super(cx, adItem);
    }

    @Override
    public boolean isAdAvailable(String s) {
        return AdManager3.getInstance().isAdAvailable(s);
    }

    @Override
    public boolean show(Activity a, String s) {
        setCurrentPlacement(s);
        AdManager3.getInstance().showRewardedAd(a, s);
        return true;
    }
}
