// Stand-in for OMID's volume-observer factory under the shortened name the code calls.
package com.iab.omid.library.pubnativenet.devicevolume;

import android.content.Context;
import android.os.Handler;

public class e {
    public d a(Handler handler, Context context, a source, c listener) {
        return new d(handler, context, source, listener);
    }
}
