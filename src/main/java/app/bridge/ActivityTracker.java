package app.bridge;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The game's current activity and script state, fed by activity lifecycle callbacks: the activity, whether it is
 * active (resumed), whether the script started the SDK, and the script key the Cocos2d-x bridge prefixes calls with.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTracker instance = new ActivityTracker();

    public boolean initialized;
    public boolean dialogsEnabled = true;
    public boolean debugEnabled = true;
    public boolean active;
    private Activity activity;
    private String key;

    public static ActivityTracker getInstance() {
        return instance;
    }

    public static ActivityTracker getCurrent() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getCurrentScreen() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void onActivityCreated(Activity created, Bundle savedInstanceState) {
        activity = created;
    }

    @Override
    public void onActivityStarted(Activity started) {
    }

    @Override
    public void onActivityResumed(Activity resumed) {
        activity = resumed;
        active = true;
    }

    @Override
    public void onActivityPaused(Activity paused) {
        active = false;
    }

    @Override
    public void onActivityStopped(Activity stopped) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        if (activity == destroyed) {
            activity = null;
            active = false;
        }
    }
}
