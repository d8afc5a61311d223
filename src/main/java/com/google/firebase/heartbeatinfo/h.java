/*
 * Records app heartbeats and hands them out as a compressed payload. k() stores the current time
 * with the user agent, and a() reads and clears what was stored. Both run their storage work on
 * one background executor and skip storage while the device user is locked. Every access to the l
 * storage happens under this instance's lock, so storing, draining and the b() check never
 * interleave.
 */
package com.google.firebase.heartbeatinfo;

import android.content.Context;
import android.util.Base64OutputStream;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.os.UserManagerCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.components.q_2;
import com.google.firebase.components.x_2;

import provider.ValueProvider;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class h implements k, HeartBeatInfo {
    private static final ThreadFactory THREAD_FACTORY = runnable -> new Thread(runnable, "heartbeat-information-executor");
    private final Context applicationContext;
    private final Executor backgroundExecutor;
    private final Set<i> consumers;
    private final ValueProvider<l> storageProvider;
    private final ValueProvider<useragent.UserAgentSource> userAgentProvider;

    private h(Context appContext, String persistenceKey, Set<i> registrars, ValueProvider<useragent.UserAgentSource> userAgentProviderDeferred) {
        // With core size 0, max size 1 and an unbounded queue, at most one thread runs, tasks
        // execute one at a time in submission order, and the idle thread ends after 30 seconds;
        // the storage comes from the lambda, not from this constructor.
        this(() -> new l(appContext, persistenceKey), registrars, new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue(), THREAD_FACTORY), userAgentProviderDeferred, appContext);
    }

    @NonNull
    public static q_2<h> c() {
        // The lambda passed to f builds h from the container using the Context, the r() string of
        // the com.google.firebase.i instance as persistence key, the set of i and a deferred
        // UserAgentSource, matching the four declared dependencies.
        return q_2.b(h.class, k.class, HeartBeatInfo.class).b(x_2.j(Context.class)).b(x_2.j(com.google.firebase.i.class)).b(x_2.l(i.class)).b(x_2.k(useragent.UserAgentSource.class)).f(container -> new h(container.a(Context.class), container.a(com.google.firebase.i.class).r(), container.d(i.class), container.e(useragent.UserAgentSource.class))).d();
    }

    // Reads and clears the stored heartbeats and returns them as gzipped, base64-encoded JSON
    private String getHeartBeatsPayload() throws Exception {
        synchronized (this) {
            l controller = this.storageProvider.get();
            List<m_2> heartBeats = controller.c();
            // Clearing right after reading, inside the lock, makes a heartbeat stored later wait
            // for the next payload instead of being sent twice or dropped.
            controller.b();
            JSONArray heartBeatsJson = new JSONArray();
            for (int index = 0; index < heartBeats.size(); index++) {
                m_2 heartBeat = heartBeats.get(index);
                JSONObject singleDateJson = new JSONObject();
                // Each entry becomes {"agent": ..., "dates": [...]}, and all of them are wrapped
                // as {"heartbeats": [...], "version": "2"}.
                singleDateJson.put("agent", heartBeat.c());
                singleDateJson.put("dates", new JSONArray(heartBeat.b()));
                heartBeatsJson.put(singleDateJson);
            }
            JSONObject body = new JSONObject();
            body.put("heartbeats", heartBeatsJson);
            body.put("version", "2");
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Flag 11 combines Base64 NO_PADDING, NO_WRAP and URL_SAFE; the inner close writes the
            // gzip trailer into the base64 stream and the outer close flushes its last bytes, so
            // the buffer is complete only after both blocks end.
            try (Base64OutputStream base64OutputStream = new Base64OutputStream(outputStream, 11)) {
                try (GZIPOutputStream gzipOutputStream = new GZIPOutputStream(base64OutputStream)) {
                    gzipOutputStream.write(body.toString().getBytes("UTF-8"));
                }
            }
            return outputStream.toString("UTF-8");
        }
    }

    private Void storeHeartBeat() throws Exception {
        synchronized (this) {
            this.storageProvider.get().m(System.currentTimeMillis(), this.userAgentProvider.get().getUserAgent());
        }
        return null;
    }

    @Override
    public Task<String> a() {
        // While the user is locked the task completes at once with an empty string and stored
        // heartbeats stay in place.
        if (!UserManagerCompat.isUserUnlocked(this.applicationContext)) {
            return Tasks.forResult("");
        }
        return Tasks.call(this.backgroundExecutor, () -> getHeartBeatsPayload());
    }

    @Override
    @NonNull
    public synchronized HeartBeatInfo.HeartBeat b(@NonNull String str) {
        long now = System.currentTimeMillis();
        l controller = this.storageProvider.get();
        // The storage's k(now) decides the answer; when it accepts, i() is called on the same
        // storage before GLOBAL is returned.
        if (!controller.k(now)) {
            return HeartBeatInfo.HeartBeat.NONE;
        }
        controller.i();
        return HeartBeatInfo.HeartBeat.GLOBAL;
    }

    public Task<Void> k() {
        // With no registered i, or while the user is locked, the task completes with null and
        // nothing is stored.
        if (this.consumers.size() <= 0) {
            return Tasks.forResult(null);
        }
        if (!UserManagerCompat.isUserUnlocked(this.applicationContext)) {
            return Tasks.forResult(null);
        }
        return Tasks.call(this.backgroundExecutor, () -> storeHeartBeat());
    }

    @VisibleForTesting
    h(ValueProvider<l> storageProviderDeferred, Set<i> registrarSet, Executor executor, ValueProvider<useragent.UserAgentSource> userAgentProviderDeferred, Context appContext) {
        this.storageProvider = storageProviderDeferred;
        this.consumers = registrarSet;
        this.backgroundExecutor = executor;
        this.userAgentProvider = userAgentProviderDeferred;
        this.applicationContext = appContext;
    }
}
