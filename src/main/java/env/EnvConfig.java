package env;

import app.config2.AppSession;
import app.util.AppInfo;

/** Which environment the app runs in: a debuggable build is the sandbox. */
public class EnvConfig {
    private static final EnvConfig instance = new EnvConfig();

    public static EnvConfig getInstance() {
        return instance;
    }

    public boolean isSandbox() {
        return AppSession.getApplication() != null && AppInfo.isDebuggable(AppSession.getApplication());
    }
}
