/*
 * Drives the install-referrer flow from application start. The client is set to drop its first two
 * connections. The test then expects three connection attempts, one listener call carrying the
 * referrer string, and the same string readable from the tracker afterwards.
 */
package app.referrer;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.launch.SdkFacade;
import testutil.Fresh;

@RunWith(RobolectricTestRunner.class)
public class ReferrerTrackerTest {

    @Test
    public void referrerIsStoredAndReportedAfterDroppedConnections() {
        Application app = Fresh.start();
        String referrer = "utm_source=ads&utm_medium=cpc";
        // Static fields on InstallReferrerClient set the details it hands back and how many
        // connections drop before one holds.
        InstallReferrerClient.details = new ReferrerDetails(referrer, 100, 200);
        InstallReferrerClient.dropsBeforeConnect = 2;
        InstallReferrerClient.connections = 0;
        // The tracker singleton keeps its private referrerHandled field across tests, so it is set
        // to false by reflection before this start.
        Fresh.set("app.referrer.ReferrerTracker", "referrerHandled", false);
        final List<String> heard = new ArrayList<>();
        ReferrerTracker.getInstance().setListener(heard::add);

        SdkFacade.getInstance().initApplication(app);
        ShadowLooper.idleMainLooper();

        // Two dropped connections plus the one that succeeds: 2 + 1 = 3.
        assertEquals(3, InstallReferrerClient.connections);
        assertEquals(List.of(referrer), heard);
        assertEquals(referrer, ReferrerTracker.getInstance().getReferrer());
        // Puts back empty details, so later tests in the same run don't see this referrer.
        InstallReferrerClient.details = new ReferrerDetails("", 0, 0);
    }
}
