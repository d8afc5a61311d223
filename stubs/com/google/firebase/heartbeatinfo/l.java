// Stand-in for Firebase's heartbeat storage under the shortened name the code calls: the days each user agent
// was seen, kept in preferences, and the day the last global heartbeat went out.
package com.google.firebase.heartbeatinfo;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class l {
    private static final String LAST_GLOBAL = "last-global-heartbeat";
    private final SharedPreferences prefs;

    public l(Context context, String persistenceKey) {
        prefs = context.getSharedPreferences("FirebaseHeartBeat" + persistenceKey, Context.MODE_PRIVATE);
    }

    private static String day(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** Each user agent with the days it was seen. */
    public synchronized List<m_2> c() {
        List<m_2> result = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getValue() instanceof Set) {
                List<String> dates = new ArrayList<>();
                for (Object date : (Set<?>) entry.getValue()) {
                    dates.add(date.toString());
                }
                java.util.Collections.sort(dates);
                result.add(new m_2(entry.getKey(), dates));
            }
        }
        return result;
    }

    /** Forgets the stored days (the last global heartbeat stays). */
    public synchronized void b() {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getValue() instanceof Set) {
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
    }

    /** Notes the day of this heartbeat for the user agent, once per day across all agents. */
    public synchronized void m(long millis, String userAgent) {
        String today = day(millis);
        for (m_2 seen : c()) {
            if (seen.b().contains(today)) {
                return;
            }
        }
        Set<String> dates = new HashSet<>(prefs.getStringSet(userAgent, new HashSet<String>()));
        dates.add(today);
        prefs.edit().putStringSet(userAgent, dates).commit();
    }

    /** Whether the global heartbeat of this day is still to be sent. */
    public synchronized boolean k(long millis) {
        return !day(millis).equals(prefs.getString(LAST_GLOBAL, ""));
    }

    /** Notes that today's global heartbeat was sent. */
    public synchronized void i() {
        prefs.edit().putString(LAST_GLOBAL, day(System.currentTimeMillis())).commit();
    }
}
