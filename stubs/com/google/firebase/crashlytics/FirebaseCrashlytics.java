// Stand-in for Firebase Crashlytics: keeps recorded exceptions and log lines in memory, sends nothing.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public final List<Throwable> recorded = new ArrayList<>();
    public final List<String> logs = new ArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void recordException(Throwable throwable) {
        recorded.add(throwable);
    }

    public void log(String message) {
        logs.add(message);
    }
}
