package managers;

import android.app.Activity;

import com.miterix.fyber.display.AppContext;

/** Keeps the activity the ads are attached to as the app's current activity. */
public class ActivityRegistry {
    private static final ActivityRegistry instance = new ActivityRegistry();

    public static ActivityRegistry getInstance() {
        return instance;
    }

    public void register(Activity activity) {
        AppContext.setActivity(activity);
    }
}
