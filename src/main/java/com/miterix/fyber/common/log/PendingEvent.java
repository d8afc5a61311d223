/*
 * Holds one analytics event while it waits in the queue. The name and payload are fixed at
 * construction. The id and attempt count stay mutable for the sender to update.
 */
package com.miterix.fyber.common.log;

import json.payload.JsonPayload;

/** One queued analytics event: its sequence id (0 until sent), send attempts, name, time and payload. */
public class PendingEvent {
    private long id;
    private int attempts;
    private final String name;
    /**
     * Set when the object is built, so a retried event keeps its original creation time.
     */
    private final long timestamp = System.currentTimeMillis();
    private final JsonPayload data;

    public PendingEvent(String name, JsonPayload data) {
        this.name = name;
        this.data = data;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public JsonPayload getData() {
        return data;
    }
}
