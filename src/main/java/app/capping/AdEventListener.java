package app.capping;

/** What a banner or native entry (Ad) tells its owner. */
public interface AdEventListener {
    void onLoaded(Ad ad);

    void onClicked(Ad ad);

    void onClosed(Ad ad);

    void onFailed(Ad ad);
}
