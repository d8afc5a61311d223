/*
 * Drives a house reward dialog through the cross-promo adapter. An offer list is loaded into the
 * offerwall config and the adapter reports ready. A load then shows a dialog, and a click on its
 * second content child rewards and dismisses it. The test then checks that the entry is spent
 * after one show and that a later load refills the pool.
 */
package app.ads7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.ViewGroup;

import app.adapters.CrossPromoAdapter;
import app.offerwall.OfferwallConfigHandler;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testutil.Fresh;

/** The house reward-dialog ads of the config's offer list, pooled by price and shown through the cross-promo entry. */
@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {

    @Test
    public void rewardDialogIsOfferedOnceRewardsAndIsOfferedAgainAfterThePoolReloads() throws Exception {
        Application app = Fresh.start();
        Activity activity = Robolectric.setupActivity(Activity.class);
        OfferwallConfigHandler.load(new JSONArray("[{\"\":\"\"}]"));
        CrossPromoAdapter entry = new CrossPromoAdapter(app, "promo");
        assertTrue(entry.isReady());

        // Counting pending events before the show lets the check below count only the events that
        // this show adds.
        int before = Fresh.pendingEvents().size();
        entry.load(activity, "shop");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's content frame holds a card; the card's first child is the content group,
        // and that group's child at index 1 is the view clicked to take the reward.
        ViewGroup card = (ViewGroup) dialog.findViewById(android.R.id.content);
        ViewGroup content = (ViewGroup) card.getChildAt(0);
        content.getChildAt(1).performClick();
        // Runs the queued main-looper work so that the dismissal and event logging started by the
        // click finish before the asserts.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals("started, rewarded and dismissed are logged", before + 3, Fresh.pendingEvents().size());
        assertFalse("shown once", entry.isReady());

        // This load finds nothing left to show and reloads the pool, which the next assert checks.
        entry.load(activity, "shop");
        assertTrue("the pool reloaded when nothing was left to show", entry.isReady());
    }
}
