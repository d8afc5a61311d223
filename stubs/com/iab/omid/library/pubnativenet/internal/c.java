// Stand-in for OMID's ad-session registry under the shortened name the code calls.
package com.iab.omid.library.pubnativenet.internal;

import com.iab.omid.library.pubnativenet.adsession.a;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class c {
    private static final c instance = new c();
    private final List<a> sessions = new ArrayList<>();

    public static c c() {
        return instance;
    }

    public Collection<a> a() {
        return sessions;
    }

    public void add(a session) {
        sessions.add(session);
    }
}
