// Stand-in for Firebase's HeartBeatInfo: which heartbeat is due for an SDK.
package com.google.firebase.heartbeatinfo;

public interface HeartBeatInfo {
    enum HeartBeat {
        NONE, SDK, GLOBAL, COMBINED
    }

    HeartBeat b(String heartBeatTag);
}
