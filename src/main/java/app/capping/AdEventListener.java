package app.capping;

/** What a banner or native entry (Ad) tells its owner. */
public interface AdEventListener {
    void onClicked(Ad ad);

    void onClosed(Ad ad);

    void onFailed(Ad ad);

    default void onLoaded(Ad ad) {
    }

    /** The entry was shown. */
    default void onImpression(Ad ad) {
    }
}
