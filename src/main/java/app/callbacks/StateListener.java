package app.callbacks;

import app.capping.AdEvent;

public interface StateListener {
    void onLoad(AdEvent adEvent);

    void onShow(AdEvent adEvent);

    void onError(AdEvent adEvent);

    void setActive(boolean active);
}
