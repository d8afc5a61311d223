/*
 * Receives ad lifecycle notifications, one method per event, each given a placement string.
 */
package ads4;

public interface AdEventListener {
    void onClicked(String placement);
    void onDisplayed(String placement);

    void onHidden(String placement);

    void onLoadFailed(String placement);
    void onLoaded(String placement);

    void onRewarded(String placement);
}
