/*
 * Keeps one MAX banner, loaded through BannerAdHolder, and floats it over the current activity
 * inside a transparent, non-focusable PopupWindow. Callers set the unit ID and listener, then call
 * attach, which records the activity, starts the load and sizes the banner from the screen. Later,
 * show moves that same ad view into a popup on the given activity. The ad view is static and
 * outlives activity changes. destroy tears it down and at once requests a replacement, and a
 * remembered load failure makes the next show rebuild instead of display.
 */
package ads4;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.ads4.BannerAdHolder;

/**
 * 横幅广告辅助类。
 */
public class BannerAd {
    private static final BannerAd instance = new BannerAd();
    private PopupWindow popupWindow = null;
    private Activity adActivity = null;
    /**
     * Static, so the loaded banner is shared by every caller and outlives the activities it
     * appears on; null means no banner has been created.
     */
    private static BannerAdHolder adView;
    private int bannerOffset;
    private int screenWidth;
    private int bannerHeight;

    // 广告事件监听器。
    private AdEventListener listener = null;
    private Activity visibleActivity = null;
    private String adUnitId = "";
    /**
     * Set by onAdLoadFailed and cleared by any loadBanner that passes its guards; show reads it to
     * choose between displaying and rebuilding.
     */
    private boolean adLoadFailed = false;
    private static String logTag = codec.StringDecoder.decode(new byte[]{}, "");

    private BannerAd() {}

    /**
     * getIdentifier yields 0 when the named dimension resource is absent, so the method then
     * returns 0 and adds nothing to the popup's y offset.
     */
    private int getResourceDimension(Context context) {
        int resourceId = context.getResources().getIdentifier(codec.StringDecoder.decode(new byte[]{}, ""), codec.StringDecoder.decode(new byte[]{}, ""), codec.StringDecoder.decode(new byte[]{}, ""));
        int result = 0;
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }

