/*
 * Registers two activity lifecycle observers on the application: the shared ActivityTracker, and
 * an inline one that keeps AppSession's current activity and paused flag up to date. init has to
 * run before the first activity is created for that creation to be seen.
 */
package startup;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.bridge.ActivityTracker;
import app.config2.AppSession;

/** Follows the app's activities from the start, so the session and the script bridge know the current one. */
public class StartupModule {
    private static final StartupModule instance = new StartupModule();

    public static StartupModule getInstance() {
        return instance;
    }

    public void init(Application app) {
        app.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Set on creation as well, so an activity is known before its first resume.
                AppSession.setCurrentActivity(activity);
            }
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {
                AppSession.setCurrentActivity(activity);
                AppSession.setPaused(false);
            }
            // Only the paused flag changes; the paused activity stays current until another one
            // resumes or it is destroyed.
            @Override public void onActivityPaused(Activity activity) {
                AppSession.setPaused(true);
            }
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {
                // Clears the reference only if the destroyed activity is still the current one, so
                // a newer activity that has already taken its place is kept.
                if (AppSession.getCurrentActivity() == activity) {
                    AppSession.setCurrentActivity(null);
                }
            }
        });
    }
}
