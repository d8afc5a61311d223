/*
 * Queues named events with JSON payloads in memory and uploads them in batches to a server
 * endpoint. enqueue appends to pendingEvents and, once ten events have built up or when an event
 * is urgent, calls requestFlush, which posts message 1 to a private HandlerThread whose handler
 * runs flushPending. flushPending first makes sure a session was obtained through requestSession,
 * then drains the whole queue and hands the batch to sendEvents, which assigns sequence ids, posts
 * the batch and applies the server's acknowledgement. Failed batches go back to the front of the
 * queue with ids and attempts reset. A self-reposting task on the app handler also requests a
 * flush about every 60 seconds.
 */
package com.miterix.fyber.common.log;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import app.config2.AppSession;
import app.telemetry.EventTracker;
import app.util.AppInfo;
import app.util.DeviceUtils;
import app.util.LogUtils;
import com.miterix.fyber.common.publish.PreferenceHelper;
import com.miterix.fyber.display.AppContext;
import app.telemetry.HttpClient;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import json.payload.JsonPayload;

import codec.StringDecoder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventLogger implements EventListener {

    private static String logTag;
    /**
     * Shared queue guarded by synchronizing on the list itself, since enqueue can add to it while
     * the worker thread drains it. Retried events are inserted at index 0 so they go out before
     * newer ones.
     */
    private final List<PendingEvent> pendingEvents = new LinkedList();
    /**
     * Checked under lock in flushPending; while false, flushes return early and the queue is kept
     * intact.
     */
    private boolean enabled = true;
    private final Map<String, List<PendingEvent>> pendingByKey = new HashMap();
    /**
     * Counts enqueues since the last count-triggered or urgent flush; it is reset to 0 when it
     * reaches 10.
     */
    private int eventCount = 0;
    /**
     * Held for the whole drain-and-send in flushPending, so the enabled check and the upload of
     * one batch are not interleaved with another flush.
     */
    private final Object lock = new Object();
    /**
     * Becomes true only after a session response with status 0; until then flushPending calls
     * requestSession instead of uploading.
     */
    private boolean initialized = false;
    /**
     * True while a session GET is outstanding, so requestSession does not start a second one; it
     * is cleared on failure, on response and on exception.
     */
    private boolean requesting = false;
    /**
     * Runs on the app handler and reposts itself through scheduleFlush, so one run is followed by
     * the next after 60 seconds.
     */
    private final Runnable flushTask = new Runnable() {

        @Override
        public void run() {
            EventLogger.this.requestFlush();
            EventLogger.this.scheduleFlush();
        }
    };
    private HandlerThread workerThread;
    private Handler handler;
    private boolean optedIn = false;
    long lastUploadTime = 0;
    /**
     * Reset to 0 by onNewSession.
     */
    int retryCount = 0;
    /**
     * Per-request stamp that strictly increases: each send adds 1 and then raises it to the
     * current time if it is behind. For example, with last=1000 and now=1000 it becomes 1001, and
     * a second send in the same millisecond gives 1002; if now=5000 it jumps to 5000.
     */
    private long lastTimestamp = System.currentTimeMillis();
    /**
     * Highest event id known locally; it only changes through advanceSequence, so it never
     * decreases.
     */
    private long sequence = 0;
    private final Context context = AppContext.getContext();

    static {
        logTag = "";
        logTag = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * The worker thread is started before scheduleFlush so the handler exists when the periodic
     * task first calls requestFlush. A session request is made up front only when the stored long
     * is at least 0 and the stored value is non-empty.
     */
    EventLogger() {
        optedIn = AppSession.isOptedIn();
        startWorkerThread();
        scheduleFlush();

        long storedLong = StorageReader.getStoredLong();
        String uuid = StorageReader.getStoredValue();
        if (storedLong >= 0 && !TextUtils.isEmpty(uuid)) {
            requestSession();
        }
    }

    private long getSequence() {
        return this.sequence;
    }

    /**
     * Builds the session URL; sig becomes the query part, merged with any query already in the
     * base URL.
     */
    private String makeSignedUrl(String sig) {
        return composeUrl(StringDecoder.decode(new byte[]{}, ""), sig);
    }

    /**
     * Reads the base URL from preferences, splits it with Uri into scheme, host, path and query,
     * then appends path and the merged query. Any exception leaves the result as the empty string,
     * which callers pass on unchanged.
     */
    private String composeUrl(String path, String sig) {
        String url = "";

        try {
            String base = PreferenceHelper.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
            if (LogUtils.isEnabled()) {
                String debugMsg = StringDecoder.decode(new byte[]{}, "") + base;
            }

            Uri uri = Uri.parse(base);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String basePath = uri.getPath();
            String baseQuery = uri.getQuery();
            String finalQuery;
            // With a non-empty sig, the base query is kept and sig is joined after a separator,
            // unless the base query is empty or equals one specific string; then sig alone is
            // used. An empty sig keeps the base query as it is.
            if (!TextUtils.isEmpty(sig)) {
                if (!TextUtils.isEmpty(baseQuery) && !TextUtils.equals(baseQuery, StringDecoder.decode(new byte[]{}, ""))) {
                    finalQuery = baseQuery + StringDecoder.decode(new byte[]{}, "") + sig;
                } else {
                    finalQuery = sig;
                }
            } else {
                finalQuery = baseQuery;
            }

            if (LogUtils.isEnabled()) {
                String debugMsg = StringDecoder.decode(new byte[]{}, "") + scheme;
                debugMsg = StringDecoder.decode(new byte[]{}, "") + host;
                debugMsg = StringDecoder.decode(new byte[]{}, "") + basePath;
                debugMsg = StringDecoder.decode(new byte[]{}, "") + finalQuery;
            }

            // drop a trailing slash so the path can be appended directly
            if (!TextUtils.isEmpty(basePath) && basePath.length() > 0 && basePath.charAt(basePath.length() - 1) == '/') {
                basePath = basePath.substring(0, basePath.length() - 1);
            }

            // When finalQuery is empty, no query separator is added at all.
            url = scheme + StringDecoder.decode(new byte[]{}, "") + host + basePath + path
                + (TextUtils.isEmpty(finalQuery) ? "" : StringDecoder.decode(new byte[]{}, "") + finalQuery);
            if (LogUtils.isEnabled()) {
                String debugMsg = StringDecoder.decode(new byte[]{}, "") + path;
                debugMsg = StringDecoder.decode(new byte[]{}, "") + url;
            }
        } catch (Exception ignored) {
            ;
        }

        return url;
    }

    /**
     * Keeps sequence as a running maximum: with sequence 5, id 3 leaves it at 5 and id 8 raises it
     * to 8.
     */
    private void advanceSequence(long id) {
        if (this.sequence < id) {
            this.sequence = id;
        } else {
            StringDecoder.decode(new byte[]{}, "");
        }

    }

    /**
     * Removes events whose non-zero id is at or below timestamp; events with id 0 are kept. With
     * timestamp 10, ids 0, 7 and 12 leave 0 and 12.
     */
    private void removeExpired(List<PendingEvent> src, int timestamp) {
        Iterator iter = src.iterator();

        while (iter.hasNext()) {
            PendingEvent item = (PendingEvent) iter.next();
            if (item.getId() != 0L && timestamp >= item.getId()) {
                String msg = StringDecoder.decode(new byte[]{}, "") + item.getId();

                iter.remove();
            }
        }

    }

    /**
     * Applies removeExpired to each list and drops map entries whose lists become empty; a null
     * map is a no-op. Removal goes through the iterators so the collections can be changed while
     * they are walked.
     */
    private void removeExpiredFromMap(Map<Long, List<PendingEvent>> src, int timestamp) {
        if (src != null) {
            Iterator iterator = src.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry item = (Map.Entry) iterator.next();
                List list = (List) item.getValue();
                removeExpired(list, timestamp);
                if (list.isEmpty()) {
                    iterator.remove();
                }
            }
        }

    }

    // Re-queues uploaded events the server rejected on their first attempt; a re-queued event keeps that attempt,
    // so a second rejection drops it.
    private void applyServerAck(JSONObject ack, List<PendingEvent> uploaded) {
        // A missing key throws JSONException, which is caught here; then nothing is re-queued and
        // the sequence is not advanced.
        try {
            long timestamp = ack.getLong(StringDecoder.decode(new byte[]{}, ""));
            ack.getString(StringDecoder.decode(new byte[]{}, ""));
            JSONArray errors = ack.getJSONArray(StringDecoder.decode(new byte[]{}, ""));
            List items = new LinkedList();
            if (errors != null && errors.length() > 0 && uploaded != null && uploaded.size() > 0) {
                for (int i = 0; i < errors.length(); ++i) {
                    JSONObject item = errors.getJSONObject(i);
                    long id = item.getLong(StringDecoder.decode(new byte[]{}, ""));
                    int errorId = item.getInt(StringDecoder.decode(new byte[]{}, ""));
                    // Only error code -1 causes a re-queue; other codes leave the event dropped.
                    if (errorId == -1) {
                        String msg = StringDecoder.decode(new byte[]{}, "") + id;

                        Iterator iterator = uploaded.iterator();

                        while (iterator.hasNext()) {
                            PendingEvent event = (PendingEvent) iterator.next();
                            if (event.getId() == id) {
                                String eventMsg = StringDecoder.decode(new byte[]{}, "") + id
                                    + StringDecoder.decode(new byte[]{}, "") + event.getAttempts();

                                if (event.getAttempts() == 1) {
                                    // Resetting the id to 0 makes sendEvents give the event a
                                    // fresh sequence number on its next upload.
                                    event.setId(0L);
                                    event.setAttempts(1);
                                    items.add(event);
                                }
                            }
                        }
                    }
                }
            }

            // The server's value advances the local sequence even when no event was rejected.
            this.advanceSequence(timestamp);
            if (!items.isEmpty()) {
                // Inserted at the head under the queue's own lock, because enqueue may be
                // appending at the same time.
                synchronized (pendingEvents) {
                    pendingEvents.addAll(0, items);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns true when the server answered with status 0 or with a reply that could not be
     * parsed, and false on a null response, a non-zero status or a failure while building the
     * body. Only a false result makes flushPending re-queue the batch.
     */
    private boolean sendEvents(List<PendingEvent> uploaded) {
        boolean result = false;
        String response = null;
        long tid = StorageReader.getStoredLong();
        String carrier = NetworkInfo2.getCarrier(AppContext.getContext());
        int connectionType = DeviceUtils.getActiveNetworkType(AppContext.getContext());
        int version = AppInfo.getVersionCode(AppContext.getContext());
        JSONArray data = new JSONArray();
        JSONObject postData = new JSONObject();

        try {
            Iterator iterator = uploaded.iterator();
            // New ids continue from the current sequence: with sequence 5 and three events without
            // ids, they get 6, 7 and 8, and lastId ends at 8, the id of the last event in the
            // list.
            long incremental = getSequence();
            long lastId = incremental;

            while (iterator.hasNext()) {
                PendingEvent event = (PendingEvent) iterator.next();
                // Attempts are counted for every event in the batch before it is sent, so a first
                // upload carries attempts 1.
                event.setAttempts(event.getAttempts() + 1);
                if (event.getId() == 0L) {
                    ++incremental;
                    advanceSequence(incremental);
                    event.setId(incremental);
                }

                lastId = event.getId();
                JSONObject item = new JSONObject();
                item.put(StringDecoder.decode(new byte[]{}, ""), event.getId());
                item.put(StringDecoder.decode(new byte[]{}, ""), event.getName());
                item.put(StringDecoder.decode(new byte[]{}, ""), event.getTimestamp());
                item.put(StringDecoder.decode(new byte[]{}, ""), event.getData().toJson());
                data.put(item);
            }

            postData.put(StringDecoder.decode(new byte[]{}, ""), tid);
            postData.put(StringDecoder.decode(new byte[]{}, ""), StorageReader.getStoredValue());
            postData.put(StringDecoder.decode(new byte[]{}, ""), lastId);
            postData.put(StringDecoder.decode(new byte[]{}, ""), version);
            postData.put(StringDecoder.decode(new byte[]{}, ""), carrier);
            postData.put(StringDecoder.decode(new byte[]{}, ""), connectionType);
            // The event array is sent as a JSON string value, not as a nested array.
            postData.put(StringDecoder.decode(new byte[]{}, ""), data.toString());
            ++this.lastTimestamp;
            long now = System.currentTimeMillis();
            if (this.lastTimestamp < now) {
                this.lastTimestamp = now;
            }

            postData.put(StringDecoder.decode(new byte[]{}, ""), this.lastTimestamp);
            String msg = StringDecoder.decode(new byte[]{}, "") + lastId
                + StringDecoder.decode(new byte[]{}, "") + this.lastTimestamp;

            String body = postData.toString();
            if (LogUtils.isEnabled()) {
                LogUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, "") + body);
            }

            String url = makeEventUrl("");
            // Synchronous POST on the worker thread; a null reply is treated as failure.
            response = HttpClient.postText(url, body);
            if (LogUtils.isEnabled()) {
                LogUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, "") + response);
            }

            // Both paths return false; an exception while logging the failure does not change the
            // result.
            if (response == null) {
                try {
                    String failureMsg = StringDecoder.decode(new byte[]{}, "") + url;
                    EventTracker.logMessage(AppContext.getContext(), failureMsg);
                    boolean sent = false;
                    return sent;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                boolean sent = false;
                return sent;
            } else {
                try {
                    JSONObject json = new JSONObject(response);
                    long incrementedSequence = json.getLong(StringDecoder.decode(new byte[]{}, ""));
                    // Any non-zero status leaves result false, so the batch is re-queued.
                    if (incrementedSequence == 0L) {
                        result = true;
                        JSONObject ack = json.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                        this.applyServerAck(ack, uploaded);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                    // An unreadable reply still counts as sent, so those events are not re-queued.
                    result = true;
                }

                return result;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Single looper thread for uploads; its handler acts only on message 1, so flushes run one at
     * a time in posting order.
     */
    private void startWorkerThread() {
        this.workerThread = new HandlerThread(StringDecoder.decode(new byte[]{}, ""));
        this.workerThread.start();
        this.handler = new Handler(this.workerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    EventLogger.this.flushPending();
                }

            }
        };
    }

    /**
     * Stops the periodic flush task; failures from the app handler are ignored.
     */
    private void cancelFlush() {
        try {
            AppContext.getHandler().removeCallbacks(this.flushTask);
        } catch (Exception ignored) {
            ;
        }

    }

    private void requestSession() {
        if (!this.initialized && !this.requesting) {
            // Returns without setting requesting, so a later flush tries again once the network is
            // back.
            if (!DeviceUtils.isNetworkConnected(this.context)) {
                return;
            }

            try {
                long storedLong = StorageReader.getStoredLong();
                String tid = StorageReader.getStoredValue();
                long now = System.currentTimeMillis();
                // The query carries the stored long, the stored value and the current time in
                // milliseconds.
                String url = makeSignedUrl(StringDecoder.decode(new byte[]{}, "") + storedLong
                    + StringDecoder.decode(new byte[]{}, "") + tid
                    + StringDecoder.decode(new byte[]{}, "") + now);
                // Set just before the async call; every exit path below clears it again.
                this.requesting = true;
                HttpClient.getAsync(url, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        EventLogger.this.requesting = false;
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Cleared before parsing, so a malformed reply still allows a later retry.
                        EventLogger.this.requesting = false;

                        try {
                            String cause = response.body().string();
                            if (cause != null) {
                                JSONObject jo = new JSONObject(cause);
                                long status = jo.getLong(StringDecoder.decode(new byte[]{}, ""));
                                // On success the local sequence moves up to the server's value
                                // before any upload, and the flush requested right after sends
                                // whatever was queued while no session existed.
                                if (status == 0L) {
                                    JSONObject data = jo.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                                    long incrementedSequence = data.getLong(StringDecoder.decode(new byte[]{}, ""));
                                    EventLogger.this.advanceSequence(incrementedSequence);
                                    EventLogger.this.initialized = true;
                                    EventLogger.this.requestFlush();
                                    StringDecoder.decode(new byte[]{}, "");
                                    String msg = StringDecoder.decode(new byte[]{}, "") + incrementedSequence;
                                } else {
                                    // A non-zero status is only logged; initialized stays false,
                                    // so the next flushPending calls requestSession again.
                                    try {
                                        String msg = StringDecoder.decode(new byte[]{}, "") + status;
                                        EventTracker.logMessage(AppContext.getContext(), msg);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } else {
                                try {
                                    String msg = StringDecoder.decode(new byte[]{}, "") + url;
                                    EventTracker.logMessage(AppContext.getContext(), msg);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();

                            EventLogger.this.requesting = false;
                        }

                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();

                this.requesting = false;
            }
        }

    }

    /**
     * Event upload URL; an empty sig keeps the base URL's own query unchanged.
     */
    private String makeEventUrl(String sig) {
        return composeUrl(StringDecoder.decode(new byte[]{}, ""), sig);
    }

    /**
     * Removing before posting keeps at most one pending copy of flushTask, so each call pushes the
     * next periodic flush a full 60 seconds out. If the app handler call fails, scheduling is
     * skipped silently.
     */
    private void scheduleFlush() {
        try {
            AppContext.getHandler().removeCallbacks(this.flushTask);
        } catch (Exception ignored) {
            ;
        }

        try {
            AppContext.getHandler().postDelayed(this.flushTask, 60000L);
        } catch (Exception ignored) {
            ;
        }

    }

    private void flushPending() {
        // Uploads need a network connection, a non-empty stored value and a stored long above 0;
        // otherwise events stay queued.
        if (DeviceUtils.isNetworkConnected(this.context) && !TextUtils.isEmpty(StorageReader.getStoredValue()) && StorageReader.getStoredLong() > 0) {
            if (!this.initialized) {
                // Without a session the batch is not touched; the success callback of
                // requestSession requests a new flush.
                this.requestSession();
                return;
            }

            synchronized (this.lock) {
                if (!this.enabled) {
                    StringDecoder.decode(new byte[]{}, "");
                    return;
                }

                String stamp = "" + this.lastTimestamp;
                List uploading;
                // The whole queue is moved into a local list under its lock, so events enqueued
                // during the upload land in the now empty queue and wait for the next flush.
                synchronized (this.pendingEvents) {
                    if (this.pendingEvents.size() == 0) {
                        return;
                    }

                    uploading = new LinkedList();
                    stamp = "" + this.lastTimestamp;
                    Iterator iter = this.pendingEvents.iterator();

                    while (iter.hasNext()) {
                        PendingEvent event = (PendingEvent) iter.next();
                        uploading.add(event);
                        iter.remove();
                    }
                }

                if (!uploading.isEmpty()) {
                    // Copy kept for re-queuing on failure.
                    List uploaded = new LinkedList(uploading);
                    boolean sent = this.sendEvents(uploading);
                    if (!sent) {
                        Iterator iterator = uploaded.iterator();

                        while (iterator.hasNext()) {
                            PendingEvent event = (PendingEvent) iterator.next();
                            // Id 0 and attempts 0 make the next send assign new ids and count that
                            // send as the first attempt.
                            event.setId(0L);
                            event.setAttempts(0);
                        }

                        synchronized (this.pendingEvents) {
                            // Failed events go back ahead of anything enqueued during the upload,
                            // keeping their original order.
                            this.pendingEvents.addAll(0, uploaded);
                        }

                        uploading.clear();
                    }

                }
            }
        } else {
            // Only a debug log; the queue is left for a later flush.
            LogUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, ""));

        }
    }

    @Override
    public void onForeground() {
        // Moving to the foreground triggers a flush.
        this.requestFlush();
    }

    @Override
    public void onBackground() {
        // Moving to the background also triggers a flush.
        this.requestFlush();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling only blocks uploads; enqueue keeps collecting events, and re-enabling flushes
        // them at once.
        this.enabled = enabled;
        if (enabled) {
            this.requestFlush();
        }

    }

    /**
     * Removing pending messages with the same code first collapses bursts: many requestFlush calls
     * while a flush is running leave at most one more flush queued.
     */
    public void postMessage(int result) {
        this.handler.removeMessages(result);
        this.handler.sendEmptyMessage(result);
    }

    @Override
    public void onNewSession() {
        // Also flushes right away.
        this.retryCount = 0;
        this.requestFlush();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onTick() {
        // Restarts the 60-second timer instead of flushing.
        this.scheduleFlush();
    }

    @Override
    public void enqueue(String name, JsonPayload data, boolean urgent) {
        // On the tenth enqueue, or on any urgent one, the count returns to 0 and a flush is
        // requested.
        ++this.eventCount;
        synchronized (this.pendingEvents) {
            // New events are appended at the tail, under the same lock that flushPending uses to
            // drain the queue.
            this.pendingEvents.add(new PendingEvent(name, data));
        }

        LogUtils.logDebug(logTag, StringDecoder.decode(new byte[]{}, "") + name);

        if (this.eventCount >= 10 || urgent) {
            this.eventCount = 0;
            this.requestFlush();
        }

    }

    /**
     * Asynchronous: it only posts message 1, and the upload happens later on the worker thread.
     */
    public void requestFlush() {
        this.postMessage(1);
    }
}
