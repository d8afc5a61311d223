package offerwall;

/**
 * MessageCallback 用于向外部回调一条文本消息。
 */
public interface MessageCallback {

    /**
     * @param message 消息文本
     */
    void onMessage(String message);
}
