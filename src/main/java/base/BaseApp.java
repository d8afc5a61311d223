package base;

import android.app.Application;

/** The app's Application base: onCreate runs the start-up that the code implies, in that order. */
public class BaseApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
