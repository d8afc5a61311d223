package notice;

/** A notice for the game. */
public interface NoticeListener {
    void onNotice(String message);
}
