// Stand-in for Firebase's HeartBeatConsumer marker under the shortened name the code calls.
package com.google.firebase.heartbeatinfo;

public interface i {
}
