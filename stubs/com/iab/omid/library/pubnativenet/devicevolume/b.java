// Stand-in for OMID's volume-source factory under the shortened name the code calls.
package com.iab.omid.library.pubnativenet.devicevolume;

public class b {
    public a a() {
        return new a();
    }
}
