/*
 * Turns activity lifecycle callbacks and a few broadcasts into session and per-activity timing
 * reports for a SessionListener. init registers the lifecycle callbacks; start registers a
 * broadcast receiver, opens the first session and starts a heartbeat poll that reposts itself
 * every timeoutSeconds while the session is open. A resume records the activity's start time and
 * may reopen or renew the session, a pause reports that activity's duration plus a heartbeat, and
 * a stop that brings the started count to zero ends the session. All times come from
 * getSessionTime.
 */
package tracking;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.telemetry.EventTracker;

import codec.StringDecoder;

import com.miterix.fyber.common.log.EventLog;
import com.miterix.fyber.common.publish.PreferenceHelper;
import com.miterix.fyber.display.AppContext;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * SessionTracker
 * - Tracks app sessions
 * - Produces session details and activity details including duration based on
 * activity foreground/background
 * <p>
 * Listens to:
 * - Activity lifecycle methods
 * - Broadcast actions
 */
public class SessionTracker
{
    /**
     * Static, so shared by every instance: a second init on any instance is refused.
     */
    private static boolean initialized = false;
    /**
     * Also static; set at the end of start and checked by most lifecycle callbacks, the poll task
     * and endSession, none of which act before it is true.
     */
    private static boolean running = false;

    private final String logTag = StringDecoder.decode(new byte[]
    {
    }, "");
    private boolean debuggable = false;
    /**
     * True while a session is open; cleared by endSession and by the receiver, which stops the
     * poll chain and makes the next resume call startSession.
     */
    private boolean sessionActive = true;
    /**
     * When true, the next startNewSession issues a new sessionId and sessionStart; when false, a
     * restarted session keeps the previous id.
     */
    private boolean firstSession = true;
    private boolean reportSent = false;
    private boolean reported = false;
    /**
     * Start of the current session segment, from which onSessionEnd durations are measured;
     * sessionStart below is the start of the segment that created sessionId.
     */
    private long sessionStartTime = 0;
    /**
     * elapsedBase and wallClockBase are captured together so getSessionTime can advance wall time
     * by the monotonic clock; both are reset by init and start.
     */
    private long elapsedBase = SystemClock.elapsedRealtime();
    private long wallClockBase = System.currentTimeMillis();
    private SessionListener listener;
    private List<Activity> activityStack = null;
    private Activity foregroundActivity;
    /**
     * Number of started activities; a stop that brings it to zero ends the session.
     */
    private int startedCount = 0;
    private String sessionId = StringDecoder.decode(new byte[]
    {
    }, "");
    private long sessionStart = 0;
    private final Random random = new Random();
    private long lastReportTime = 0;
    /**
     * Delay between heartbeats and, with ten seconds added, the gap after which checkTimeout
     * forces a new session.
     */
    private long timeoutSeconds = 30;
    /**
     * Resume time per activity class name, removed when that activity pauses; two instances of one
     * class share an entry.
     */
    private final Map<String, Long> activityDurations = new LinkedHashMap<String, Long>();

    private Activity getTopActivity()
    {
        if (activityStack != null)
        {
            if (activityStack.size() > 0)
            {
                return activityStack.get(activityStack.size() - 1);
            }
        }
        return null;
    }

    /**
     * Reports how long the named activity ran since its resume, then sends a heartbeat. If the
     * name has no recorded start, unboxing the null from remove throws and the catch skips the
     * report, but the heartbeat still goes out.
     */
    private void endActivity(String activityName)
    {
        try
        {
            if (!TextUtils.isEmpty(activityName))
            {
                long startTime = activityDurations.remove(activityName);
                long activityDuration = getSessionTime() - startTime;

                if (listener != null)
                {
                    reportActivity(sessionId, sessionStart, activityName, startTime, activityDuration);
                }
            }
        }
        catch (Exception e)
        {
        }
        reportPeriodic();
    }

    private void startSession()
    {
        log(StringDecoder.decode(new byte[]
        {
        }, "") + sessionStartTime);
        if (listener != null)
        {
            listener.onSessionStart();
        }
        startNewSession();
    }

