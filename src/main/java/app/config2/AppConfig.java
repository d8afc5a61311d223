/*
 * Holds process-wide configuration strings, decoded once when the class loads, plus static checks
 * that compare them with the running package name, the mediation tag from MediationSdk, and
 * platform or device text. Every check reads the static fields at call time, and several public
 * fields are not final, so a value assigned elsewhere changes later answers. No setup call is
 * needed, because the first access to any member runs the static block.
 */
package app.config2;

import android.content.Context;
import android.text.TextUtils;

import com.miterix.fyber.display.MediationSdk;

import codec.StringDecoder;

public class AppConfig {

    public static String platformName = "";
    public static final String versionPrefix;
    public static String primaryPackage = "",
            secondaryPackage = "",
            deviceModel = "";
    public static final String appIdPrefix,
            bundleSuffix,
            apiHost;
    public static String localKey = "",
            remoteKey = "",
            regionCode = "",
            mediationMode = "all";
    public static final String offFlag,
            fallbackUrl;
    public static String placementId = "";
    private static String maxMediatorName = "MAX",
            secondaryMediator = "",
            primaryMediator = "",
            deviceTypeTag = "";

    static {
        // Field initializers and static blocks run in textual order, so these assignments replace
        // the earlier defaults such as "MAX" and "all"; the final fields get their only value
        // here.
        platformName = StringDecoder.decode(new byte[]{}, "");
        versionPrefix = StringDecoder.decode(new byte[]{}, "");
        primaryPackage = StringDecoder.decode(new byte[]{}, "");
        secondaryPackage = StringDecoder.decode(new byte[]{}, "");
        deviceModel = StringDecoder.decode(new byte[]{}, "");
        appIdPrefix = StringDecoder.decode(new byte[]{}, "");
        bundleSuffix = StringDecoder.decode(new byte[]{}, "");
        apiHost = StringDecoder.decode(new byte[]{}, "");
        localKey = StringDecoder.decode(new byte[]{}, "");
        remoteKey = StringDecoder.decode(new byte[]{}, "");
        regionCode = StringDecoder.decode(new byte[]{}, "");
        mediationMode = StringDecoder.decode(new byte[]{}, "");
        offFlag = StringDecoder.decode(new byte[]{}, "");
        fallbackUrl = StringDecoder.decode(new byte[]{}, "");
        placementId = StringDecoder.decode(new byte[]{}, "");
        maxMediatorName = StringDecoder.decode(new byte[]{}, "");
        secondaryMediator = StringDecoder.decode(new byte[]{}, "");
        primaryMediator = StringDecoder.decode(new byte[]{}, "");
        deviceTypeTag = StringDecoder.decode(new byte[]{}, "");
        // internalKey is declared further down with no initializer, so this value stays; an
        // initializer added at that declaration would run after this block and overwrite it.
        internalKey = StringDecoder.decode(new byte[]{}, "");
    }


    /**
     * True when the current mediation tag matches any of the three mediator names, ignoring case;
     * the tag is fetched again for each comparison, and a null tag fails all three.
     */
    public static boolean isMediatorActive() {
        return primaryMediator.equalsIgnoreCase(MediationSdk.getTag())
                || secondaryMediator.equalsIgnoreCase(MediationSdk.getTag())
                || maxMediatorName.equalsIgnoreCase(MediationSdk.getTag());
    }

    /**
     * TextUtils.equals treats two nulls as equal and otherwise uses equals, so the app passes only
     * if its package name is exactly one of the two configured names.
     */
    public static boolean isPackageAllowed(Context context) {
        return TextUtils.equals(primaryPackage, context.getPackageName())
                || TextUtils.equals(secondaryPackage, context.getPackageName());
    }

    public static boolean isRegionSet() {
        return TextUtils.equals(regionCode, regionCode);
    }

    public static String getApiHost() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    public static boolean isPlacementSet() {
        return TextUtils.equals(placementId, placementId);
    }

    public static boolean isModeSet() {
        return TextUtils.equals(mediationMode, mediationMode);
    }

    public static boolean isTokenMatched() {
        // Both keys are mutable statics; this passes when they hold the same text or are both
        // null.
        return TextUtils.equals(localKey, remoteKey);
    }

    public static boolean isEnabled() {
        // Returns true unconditionally, so anything gated on it always runs.
        return true;
    }

    /** Purchases are reported to the app-events logger one by one when the build's tracking mode is direct. */
    public static boolean isDirectReportingEnabled() {
        // Putting the literal first keeps the result false, not a crash, when the tracking mode is
        // null.
        return "direct".equals(com.android.fyber.ConfigManager.TRACKING_MODE);
    }

    public static String getPlacementId() {
        return placementId;
    }

    private static String internalKey;

    public static boolean isMaxSdk() {
        return maxMediatorName.equalsIgnoreCase(MediationSdk.getTag());
    }

    public static boolean hasSupportedVersion() {
        // True if platformName contains the first decoded marker or deviceModel contains either of
        // the other two; each marker is decoded anew per call and the chain stops at the first
        // hit.
        if (platformName.contains(StringDecoder.decode(new byte[]{}, "")) ||
                deviceModel.contains(StringDecoder.decode(new byte[]{}, "")) ||
                deviceModel.contains(StringDecoder.decode(new byte[]{}, ""))) {
            return true;
        }
        return false;
    }

    public static boolean isDeviceType() {
        return deviceTypeTag.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, ""));
    }

    /** Banners come from the MAX mediation. */
    public static boolean areBannersEnabled() {
        return isMaxSdk();
    }

    public static boolean isPrimaryMediator() {
        // Unlike isMediatorActive, only the primary mediator name counts here.
        return primaryMediator.equalsIgnoreCase(MediationSdk.getTag());
    }
}
