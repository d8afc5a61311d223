// Stand-in for Firebase's component Dependency under the shortened name the code calls.
package com.google.firebase.components;

public final class x_2 {
    public final Class<?> type;
    public final boolean set;
    public final boolean provider;

    private x_2(Class<?> type, boolean set, boolean provider) {
        this.type = type;
        this.set = set;
        this.provider = provider;
    }

    /** A required instance. */
    public static x_2 j(Class<?> type) {
        return new x_2(type, false, false);
    }

    /** A set of every instance. */
    public static x_2 l(Class<?> type) {
        return new x_2(type, true, false);
    }

    /** A required provider. */
    public static x_2 k(Class<?> type) {
        return new x_2(type, false, true);
    }
}
