/*
 * Counts session starts on one eagerly created shared instance and sends a decoded event through
 * AdjustSdk when the count first reaches one.
 */
package com.miterix.fyber.common.adjust;

import codec.StringDecoder;

public class AdjustSessionTracker {
    private static final AdjustSessionTracker instance = new AdjustSessionTracker();
    private long activeCount = 0;

    private AdjustSessionTracker() {
    }

    public static AdjustSessionTracker getInstance() {
        return instance;
    }

    // Sends the event only on the first call
    public void trackSessionStart() {
        // The counter is never reset, so every later call only increments it.
        long count = this.activeCount + 1;
        this.activeCount = count;
        if (count == 1) {
            AdjustSdk.trackEvent(StringDecoder.decode(new byte[]{}, ""));
        }
    }
}
