package listener;

/** Hears the socket close. */
public interface SocketCloseListener {
    void onClose();
}
