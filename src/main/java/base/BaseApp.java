package base;

import android.app.Application;

import com.miterix.fyber.display.AppContext;

import app.config2.AppSession;
import config.ConfigManager;

/** The app's Application base: onCreate runs the start-up that the code implies, in that order. */
public class BaseApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppSession.init(this);
        AppContext.setContext(this);
        ConfigManager.getInstance().refresh();
    }
}
