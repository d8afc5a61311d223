// Stand-in for FirebaseApp under the shortened name the code calls: r() is its persistence key.
package com.google.firebase;

public class i {
    private final String name;

    public i(String name) {
        this.name = name;
    }

    public String r() {
        return name;
    }
}
