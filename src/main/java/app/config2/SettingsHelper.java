package app.config2;

/** Crash reporting and revenue tracking run in release builds. */
public class SettingsHelper {
    public static boolean isEnabled() {
        return "release".equals(com.android.fyber.ConfigManager.BUILD_TYPE);
    }
}
