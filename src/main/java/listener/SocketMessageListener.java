package listener;

/** Hears each message the server pushes, as JSON text. */
public interface SocketMessageListener {
    void onMessage(String text);
}
