/*
 * Holds twelve ad unit ID constants in three groups of four (MAX, mediation and
 * network-optimized), one each for the banner, interstitial, app-open and reward formats. Each
 * value is produced once, when the class initializes, by codec.StringDecoder.decode, so it stays
 * fixed for the life of the process.
 */
package ads4;

/**
 * =====================================================
 * 广告单元 ID 集中管理
 * =====================================================
 * <p>
 * 所有 MAX 广告单元 ID 的生成逻辑统一放在此文件。
 */

public class AdUnitIds {

    // ===== MAX 四类广告单元 ID =====
    public static final String MAX_BANNER_UNIT = codec.StringDecoder.decode(new byte[]{}, "");
    public static final String MAX_INTERSTITIAL_UNIT = codec.StringDecoder.decode(new byte[]{}, "");
    public static final String MAX_APP_OPEN_UNIT = codec.StringDecoder.decode(new byte[]{}, "");
    public static final String MAX_REWARD_UNIT = codec.StringDecoder.decode(new byte[]{}, "");

    // ===== 中介平台广告单元 ID =====

    public static final String MEDIATION_INTERSTITIAL_UNIT = codec.StringDecoder.decode(new byte[]{}, "");
    public static final String MEDIATION_BANNER_UNIT = codec.StringDecoder.decode(new byte[]{}, "");
    public static final String MEDIATION_REWARD_UNIT = codec.StringDecoder.decode(new byte[]{}, "");
    public static final String MEDIATION_APP_OPEN_UNIT = codec.StringDecoder.decode(new byte[]{}, "");

    // ===== 网络优化广告单元 ID =====
    public static final String NET_OPT_BANNER_UNIT = codec.StringDecoder.decode(new byte[]{}, "");
    public static final String NET_OPT_REWARD_UNIT = codec.StringDecoder.decode(new byte[]{}, "");
    public static final String NET_OPT_APP_OPEN_UNIT = codec.StringDecoder.decode(new byte[]{}, "");
    public static final String NET_OPT_INTERSTITIAL_UNIT = codec.StringDecoder.decode(new byte[]{}, "");
}
