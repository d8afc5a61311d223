// Stand-in for Firebase's HeartBeatController under the shortened name the code calls.
package com.google.firebase.heartbeatinfo;

import com.google.android.gms.tasks.Task;

public interface k {
    Task<String> a();
}
