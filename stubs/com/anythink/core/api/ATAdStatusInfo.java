// Stand-in for AnyThink's ad status: the best loaded ad, if any.
package com.anythink.core.api;

public class ATAdStatusInfo {
    private final ATAdInfo top;

    public ATAdStatusInfo(ATAdInfo top) {
        this.top = top;
    }

    public boolean isReady() {
        return top != null;
    }

    public ATAdInfo getATTopAdInfo() {
        return top;
    }
}
