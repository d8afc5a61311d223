/*
 * Checks that PublishSdk sends throwables and messages to the Crashlytics stub only after an init
 * with the debug flag on, and that reportOnce drops a repeated text. The stub's recorded list is
 * shared by every test, so each test first runs the app start and then empties the list.
 */
package com.miterix.fyber.common.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import testutil.Fresh;

@RunWith(RobolectricTestRunner.class)
public class PublishSdkTest {
    private Application app;
    private final List<Throwable> recorded = FirebaseCrashlytics.getInstance().recorded;

    @Before
    public void startApp() {
        app = Fresh.start();
        recorded.clear();
    }

    @Test
    public void reportsOnlyWhenTheDebugFlagIsSet() {
        // With the flag false, the throwable and the message below must leave the list empty.
        PublishSdk.init(app, "key", false);
        PublishSdk.reportThrowable(app, new IllegalStateException("off"));
        PublishSdk.reportMessage(app, "off");
        assertTrue(recorded.isEmpty());

        PublishSdk.init(app, "key", true);
        PublishSdk.reportThrowable(app, new IllegalStateException("on"));
        PublishSdk.reportMessage(app, "message");
        // After the second init, two records are expected: the throwable, then the message,
        // wrapped in a throwable whose message is the text.
        assertEquals(2, recorded.size());
        assertEquals("message", recorded.get(1).getMessage());
    }

    @Test
    public void reportOnceSendsAMessageOncePerVersion() {
        PublishSdk.init(app, "key", true);
        // The second "socket closed" is dropped, and "other" is new, so two reports are expected.
        PublishSdk.reportOnce("socket closed");
        PublishSdk.reportOnce("socket closed");
        PublishSdk.reportOnce("other");
        assertEquals(2, recorded.size());
        PublishSdk.logMessage("line");
        assertTrue(FirebaseCrashlytics.getInstance().logs.contains("line"));
    }
}
