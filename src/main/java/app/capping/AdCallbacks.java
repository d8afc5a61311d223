package app.capping;

/** What a full-screen entry (AdEvent) tells its owner. */
public interface AdCallbacks {
    void onClicked(AdEvent ad);

    void onClosed(AdEvent ad);

    default void onLoaded(AdEvent ad) {
    }

    default void onImpression(AdEvent ad) {
    }
}
