// Stand-in for OMID's app-state observer under the shortened name the code calls: while started, it tells its
// listener when the app changes between foreground and background.
package com.iab.omid.library.pubnativenet.internal;

public class b {
    private static final b instance = new b();
    private d.a listener;
    private boolean started;

    public static b g() {
        return instance;
    }

    public void a(d.a stateListener) {
        listener = stateListener;
    }

    public void e() {
        started = true;
    }

    public void f() {
        started = false;
    }

    /** The app went to the foreground (true) or the background (false). */
    public void onAppState(boolean foreground) {
        if (started && listener != null) {
            listener.a(foreground);
        }
    }
}
