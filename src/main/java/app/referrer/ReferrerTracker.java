/*
 * Singleton that fetches the Play install referrer and processes it once. connect starts a
 * referrer client whose ReferrerStateListener calls handleReferrer on success. handleReferrer
 * sends an install event built from selected query parameters of the referrer, logs the referrer,
 * saves it to preferences and then notifies an optional listener. getReferrer and checkReferrer
 * read that saved value back later.
 */
package app.referrer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import app.config2.AppSession;
import codec.StringDecoder;
import com.miterix.fyber.common.publish.PreferenceHelper;
import app.util.EventTimer;
import com.android.installreferrer.api.InstallReferrerClient;
import com.miterix.fyber.common.log.EventLog;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReferrerTracker {

    public static final String emptyString = StringDecoder.decode(new byte[]{}, "");

    private ReferrerListener listener;


    /**
     * Replaced on every connect. The listener reads it to fetch details and end the connection.
     */
    InstallReferrerClient client;

    /**
     * Pending delayed reconnect. The listener creates it, reuses it, and clears it when retries
     * run out.
     */
    Runnable retryTask = null;
    static final Handler handler;

    static {
        // new Handler() binds to the Looper of the thread that first initializes this class, and
        // throws if that thread has no Looper.
        handler = new Handler();
    }
    public static ReferrerTracker getInstance () {
        return SingletonHolder.instance;
    }

    /**
     * The holder class is initialized only on first getInstance call, and the JVM makes that
     * initialization thread-safe.
     */
    private static class SingletonHolder {
        private static final ReferrerTracker instance = new ReferrerTracker();
    }

    private ReferrerTracker () {
    }

    public void connect (Context context) {
        // A restricted context returns without creating a client, so no callback and no retry
        // follows.
        if (context.isRestricted()) {
            return;
        }
        client = InstallReferrerClient.newBuilder (context.getApplicationContext()).build();
        client.startConnection(new ReferrerStateListener (this, context));
    }

    public void setListener (ReferrerListener listener) {
        this.listener = listener;
    }

    public String getReferrer () {
        // Returns an empty string when nothing has been saved yet.
        return PreferenceHelper.getString(AppSession.getApplication(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    /**
     * Logs the saved referrer again. It does nothing when no referrer has been saved.
     */
    public void checkReferrer () {
        String referrer = getReferrer();
        if (!TextUtils.isEmpty(referrer)) {
            logReferrer(referrer);
        }
    }


    /**
     * Order matters: failures in the install event are swallowed so that logging, saving and
     * notifying still happen. The listener runs only after the value is saved.
     */
    final void handleReferrer (Context context, final String referrer) {
        try {
            sendInstallEvent(context, referrer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logReferrer(referrer);

        PreferenceHelper.putString(context, StringDecoder.decode(new byte[]{}, ""), referrer);
        if (listener != null) {
            listener.onReferrerReceived(referrer);
        }
    }
    private void addQueryParam (Uri uri, String key, Map<String, String> referrers) {

        String value = uri.getQueryParameter(key);

        // Null or empty values are dropped, so the map holds only parameters that are present.
        if (!TextUtils.isEmpty(value)) {
            referrers.put(key, value);
        }
    }
    /**
     * Once true, disconnect callbacks stop reconnecting. Nothing here sets it back to false.
     */
    static boolean referrerHandled = false;

    private void logReferrer (final String referrer) {
        try {
            EventLog.logTextEvent(StringDecoder.decode(new byte[]{}, ""), referrer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendInstallEvent (Context context, final String referrer) {
        // Joins fixed pieces, the package name and the referrer into one Uri so that
        // getQueryParameter can pull the listed keys out of it.
        Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, "") + context.getPackageName() + StringDecoder.decode(new byte[]{}, "") + referrer);

        List<String> parameters = Arrays.asList(StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""));

        // LinkedHashMap keeps the keys in list order. The map may end up empty and is still sent.
        Map<String, String> referrers = new LinkedHashMap<>();

        for (String key : parameters) {

            addQueryParam(uri, key, referrers);

        }

        for (Map.Entry<String, String> pair : referrers.entrySet()) {
            String parameterText = StringDecoder.decode(new byte[]{}, "")
                    + pair.getKey() + StringDecoder.decode(new byte[]{}, "") + pair.getValue();
        }

        EventTimer.trackEventWithParams(context, StringDecoder.decode(new byte[]{}, ""), referrers);

    }

    /**
     * Counts reconnect attempts across all listener instances. It is only ever incremented, so the
     * 100 and 120 limits hold for the life of the process.
     */
    static int retryCount = 0;
}
