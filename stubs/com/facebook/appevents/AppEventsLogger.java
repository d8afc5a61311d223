// Stand-in for the Facebook SDK's AppEventsLogger: keeps every logged event in memory, sends nothing.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    /** One logged event: its name, value (null when none) and parameters. */
    public static final class Event {
        public final String name;
        public final Double value;
        public final Bundle params;

        Event(String name, Double value, Bundle params) {
            this.name = name;
            this.value = value;
            this.params = params;
        }
    }

    public static final List<Event> logged = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logged.add(new Event(eventName, null, null));
    }

    public void logEvent(String eventName, Bundle parameters) {
        logged.add(new Event(eventName, null, parameters));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        logged.add(new Event(eventName, valueToSum, parameters));
    }
}
