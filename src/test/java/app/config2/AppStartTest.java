package app.config2;

import static org.junit.Assert.assertTrue;

import android.app.Application;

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
        System.out.println("Started: " + app.getClass().getName() + " (" + app.getPackageName() + ")");
    }
}
