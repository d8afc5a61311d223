// Stand-in for an OMID ad session under the shortened name the code calls: its state publisher keeps the volume.
package com.iab.omid.library.pubnativenet.adsession;

public class a {
    public static final class StatePublisher {
        public float volume = -1f;

        public void a(float deviceVolume) {
            volume = deviceVolume;
        }
    }

    private final StatePublisher publisher = new StatePublisher();

    public StatePublisher getAdSessionStatePublisher() {
        return publisher;
    }
}
