package app.callback;

import app.net.Message2;

/** Hears the server's answer to one request. */
public interface ResponseCallback {
    void onResponse(Message2 message);
}
