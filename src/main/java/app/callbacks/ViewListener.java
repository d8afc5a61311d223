/*
 * Four lifecycle-style callbacks receiving an AdEvent: start, stop, pause and resume.
 */
package app.callbacks;

import app.capping.AdEvent;

public interface ViewListener {
    void onStart(AdEvent adUnit);

    void onStop(AdEvent adUnit);

    void onPause(AdEvent adUnit);

    void onResume(AdEvent adUnit);
}
