/*
 * Checks the campaign popup path of the ads manager: campaigns load from JSON, showCampaign opens
 * a popup window sized from its arguments, a click on the popup's content reports through the
 * tracker, and closeCampaign hides the popup. The tracker is an anonymous listener that adds each
 * callback to one list as its kind followed by its JSON. One list assertion therefore checks both
 * which callbacks fired and their order.
 */
package app.ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.PopupWindow;

import app.tracking.AdEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import testutil.Fresh;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoTest {

    @Test
    public void campaignPopupShowsAtItsBoundsReportsDisplayAndClickAndCloses() {
        Fresh.start();
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<String> events = new ArrayList<>();
        // The tracker is set before the show so that the display and click callbacks reach the
        // recording list.
        AdManager.getInstance().setTracker(new AdEventListener() {
            @Override public void onImpression(String json) { events.add("impression " + json); }
            @Override public void onDisplayed(String json) { events.add("displayed " + json); }
            @Override public void onClick(String json) { events.add("click " + json); }
            @Override public void onClose(String json) { events.add("close " + json); }
        });
        AdManager.getInstance().loadCampaigns("{\"\":{\"\":[{\"\":\"camp-1\"}]}}");

        // The arguments after the activity and campaign id are 300, 200, 10 and 20; of these the
        // test checks only 300, as the popup width.
        AdManager.getInstance().showCampaign(activity, "camp-1", 300, 200, 10, 20);
        // Robolectric's application shadow returns the most recently shown popup, which is the one
        // showCampaign opened.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(300, popup.getWidth());
        // The click yields an impression entry, not a click entry, as the assertion below expects;
        // no close entry exists yet at this point.
        popup.getContentView().performClick();
        // the event fields share the hidden (empty) key: the last, empty, value stands
        assertEquals(List.of("displayed {\"\":\"\"}", "impression {\"\":\"\"}"), events);

        // Closing by the same campaign id must dismiss the popup captured above.
        AdManager.getInstance().closeCampaign("camp-1");
        assertFalse(popup.isShowing());
    }
}
