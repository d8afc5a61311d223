/*
 * Keeps device-wide engagement counters in preferences and turns them into Firebase and Adjust
 * events. recordSession is the entry point: it runs initialize, zeroes the daily counter when
 * advanceDailyWindow starts a new 24-hour window, raises the daily and total counters, fires
 * threshold events, then hands the daily count to trackMilestone and calls checkPromptDue. Both of
 * those branch on whole days since install, taken from daysSinceInstall. State is shared through
 * the preference keys set in the static block and through the singleton's triggerDays and
 * analytics fields, which initialize fills. Until then trackMilestone does nothing.
 */
package app.ads;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.miterix.fyber.common.adjust.AdjustSdk;
import com.miterix.fyber.common.log.EventLog;
import config.ConfigManager;

import app.config2.AppConfig;
import app.config2.AppSession;
import codec.StringDecoder;

import java.util.HashSet;
import java.util.Set;

import com.miterix.fyber.common.publish.PreferenceHelper;

/**
 * Counts app sessions and reports engagement milestones through
 * FirebaseAnalytics and AdjustSdk.
 */
public class EngagementTracker {

    /**
     * Assigned last in the static initializer, after every key field is set; getInstance hands out
     * this one shared object.
     */
    private static final EngagementTracker instance;
    private final String tagKey = StringDecoder.decode(new byte[0], "");
    /**
     * Session counts that may fire a milestone; null until initialize fills it with 3, 5, 10, 15,
     * 20, 25 and 30.
     */
    private Set<Integer> triggerDays;
    /**
     * Key of the running total that recordSession raises on every session and never resets; unlike
     * the other keys it is public.
     */
    public static String eventCountKey = "";
    /**
     * Keys for install time, daily session count, daily window start, prompt counter and
     * prompt-shown flag, all assigned in the static initializer.
     */
    private static String installTimeKey = "";
    private static String sessionCountKey = "";
    private static String lastTimeKey = "";
    private static String promptCountKey = "";
    private static String promptShownKey = "";
    /**
     * Null until ensureAnalytics sees AppConfig.isRegionSet true; every Firebase call in this
     * class checks it first.
     */
    private FirebaseAnalytics analytics = null;

    private EngagementTracker() {}

    /**
     * Reports only when count is in triggerDays and the install is on day 0 or day 2; day 1 and
     * day 3 onward log nothing. For example, the fifth session on install day logs a Firebase
     * event, if analytics exists, plus an Adjust event.
     */
    private void trackMilestone(int count) {
        if (triggerDays == null || !triggerDays.contains(count)) {
            return;
        }
        long daysSince = daysSinceInstall();
        if (daysSince == 0) {
            if (count == 3) {
                if (this.analytics != null) {
                    this.analytics.logEvent(StringDecoder.decode(new byte[0], ""), null);
                }
                AdjustSdk.trackEvent(StringDecoder.decode(new byte[0], ""));
            } else if (count == 5) {
                if (this.analytics != null) {
                    this.analytics.logEvent(StringDecoder.decode(new byte[0], ""), null);
                }
                AdjustSdk.trackEvent(StringDecoder.decode(new byte[0], ""));
            } else if (count == 10) {
                if (this.analytics != null) {
                    this.analytics.logEvent(StringDecoder.decode(new byte[0], ""), null);
                }
                AdjustSdk.trackEvent(StringDecoder.decode(new byte[0], ""));
            } else if (count == 15) {
                if (this.analytics != null) {
                    this.analytics.logEvent(StringDecoder.decode(new byte[0], ""), null);
                }
                AdjustSdk.trackEvent(StringDecoder.decode(new byte[0], ""));
            } else if (count == 20) {
                AdjustSdk.trackMappedEvent(StringDecoder.decode(new byte[0], ""));
            } else if (count == 25) {
                AdjustSdk.trackMappedEvent(StringDecoder.decode(new byte[0], ""));
            } else if (count == 30) {
                AdjustSdk.trackMappedEvent(StringDecoder.decode(new byte[0], ""));
            }
        } else if (daysSince == 2) {
            // On day 2 only counts 3, 5 and 10 report; higher trigger counts fall through
            // silently.
            if (count == 3) {
                if (this.analytics != null) {
                    this.analytics.logEvent(StringDecoder.decode(new byte[0], ""), null);
                }
                AdjustSdk.trackEvent(StringDecoder.decode(new byte[0], ""));
            } else if (count == 5) {
                if (this.analytics != null) {
                    this.analytics.logEvent(StringDecoder.decode(new byte[0], ""), null);
                }
                AdjustSdk.trackEvent(StringDecoder.decode(new byte[0], ""));
            } else if (count == 10) {
                if (this.analytics != null) {
                    this.analytics.logEvent(StringDecoder.decode(new byte[0], ""), null);
                }
                AdjustSdk.trackEvent(StringDecoder.decode(new byte[0], ""));
            }
        }
    }

