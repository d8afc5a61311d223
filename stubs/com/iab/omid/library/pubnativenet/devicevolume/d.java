// Stand-in for OMID's volume observer under the shortened name the code calls: while started, a change of the
// system settings that changes the volume is passed to the listener.
package com.iab.omid.library.pubnativenet.devicevolume;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

public class d extends ContentObserver {
    private final Context context;
    private final a source;
    private final c listener;
    private float last = -1f;

    d(Handler handler, Context context, a source, c listener) {
        super(handler);
        this.context = context;
        this.source = source;
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        float volume = source.a(context);
        if (volume != last) {
            last = volume;
            listener.a(volume);
        }
    }

    public void c() {
        last = source.a(context);
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    public void d() {
        context.getContentResolver().unregisterContentObserver(this);
    }
}