    /**
     * Drops activity timings while no session is open; the caller checks listener for null, since
     * this method does not.
     */
    private void reportActivity(String sessionId, long sessionStartTime, String activityName, long activityStartTime, long activityDuration)
    {
        if (!sessionActive)
        {
            return;
        }

        listener.onActivityTimed(sessionId, sessionStartTime, activityName, activityStartTime, activityDuration);
    }

    private boolean removeActivity(Activity activity)
    {
        if (activityStack != null)
        {
            if (activityStack.size() > 0)
            {
                return activityStack.remove(activity);
            }
        }
        return false;
    }

    private void resetClocks()
    {
        elapsedBase = SystemClock.elapsedRealtime();
        wallClockBase = System.currentTimeMillis();
    }

    /**
     * Example: wallClockBase 1,000,000 and elapsedBase 5,000 with the monotonic clock now at 8,000
     * give 1,003,000, so changes to the device clock after the last reset do not shift results.
     */
    private long getSessionTime()
    {
        return wallClockBase + (SystemClock.elapsedRealtime() - elapsedBase);
    }

    /**
     * Opens a session segment and restarts the poll. The id is rebuilt only when firstSession is
     * set: a start time of 5000 and a random draw of 42 give the id "500042". Otherwise the
     * previous id and sessionStart are kept, so a brief background keeps one id across segments.
     */
    private void startNewSession()
    {
        sessionStartTime = getSessionTime();
        random.setSeed(System.currentTimeMillis() + SystemClock.elapsedRealtime());
        if (firstSession)
        {
            sessionId = sessionStartTime + "" + random.nextInt(1000);
            sessionStart = sessionStartTime;
        }
        // Heartbeat elapsed times and the checkTimeout gap are measured from here.
        lastReportTime = sessionStartTime;
        sessionActive = true;
        schedulePoll();
    }

    /**
     * Reports the duration of the current segment, measured from sessionStartTime, against the
     * id's first start sessionStart, then closes the session. Calls while closed, or before start
     * has finished, do nothing.
     */
    private void endSession(String reason)
    {
        if (!sessionActive)
        {
            return;
        }

        if (!running)
        {
            return;
        }

        long sessionEndTime = getSessionTime();

        if (listener != null)
        {
            long sessionDuration = sessionEndTime - sessionStartTime;
            log(StringDecoder.decode(new byte[]
            {
            }, "") + reason + StringDecoder.decode(new byte[]
            {
            }, "") + sessionDuration);
            listener.onSessionEnd(sessionId, sessionStart, sessionDuration);
        }

        sessionActive = false;
    }

