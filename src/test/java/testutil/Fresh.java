package testutil;

import java.lang.reflect.Field;

/** Robolectric gives each test a new Application; the helpers' cached preference files must follow it. */
public final class Fresh {
    private Fresh() {
    }

    public static void prefs() {
        clear("com.miterix.fyber.common.publish.PreferenceHelper", "preferences");
        clear("com.miterix.fyber.common.adjust.SharedPrefs", "prefs");
    }

    public static void clear(String className, String field) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
