package app.capping;

public interface AdListener {
    void onLoaded(CappedAd capped);

    void onClicked(CappedAd capped);

    void onClosed(CappedAd capped);

    void onFailed(CappedAd capped);
}