    private boolean isDebuggable(Context context)
    {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Runs once across all instances: it prepares a fresh activity list and stores the listener,
     * then registers lifecycle callbacks on the Application from context. Timing does not begin
     * until start.
     */
    public void init(Context context, SessionListener sessionListener)
    {
        if (initialized)
        {
            Log.e(logTag, StringDecoder.decode(new byte[]
            {
            }, ""));
            return;
        }
        resetClocks();

        Application application = (Application) context.getApplicationContext();

        debuggable = isDebuggable(context);
        if (activityStack != null)
        {
            activityStack.clear();
        }
        activityStack = new LinkedList<Activity>();
        listener = sessionListener;

        registerLifecycle(application);

        initialized = true;
    }

    /**
     * Removes any pending poll before posting, so repeated calls reschedule it instead of adding
     * another pending run; handler failures are swallowed.
     */
    private void schedulePoll()
    {
        try
        {
            AppContext.getHandler().removeCallbacks(pollTask);
        }
        catch (Exception e)
        {
        }
        try
        {
            AppContext.getHandler().postDelayed(pollTask, timeoutSeconds * 1000L);
        }
        catch (Exception e)
        {
        }
    }

    private ActionReceiver receiver = null;

    private void log(String message)
    {
        // Logging is disabled; the message is discarded
        boolean debug = debuggable;
    }

    /**
     * Sends a heartbeat with the time since the previous one and moves lastReportTime forward, so
     * consecutive heartbeats cover adjacent intervals. A listener failure is logged and the poll
     * is still rescheduled, which keeps the chain alive.
     */
    private void reportPeriodic()
    {
        StringDecoder.decode(new byte[]
        {
        }, "");
        try
        {
            long currentTime = getSessionTime();

            if (listener != null)
            {
                long elapsed = currentTime - lastReportTime;
                listener.onHeartbeat(sessionId, sessionStart, lastReportTime, elapsed);
                lastReportTime = currentTime;
                String elapsedMessage = StringDecoder.decode(new byte[]
                {
                }, "") + elapsed;
            }
        }
        catch (Exception e)
        {
            Log.e(logTag, StringDecoder.decode(new byte[]
            {
            }, ""));
            e.printStackTrace();
        }
        schedulePoll();
    }

    /**
     * Example: with lastReportTime 100,000 and the clock at 145,000, the gap of 45,000 exceeds (30
     * + 10) * 1000 = 40,000, so a new session with a new id begins.
     */
    private void checkTimeout()
    {
        if (getSessionTime() - lastReportTime > (timeoutSeconds + 10) * 1000L)
        {
            firstSession = true;
            startNewSession();
        }
    }

    /**
     * Heartbeat loop: each run calls reportPeriodic, which reposts this task, so it repeats every
     * timeoutSeconds until the session closes or running is false, and then stops without
     * reposting.
     */
    private final Runnable pollTask = new Runnable()
    {
        @Override
        public void run()
        {
            if (!sessionActive)
            {
                return;
            }

            if (!running)
            {
                return;
            }

            reportPeriodic();
        }
    };

    /**
     * Resets the clock bases, registers the broadcast receiver once per instance, opens a session
     * and schedules the poll. running is set last, so endSession and the lifecycle callbacks
     * ignore events raised during startup.
     */
    public void start(Context context)
    {
        if (running)
        {
            Log.e(logTag, StringDecoder.decode(new byte[]
            {
            }, ""));
            return;
        }

        resetClocks();

        if (receiver == null)
        {
            receiver = new ActionReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(StringDecoder.decode(new byte[]
            {
            }, ""));
            intentFilter.addAction(StringDecoder.decode(new byte[]
            {
            }, ""));
            intentFilter.addAction(StringDecoder.decode(new byte[]
            {
            }, ""));
            context.getApplicationContext().registerReceiver(receiver, intentFilter);
        }

        startSession();

        AppContext.getHandler().postDelayed(pollTask, timeoutSeconds * 1000L);

        running = true;
    }

    private void release()
    {
    }

    private void registerLifecycle(Application application)
    {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
        {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState)
            {
                log(StringDecoder.decode(new byte[]
                {
                }, "") + activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityDestroyed(Activity activity)
            {
                log(StringDecoder.decode(new byte[]
                {
                }, "") + activity.getComponentName().getClassName());
            }

            // Forwards the pause and stores the current wall time in preferences, then reports the
            // activity's duration and a heartbeat before onSessionPause. Preference failures are
            // ignored, so timing still runs.
            @Override
            public void onActivityPaused(Activity activity)
            {
                if (!running)
                {
                    return;
                }

                try
                {
                    if (listener != null)
                    {
                        listener.onActivityPaused(activity);
                    }

                    StringDecoder.decode(new byte[]
                    {
                    }, "");
                    StringDecoder.decode(new byte[]
                    {
                    }, "");
                    PreferenceHelper.putLong(AppContext.getContext(), StringDecoder.decode(new byte[]
                    {
                    }, ""), System.currentTimeMillis());
                }
                catch (Exception e)
                {
                }

                String activityName = activity.getComponentName().getClassName();
                log(StringDecoder.decode(new byte[]
                {
                }, "") + activityName);
                endActivity(activityName);

                if (listener != null)
                {
                    listener.onSessionPause();
                }
            }

            // Compares the current time with a stored timestamp that defaults to 0 when absent, so
            // a missing value counts as a very long absence. firstSession is cleared first and set
            // again only after more than 30 seconds away, so startSession here or checkTimeout
            // decides whether the id is renewed.
            @Override
            public void onActivityResumed(Activity activity)
            {
                if (!running)
                {
                    return;
                }

                try
                {
                    if (listener != null)
                    {
                        listener.onActivityResumed(activity);
                    }

                    StringDecoder.decode(new byte[]
                    {
                    }, "");
                    StringDecoder.decode(new byte[]
                    {
                    }, "");
                    long lastTime = PreferenceHelper.getLong(AppContext.getContext(), StringDecoder.decode(new byte[]
                    {
                    }, ""), 0L);
                    long elapsedTime = System.currentTimeMillis() - lastTime;
                    StringDecoder.decode(new byte[]
                    {
                    }, "");
                    String elapsedMessage = StringDecoder.decode(new byte[]
                    {
                    }, "") + elapsedTime;
                    firstSession = false;
                    // More than 30 seconds in the background counts as a new session
                    if (elapsedTime > 30000)
                    {
                        EventLog.logPayloadEvent(StringDecoder.decode(new byte[]
                        {
                        }, ""), null, true, false);
                        PreferenceHelper.putLong(AppContext.getContext(), StringDecoder.decode(new byte[]
                        {
                        }, ""), System.currentTimeMillis());

                        try
                        {
                            EventTracker.logEvent(AppContext.getContext(), StringDecoder.decode(new byte[]
                            {
                            }, ""));
                            StringDecoder.decode(new byte[]
                            {
                            }, "");
                            StringDecoder.decode(new byte[]
                            {
                            }, "");
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        firstSession = true;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                String activityName = activity.getComponentName().getClassName();
                log(StringDecoder.decode(new byte[]
                {
                }, "") + activityName);
                // Keyed by class name; a later resume of the same class overwrites the earlier
                // start.
                activityDurations.put(activityName, getSessionTime());

                if (!sessionActive)
                {
                    // Reopens a session closed by endSession or the receiver, reusing the id
                    // unless the absence check above set firstSession.
                    startSession();
                }

                checkTimeout();

                // Clamps the count if stops outnumbered starts, so the next start brings it back
                // to one.
                if (startedCount < 0)
                {
                    startedCount = 0;
                }
            }

            @Override
            public void onActivityStarted(Activity activity)
            {
                if (!running)
                {
                    return;
                }

                log(StringDecoder.decode(new byte[]
                {
                }, "") + activity.getComponentName().getClassName());
                startedCount++;
            }

            @Override
            public void onActivityStopped(Activity activity)
            {
                if (!running)
                {
                    return;
                }

                log(StringDecoder.decode(new byte[]
                {
                }, "") + activity.getComponentName().getClassName());
                // Ending only at exactly zero means that one activity stopping while another has
                // started keeps the session open.
                startedCount--;
                if (startedCount == 0)
                {
                    endSession(StringDecoder.decode(new byte[]
                    {
                    }, ""));
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState)
            {
            }
        });
    }

    private void unregisterLifecycle(Application application)
    {
    }

    /**
     * Reacts to the registered actions; only the second branch changes state. It sends a final
     * heartbeat if a session is open and then closes it, which stops the poll and makes the next
     * resume open a session.
     */
    private class ActionReceiver extends BroadcastReceiver
    {
        private String lastAction = null;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            lastAction = intent.getAction();
            if (StringDecoder.decode(new byte[]
            {
            }, "").equals(lastAction))
            {
                StringDecoder.decode(new byte[]
                {
                }, "");
                StringDecoder.decode(new byte[]
                {
                }, "");
            }
            else if (StringDecoder.decode(new byte[]
            {
            }, "").equals(lastAction))
            {
                StringDecoder.decode(new byte[]
                {
                }, "");
                StringDecoder.decode(new byte[]
                {
                }, "");
                if (sessionActive)
                {
                    reportPeriodic();
                }
                sessionActive = false;
            }
            else
            {
                StringDecoder.decode(new byte[]
                {
                }, "").equals(lastAction);
            }
        }
    }
}
