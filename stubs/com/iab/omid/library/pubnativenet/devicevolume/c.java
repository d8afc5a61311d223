// Stand-in for OMID's volume-change listener under the shortened name the code calls.
package com.iab.omid.library.pubnativenet.devicevolume;

public interface c {
    void a(float volume);
}
