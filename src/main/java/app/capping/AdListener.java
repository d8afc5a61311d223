/*
 * Callbacks for a capped ad's load, click, close and failure; impression and reward are optional.
 */
package app.capping;

public interface AdListener {
    void onLoaded(CappedAd capped);

    void onClicked(CappedAd capped);

    void onClosed(CappedAd capped);

    void onFailed(CappedAd capped);

    default void onImpression(CappedAd capped) {
    }

    default void onRewarded(CappedAd capped) {
    }
}
