package testutil;

import android.app.Application;

import com.miterix.fyber.common.adjust.AdjustSettings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new Application but keeps the classes' static state. Helpers here clear what
 * the start keeps per process, so a test can run the real start again on its own Application.
 */
public final class Fresh {
    private Fresh() {
    }

    public static void prefs() {
        set("com.miterix.fyber.common.publish.PreferenceHelper", "preferences", null);
        set("com.miterix.fyber.common.adjust.SharedPrefs", "prefs", null);
    }

    /** The test's Application after the whole start ran on it (again, when an earlier test's start is held). */
    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        if (AdjustSettings.getApplication() != app) {
            prefs();
            set("app.config2.SdkInitializer", "initialized", false);
            set("tracking.SessionTracker", "initialized", false);
            set("tracking.SessionTracker", "running", false);
            set("com.miterix.fyber.common.log.EventLog", "logger", null);
            set("event.bus.EventBus", "instance", null);
            app.onCreate();
        }
        ShadowLooper.idleMainLooper();
        return app;
    }

    /** The event log's queue of events not yet uploaded. */
    @SuppressWarnings("unchecked")
    public static java.util.List<com.miterix.fyber.common.log.PendingEvent> pendingEvents() {
        return (java.util.List<com.miterix.fyber.common.log.PendingEvent>)
                get(get(com.miterix.fyber.common.log.EventLog.class, "logger"), "pendingEvents");
    }

    public static void set(String className, String field, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets a field of a held singleton. */
    public static void setOn(Object target, String field, Object value) {
        try {
            Field f = target.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object get(Object target, String field) {
        try {
            Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(target instanceof Class ? null : target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
