/*
 * Callbacks taking a CappedAd on load, show and error, plus an active toggle.
 */
package app.callbacks;

import app.capping.CappedAd;

public interface StateListener {
    void onLoad(CappedAd adEvent);

    void onShow(CappedAd adEvent);

    void onError(CappedAd adEvent);

    void setActive(boolean active);
}
