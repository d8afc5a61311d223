/*
 * String constants naming ad formats such as banner or rewarded, and ad event kinds such as click
 * or revenue.
 */
package ads.core;

public class AdTypes {
    public static final String BANNER_TYPE = "banner";
    public static final String INTERSTITIAL_TYPE = "interstitial";
    public static final String NATIVE_TYPE = "native";
    public static final String ICON_TYPE = "icon";
    public static final String VIDEO_TYPE = "video";
    public static final String INTERACTIVE_VIDEO_TYPE = "interactive_video";
    public static final String APP_OPEN_TYPE = "app_open";
    /**
     * Event kinds start here, though REWARDED_TYPE at the end is again an ad format.
     */
    public static final String REQUEST_EVENT = "request";
    public static final String CLICK_EVENT = "click";
    public static final String REVENUE_EVENT = "revenue";
    public static final String CLOSE_EVENT = "close";
    public static final String IMPRESSION_EVENT = "impression";
    public static final String REWARDED_TYPE = "rewarded";
    public AdTypes() {
    }

}
