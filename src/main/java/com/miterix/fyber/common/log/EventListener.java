package com.miterix.fyber.common.log;

import json.payload.JsonPayload;

/** What the event uploader hears: app lifecycle, on/off, new sessions and events to queue. */
public interface EventListener {
    void onForeground();

    void onBackground();

    void setEnabled(boolean enabled);

    void onNewSession();

    void onDestroy();

    void onTick();

    void enqueue(String name, JsonPayload data, boolean urgent);
}
