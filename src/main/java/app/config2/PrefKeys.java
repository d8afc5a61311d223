/*
 * Supplies preference key names as public static constants, each produced by codec.StringDecoder
 * during class initialization. Every reader then shares the same String instance and never decodes
 * again.
 */
package app.config2;

/**
 * Fields are initialized in declaration order when the class first loads. An exception from any
 * one decode call fails loading of the whole class, so no key in it can be read after that.
 */
public class PrefKeys {
    public static final String oldpgInviteCodeKey = codec.StringDecoder.decode(new byte[]{}, "");
    public static final String urlsWeightKey = codec.StringDecoder.decode(new byte[]{}, "");
    public static final String idfaKey = codec.StringDecoder.decode(new byte[]{}, "");
    public static final String confFileKey = codec.StringDecoder.decode(new byte[]{}, "");
    public static final String iapVerifyTokenKey = codec.StringDecoder.decode(new byte[]{}, "");
    public static final String iapVerifyTokenMm2Key = codec.StringDecoder.decode(new byte[]{}, "");
    public static final String userStuffTurnKey = codec.StringDecoder.decode(new byte[]{}, "");
    /**
     * Use this constant by its name like the others; what it holds is whatever the decoder
     * returns.
     */
    public static final String emptyKey = codec.StringDecoder.decode(new byte[]{}, "");
    public static final String ipCountryKey = codec.StringDecoder.decode(new byte[]{}, "");
    public static final String mm2ConfFileKey = codec.StringDecoder.decode(new byte[]{}, "");
    public static final String firstLauncherKey = codec.StringDecoder.decode(new byte[]{}, "");
    public static final String appLaunchTimeKey = codec.StringDecoder.decode(new byte[]{}, "");
    public static final String iapConsumedOrderSetKey = codec.StringDecoder.decode(new byte[]{}, "");
    public static final String gameSettingsKey = codec.StringDecoder.decode(new byte[]{}, "");
    public static final String installReferrerKey = codec.StringDecoder.decode(new byte[]{}, "");
    public static final String appSdkConfigKey = codec.StringDecoder.decode(new byte[]{}, "");
    public static final String splashAdToggleKey = codec.StringDecoder.decode(new byte[]{}, "");
    public static final String splashAdCustomToggleKey = codec.StringDecoder.decode(new byte[]{}, "");
}
