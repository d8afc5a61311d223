/*
 * Uses Robolectric's AudioManager and content resolver to check h. Once given a context, h must
 * pass the music-stream volume, as a fraction of the maximum, to a session added to c, and report
 * the same value from b(). App state sent through b.g() must pause and resume the TreeWalker until
 * e() stops it, after which app state no longer moves it.
 */
package com.iab.omid.library.pubnativenet.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import com.iab.omid.library.pubnativenet.adsession.a;
import com.iab.omid.library.pubnativenet.walking.TreeWalker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class hTest {
    @Test
    public void volumeChangesReachTheSessionsAndAppStateDrivesTheWalker() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The maximum is read from the same stream the test changes, so the expected fraction uses
        // the device's own scale.
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        a session = new a();
        c.c().add(session);

        h bridge = h.c();
        bridge.a(context);
        bridge.d();
        assertEquals("walking", TreeWalker.getInstance().state);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
        // The change is announced on the system settings URI and the main looper is idled, so the
        // observer runs before the check.
        context.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        ShadowLooper.idleMainLooper();
        // The integer division runs first: if max were 15, max / 2 is 7 and the expected volume is
        // 7 / 15, about 0.467.
        assertEquals((float) (max / 2) / max, session.getAdSessionStatePublisher().volume, 1e-6);
        // The value b() reports must equal the session's exactly, with zero tolerance.
        assertEquals(session.getAdSessionStatePublisher().volume, bridge.b(), 0);

        // A background signal pauses the walker, and a foreground one restarts it.
        b.g().onAppState(false);
        assertEquals("paused", TreeWalker.getInstance().state);
        b.g().onAppState(true);
        assertEquals("walking", TreeWalker.getInstance().state);
        bridge.e();
        assertEquals("stopped", TreeWalker.getInstance().state);
        b.g().onAppState(true);
        // After e(), a foreground signal leaves the walker stopped.
        assertEquals("stopped", TreeWalker.getInstance().state);
    }
}