    /**
     * On install day it only counts calls made with increment true. On day 1 it reports once,
     * logging a Firebase event for each threshold the day-0 count reached, then sets the shown
     * flag so later calls skip it.
     */
    private void checkPromptDue(boolean increment) {
        long daysSince = daysSinceInstall();
        // From day 2 on, or while analytics is null, it returns at once, so no counting happens
        // without Firebase.
        if (daysSince > 1 || this.analytics == null) {
            return;
        }
        int promptCount = PreferenceHelper.getInt(AppSession.getApplication(), promptCountKey, 0);
        if (daysSince == 0) {
            if (increment) {
                PreferenceHelper.putInt(AppSession.getApplication(), promptCountKey, promptCount + 1);
                return;
            }
            return;
        }
        // With fewer than 3 day-0 increments nothing is reported and the shown flag stays unset,
        // so later day-1 calls check again.
        if (promptCount < 3) {
            return;
        }
        if (daysSince == 1 && !PreferenceHelper.getBoolean(AppSession.getApplication(), promptShownKey, Boolean.FALSE)) {
            // Thresholds are cumulative: a count of 9 reaches 3, 5 and 8, so indexes 0 to 2 each
            // log one event.
            int[] thresholds = {3, 5, 8, 12, 15, 20, 25};
            for (int i = 0; i < 7; i++) {
                int threshold = thresholds[i];
                if (promptCount >= threshold) {
                    String event = "";
                    if (i == 0) {
                        event = StringDecoder.decode(new byte[0], "");
                    } else if (i == 1) {
                        event = StringDecoder.decode(new byte[0], "");
                    } else if (i == 2) {
                        event = StringDecoder.decode(new byte[0], "");
                    } else if (i == 3) {
                        event = StringDecoder.decode(new byte[0], "");
                    } else if (i == 4) {
                        event = StringDecoder.decode(new byte[0], "");
                    } else if (i == 5) {
                        event = StringDecoder.decode(new byte[0], "");
                    } else if (i == 6) {
                        event = StringDecoder.decode(new byte[0], "");
                    }
                    this.analytics.logEvent(event, null);
                }
            }
            PreferenceHelper.putBoolean(AppSession.getApplication(), promptShownKey, true);
        }
    }

    /**
     * A missing install time counts as day 0. Integer division floors the result, so 30 hours
     * after install gives day 1.
     */
    private long daysSinceInstall() {
        long installTime = PreferenceHelper.getLong(AppSession.getApplication(), installTimeKey, 0L);
        if (installTime == 0) {
            return 0L;
        }
        return (System.currentTimeMillis() - installTime) / 86400000;
    }

    public static EngagementTracker getInstance() {
        return instance;
    }

    /**
     * Once 24 hours have passed, moves the stored window start forward by whole days
     * and returns true.
     */
    private boolean advanceDailyWindow() {
        Application application = AppSession.getApplication();
        long lastTime = PreferenceHelper.getLong(application, lastTimeKey, 0L);
        long currentTimeMillis = System.currentTimeMillis();
        // Compares whole hours since the epoch, so the gap is in clock hours. With lastTime 0 the
        // gap is far past 24, so the first call starts a window.
        int hoursPassed = ((int) (currentTimeMillis / 3600000)) - ((int) (lastTime / 3600000));
        if (hoursPassed < 24) {
            return false;
        }
        // The first window starts now. Later windows move forward by whole days from the old
        // start, so the boundary does not drift: 50 hours passed gives 50/24 = 2, so the start
        // moves 48 hours.
        if (lastTime != 0) {
            currentTimeMillis = hoursPassed / 24 * 24 * 60 * 60 * 1000L + lastTime;
        }
        PreferenceHelper.putLong(AppSession.getApplication(), lastTimeKey, currentTimeMillis);
        return true;
    }

