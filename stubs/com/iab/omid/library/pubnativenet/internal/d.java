// Stand-in for OMID's app-state listener holder under the shortened name the code calls.
package com.iab.omid.library.pubnativenet.internal;

public class d {
    /** Hears the app go to the foreground (true) or the background (false). */
    public interface a {
        void a(boolean foreground);
    }
}
