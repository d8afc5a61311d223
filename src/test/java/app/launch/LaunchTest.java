/*
 * Checks two launch-time hooks on the engine activity: the notice dialog from SdkFacade, and the
 * relay of pause and resume to Adjust. Each test starts the application, resets ExitDialog's
 * cancelled flag by reflection and sets up a CocosActivity. A cancel made in an earlier test
 * therefore cannot hide the dialog.
 */
package app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;

import com.adjust.sdk.Adjust;
import com.cocos.lib.CocosActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testutil.Fresh;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private ActivityController<CocosActivity> game;

    @Before
    public void startGame() {
        Fresh.start();
        // The flag is reset here because cancelling the notice sets it on the singleton, and it
        // would carry into the next test.
        Fresh.setOn(ExitDialog.getInstance(), "cancelled", false);
        game = Robolectric.buildActivity(CocosActivity.class).setup();
    }

    @Test
    public void noticeDialogShowsOnTheGameAndOnceCancelledStaysAway() {
        SdkFacade.getInstance().showDialog("Update available", false, "", "");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message is read through Robolectric's shadow of the AlertDialog.
        assertEquals("Update available", ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(dialog)).getMessage());

        // Cancelling, then idling so that the cancel handling runs, makes the next showDialog call
        // leave the latest dialog not showing.
        dialog.cancel();
        ShadowLooper.idleMainLooper();
        SdkFacade.getInstance().showDialog("Update available", false, "", "");
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest.isShowing());
    }

    @Test
    public void gamePauseAndResumeReachTheSdks() {
        game.pause();
        // Pausing the activity sets Adjust's paused flag; resuming clears it.
        assertTrue(Adjust.paused);
        game.resume();
        assertFalse(Adjust.paused);
    }
}
