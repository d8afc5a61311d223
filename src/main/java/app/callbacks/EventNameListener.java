/*
 * Six callbacks, each taking an event name, for load, show, click, close, revenue and impression
 * tracking.
 */
package app.callbacks;

public interface EventNameListener {
    void trackLoad(String eventName);

    void trackShow(String eventName);

    void trackClick(String eventName);

    void trackClose(String eventName);

    void trackRevenue(String eventName);

    void trackImpression(String eventName);
}