    /**
     * Builds a popup only while the visible activity is alive. It is full screen width and as tall
     * as the banner height computed in attach, and the ad view must already be free of any parent.
     */
    private void createPopup() {
        if (visibleActivity != null && !visibleActivity.isFinishing()) {
            popupWindow = new PopupWindow(visibleActivity);
            popupWindow.setWidth(screenWidth);
            popupWindow.setHeight(bannerHeight);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000)); // 透明背景
            popupWindow.setContentView(adView.getAdView());
        }
    }

    /**
     * Guards in order: no unit ID, an ID equal to a second decoded string, and no live activity.
     * Each one logs and returns without touching adView.
     */
    private void loadBanner() {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(logTag, codec.StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (TextUtils.equals(adUnitId, codec.StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(logTag, codec.StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (adActivity == null || adActivity.isFinishing()) {
            Log.e(logTag, codec.StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Cleared before the adView check, so even a call that finds an existing banner forgets an
        // earlier failure.
        adLoadFailed = false;
        if (adView != null) {
            return;
        }
        adView = new BannerAdHolder(adUnitId, adActivity);

        // Forwarded callbacks always pass an empty string; expand, collapse and display-failure
        // events are dropped.
        adView.setBannerListener(new com.applovin.mediation.MaxAdViewAdListener() {

            @Override
            public void onAdLoaded(com.applovin.mediation.MaxAd maxAd) {
                if (listener != null) {
                    listener.onLoaded("");
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, com.applovin.mediation.MaxError maxError) {
                adLoadFailed = true;
                Log.e(codec.StringDecoder.decode(new byte[]{}, ""), codec.StringDecoder.decode(new byte[]{}, "") + maxError.getAdLoadFailureInfo());

                if (listener != null) {
                    listener.onLoadFailed("");
                }
            }

            @Override
            public void onAdClicked(com.applovin.mediation.MaxAd maxAd) {
                if (listener != null) {
                    listener.onClicked("");
                }
            }

            @Override
            public void onAdDisplayed(com.applovin.mediation.MaxAd maxAd) {
                if (listener != null) {
                    listener.onDisplayed("");
                }
            }

            @Override
            public void onAdHidden(com.applovin.mediation.MaxAd maxAd) {
                if (listener != null) {
                    listener.onHidden("");
                }
            }

            @Override
            public void onAdExpanded(com.applovin.mediation.MaxAd maxAd) {

            }

            @Override
            public void onAdCollapsed(com.applovin.mediation.MaxAd maxAd) {

            }

            @Override
            public void onAdDisplayFailed(com.applovin.mediation.MaxAd maxAd, com.applovin.mediation.MaxError maxError) {

            }
        });

        adView.loadAd();
    }

    private boolean hasVisibleActivity() {
        return visibleActivity != null;
    }

    public static BannerAd getInstance() {
        return instance;
    }

    /**
     * A View can have only one parent, so the banner is pulled out of its previous popup before it
     * goes into a new one.
     */
    private void detachBannerView() {
        if (adView == null || !hasVisibleActivity()) {
            return;
        }

        if (adView.getAdView().getParent() != null) {
            View view = adView.getAdView();
            ViewGroup contentView = (ViewGroup) adView.getAdView().getParent();
            contentView.removeView(view);
        }
    }

    /**
     * 设置广告事件监听器。
     *
     * @param listener 广告事件监听器。
     */
    public BannerAd setListener(AdEventListener listener) {
        this.listener = listener;

        return this;
    }

    /**
     * 设置新的广告单元 ID,用于设置或者在下次请求时使用。
     *
     * @param adUnitId 新的广告单元 ID。
     */
    public BannerAd setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;

        return this;
    }

    /**
     * 显示横幅广告。
     *
     * @param activity 当前广告内容所关联 Activity。
     */
    public void show(Activity activity, int pos) {
        // After a failed load this call only rebuilds: destroy drops the banner and requests a new
        // one, and nothing is shown.
        if (adLoadFailed) {
            destroy();
            return;
        }
        if (activity == null
                || activity.isFinishing()
                || adView == null
                || !hasVisibleActivity()
                || adView.getAdView() == null) {
            return;
        }

        detachBannerView();
        // A PopupWindow is tied to the activity it was created with, so a change of activity
        // (compared by hashCode) dismisses it and a new one is made below.
        if (activity.hashCode() != visibleActivity.hashCode() && popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        visibleActivity = activity;
        if (popupWindow == null) {
            createPopup();
        }
        if (!popupWindow.isShowing()) {
            ViewGroup contentView = visibleActivity.findViewById(android.R.id.content);
            // pos 2 pins the banner to the top (y = 0). Any other value uses bannerOffset plus the
            // looked-up dimension; for example, a 1080×2340 screen gives 2340 - 168 = 2172, which
            // is the bottom edge.
            popupWindow.showAtLocation(contentView, Gravity.TOP, 0, pos == 2 ? 0 : bannerOffset + getResourceDimension(activity));
        }
        adView.startAutoRefresh();
    }

    /**
     * 附加一个新的 Activity。
     */
    public void attach(Activity activity, ViewGroup container) {
        adActivity = activity;
        visibleActivity = activity;
        loadBanner();

        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // Width divided by 6.4, truncated; for example, 1080 px gives 168 (from 168.75).
        bannerHeight = (int) (screenWidth / 6.4F);
        bannerOffset = activity.getResources().getDisplayMetrics().heightPixels - bannerHeight;
    }

    /**
     * 更新广告单元 ID，并使用新的 ID 重新加载广告。
     *
     * @param newAdUnitId 新的广告单元 ID。
     */
    public BannerAd updateAdUnitId(String newAdUnitId) {
        if (TextUtils.isEmpty(newAdUnitId)) {
            codec.StringDecoder.decode(new byte[]{}, "");
            return this;
        }
        if (TextUtils.equals(newAdUnitId, adUnitId)) {
            codec.StringDecoder.decode(new byte[]{}, "");
            return this;
        }
        adUnitId = newAdUnitId;

        codec.StringDecoder.decode(new byte[]{}, "");

        // Teardown is posted to the AppContext handler and runs later on that handler's thread.
        // adUnitId is already replaced, so destroy reloads with the new ID.
        com.miterix.fyber.display.AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                destroy();
            }
        });

        return this;
    }

    /**
     * 销毁横幅广告。
     */
    public void destroy() {
        // The view is detached before remove, a replacement load starts only while an activity is
        // recorded, and the popup is dismissed last, so the next show builds a fresh popup.
        detachBannerView();
        if (adView != null) {
            adView.remove();
            adView = null;
        }

        if (hasVisibleActivity()) {
            loadBanner();
        }

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
