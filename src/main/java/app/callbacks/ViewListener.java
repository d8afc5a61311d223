package app.callbacks;

import app.capping.CappedAd;

public interface ViewListener {
    void onStart(CappedAd adUnit);

    void onStop(CappedAd adUnit);

    void onPause(CappedAd adUnit);

    void onResume(CappedAd adUnit);
}
