// Stand-in for OMID's view-tree walker: keeps whether it walks (h), is paused (g) or stopped (j).
package com.iab.omid.library.pubnativenet.walking;

public class TreeWalker {
    private static final TreeWalker instance = new TreeWalker();
    public String state = "stopped";

    public static TreeWalker getInstance() {
        return instance;
    }

    public void h() {
        state = "walking";
    }

    public void g() {
        state = "paused";
    }

    public void j() {
        state = "stopped";
    }
}
