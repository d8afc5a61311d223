// Stand-in for Firebase's HeartBeatResult under the shortened name the code calls: c() the user agent, b() the dates.
package com.google.firebase.heartbeatinfo;

import java.util.List;

public final class m_2 {
    private final String userAgent;
    private final List<String> dates;

    m_2(String userAgent, List<String> dates) {
        this.userAgent = userAgent;
        this.dates = dates;
    }

    public String c() {
        return userAgent;
    }

    public List<String> b() {
        return dates;
    }
}
