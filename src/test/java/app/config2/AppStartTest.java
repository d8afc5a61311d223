package app.config2;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.miterix.fyber.display.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start example: Robolectric creates the Application named in the manifest and runs its onCreate. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationFromManifestStarts() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppBase);
        assertSame(app, AppSession.getApplication());
        assertSame(app, AppContext.getContext());
        System.out.println("Started: " + app.getClass().getName() + " (" + app.getPackageName() + ")");
        System.out.println("  session ready: " + AppSession.isReady() + ", first launch today: " + AppSession.isInitCalled());
    }
}
