/*
 * Holds message keys as public string constants. Each one is decoded once, during class
 * initialization. They cover connection test and login, goods and exchange, in-app purchase orders
 * and acknowledgements, subscriptions, offerwall queries, notify and response prefixes, and
 * user-update notices.
 */
package app.protocol;

import codec.StringDecoder;

public class MessageKeys {
    /**
     * All constants are computed in static initialization, so the first access to any key decodes
     * every one of them; an exception from the decoder there would fail class initialization.
     */
    public static final String CONN_TEST_HANDLER = StringDecoder.decode(new byte[]{
    }, "");
    public static final String CONN_LOGIN_HANDLER = StringDecoder.decode(new byte[]{
    }, "");

    public static final String USER_GOODS_LIST_HANDLER = StringDecoder.decode(new byte[]{
    }, "");
    public static final String USER_EXCHANGE_ORDER_HANDLER = StringDecoder.decode(new byte[]{
    }, "");
    public static final String USER_EXCHANGE_LIST_HANDLER = StringDecoder.decode(new byte[]{
    }, "");

    //充值
    public static final String USER_IAP_ORDER_HANDLER = StringDecoder.decode(new byte[]{
    }, "");//创建订单
    public static final String USER_IAP_CALLBACK_HANDLER = StringDecoder.decode(new byte[]{
    }, "");//客户端回传
    public static final String USER_IAP_NOTIFY_ACK_HANDLER = StringDecoder.decode(new byte[]{
    }, "");//充值通知确认

    //订阅
    public static final String USER_SUBSCRIBE_ORDER_HANDLER = StringDecoder.decode(new byte[]{
    }, "");//创建订阅订单
    public static final String USER_SUBSCRIBE_CALLBACK_HANDLER = StringDecoder.decode(new byte[]{
    }, "");//客户端回传

    public static final String USER_OFFERWALL_OFFERS_HANDLER = StringDecoder.decode(new byte[]{
    }, "");//查询offerwall

    /**
     * The two prefixes are plain constants; this class does not join them to any other key.
     */
    public static final String NOTIFY_PREFIX = StringDecoder.decode(new byte[]{
    }, "");
    public static final String RESPONSE_PREFIX = StringDecoder.decode(new byte[]{
    }, "");

    /**
     * The update notices are kept as constants separate from the request handler keys above.
     */
    public static final String NOTIFY_UPDATE_USER_INFO = StringDecoder.decode(new byte[]{
    }, "");

    public static final String UPDATE_USER_EXCHANGE = StringDecoder.decode(new byte[]{
    }, "");
    public static final String UPDATE_USER_IAP = StringDecoder.decode(new byte[]{
    }, "");
    public static final String UPDATE_USER_SUBSCRIBE = StringDecoder.decode(new byte[]{
    }, "");
}