    /**
     * Install time is stored only once and the trigger set is built only once; ensureAnalytics is
     * retried on every call, since the region may be set later.
     */
    private void initialize() {
        if (PreferenceHelper.getLong(AppSession.getApplication(), installTimeKey, 0L) == 0) {
            PreferenceHelper.putLong(AppSession.getApplication(), installTimeKey, System.currentTimeMillis());
        }
        if (this.triggerDays == null) {
            HashSet<Integer> hashSet = new HashSet<>();
            this.triggerDays = hashSet;
            hashSet.add(3);
            this.triggerDays.add(5);
            this.triggerDays.add(10);
            this.triggerDays.add(15);
            this.triggerDays.add(20);
            this.triggerDays.add(25);
            this.triggerDays.add(30);
        }
        ensureAnalytics();
    }

    /**
     * Passes false so the day-0 counter does not grow, yet on day 1 it can still make the one-time
     * report.
     */
    public void onAppStart() {
        checkPromptDue(false);
    }

    /**
     * Before the region is set this leaves analytics null; once it is set, the instance is fetched
     * a single time.
     */
    public void ensureAnalytics() {
        if (AppConfig.isRegionSet() && this.analytics == null) {
            this.analytics = FirebaseAnalytics.getInstance(AppSession.getApplication());
        }
    }

    /**
     * The outer catch prints the failure and skips every step after the one that threw.
     */
    public void recordSession() {
        try {
            StringDecoder.decode(new byte[0], "");
            initialize();
            // A new window zeroes the count before it is raised, so its first session gives
            // dailyCount 1.
            if (advanceDailyWindow()) {
                PreferenceHelper.putInt(AppSession.getApplication(), sessionCountKey, 0);
            }
            int dailyCount = PreferenceHelper.getInt(AppSession.getApplication(), sessionCountKey, 0) + 1;
            PreferenceHelper.putInt(AppSession.getApplication(), sessionCountKey, dailyCount);
            int totalCount = PreferenceHelper.getInt(AppSession.getApplication(), eventCountKey, 0) + 1;
            PreferenceHelper.putInt(AppSession.getApplication(), eventCountKey, totalCount);
            // Both checks use >=, so every session from the fifth on fires the first event again,
            // and from the eighth on both fire.
            if (dailyCount >= 5) {
                AdjustSdk.trackEvent(StringDecoder.decode(new byte[0], ""));
            }
            if (dailyCount >= 8) {
                AdjustSdk.trackEvent(StringDecoder.decode(new byte[0], ""));
            }
            try {
                // Uses the total count, not the daily one. The inner catch keeps a failure here
                // from skipping trackMilestone and checkPromptDue.
                if (totalCount >= 8 && AppSession.getEventsLogger() != null) {
                    float value = PreferenceHelper.getFloat(AppSession.getApplication(), StringDecoder.decode(new byte[0], ""), 0.0f);
                    Bundle bundle = new Bundle();
                    bundle.putString(StringDecoder.decode(new byte[0], ""), StringDecoder.decode(new byte[0], ""));
                    // The stored float is scaled before logging: a stored 2.0 is sent as 15.7.
                    bundle.putFloat(StringDecoder.decode(new byte[0], ""), value * 7.85f);
                    bundle.putString(StringDecoder.decode(new byte[0], ""), EventLog.getUserId());
                    bundle.putString(StringDecoder.decode(new byte[0], ""), ConfigManager.getInstance().getSessionId());
                    bundle.putLong(StringDecoder.decode(new byte[0], ""), System.currentTimeMillis());
                    AppSession.getEventsLogger().logEvent(StringDecoder.decode(new byte[0], ""), bundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Gets the daily count, so milestones follow sessions in the current window, not the
            // total.
            trackMilestone(dailyCount);
            checkPromptDue(true);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    static {
        // Each key is blanked and then replaced by its decoded value; the instance is made last,
        // so it exists only after all keys are set.
        installTimeKey = "";
        sessionCountKey = "";
        lastTimeKey = "";
        eventCountKey = "";
        promptCountKey = "";
        promptShownKey = "";
        installTimeKey = StringDecoder.decode(new byte[0], "");
        sessionCountKey = StringDecoder.decode(new byte[0], "");
        lastTimeKey = StringDecoder.decode(new byte[0], "");
        eventCountKey = StringDecoder.decode(new byte[0], "");
        promptCountKey = StringDecoder.decode(new byte[0], "");
        promptShownKey = StringDecoder.decode(new byte[0], "");
        instance = new EngagementTracker();
    }
}
