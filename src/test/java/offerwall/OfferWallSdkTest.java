/*
 * Tests OfferWallSdk and its helpers against the app's real start. The first test checks which
 * providers may start and answer the callback, and that the user id, actions and wall view are
 * passed on to MediationManager. The second test checks AdRequestBuilder's JSON limit, its cache
 * of offers and its tracking URLs. The third checks that BaseOfferWall's loading dialog is shown
 * over whichever activity is current.
 */
package offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.model.AdListResponse;
import mediation.MediationManager;
import testutil.Fresh;

@RunWith(RobolectricTestRunner.class)
public class OfferWallSdkTest {

    @Test
    public void providerStartsOnlyWhenSetUpAndEnabledAndAnswersTheCallback() {
        Application app = Fresh.start();
        List<String> heard = new ArrayList<>();
        OfferWallSdk sdk = OfferWallSdk.getInstance();
        // The listener records every answer in order, so the final assertion also proves that no
        // extra callback came.
        sdk.setCallback(new OfferWallListener() {
            @Override public void onSuccess(String points) { heard.add("ok " + points); }
            @Override public void onError(String message) { heard.add("error " + message); }
        });
        sdk.init(app, Map.of("", "pub-1"));
        // The provider is set up and enabled, so this answers onSuccess with "0".
        sdk.startProvider("");
        sdk.setProviderEnabled("", false);
        // The same provider, now disabled, answers onError with "disabled".
        sdk.startProvider("");
        sdk.setProviderEnabled("", true);
        // "other" was never passed to init, so no callback is expected at all, even after the
        // provider is enabled again.
        sdk.startProvider("other");
        assertEquals(List.of("ok 0", "error disabled"), heard);

        sdk.setUserId("user-7");
        sdk.reportAction("install", "com.example.game", 3);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        sdk.showOfferWall(activity, container);
        // These fields belong to MediationManager's instance and hold what the SDK passed on.
        assertEquals("user-7", MediationManager.getInstance().userId);
        // The action is kept as type, package and count joined by colons.
        assertTrue(MediationManager.getInstance().actions.contains("install:com.example.game:3"));
        // showOfferWall must put MediationManager's wall view in the given container as its first
        // child.
        assertSame(MediationManager.getInstance().wall, container.getChildAt(0));
    }

    /**
     * Builds one cpi offer whose landing URL has an {id} placeholder.
     */
    private static AdListResponse.AdItem item(String appId, String title) {
        AdListResponse.AdItem item = new AdListResponse.AdItem();
        item.appId = appId;
        item.title = title;
        item.type = "cpi";
        item.landingUrl = "https://ads.example/{id}";
        return item;
    }

    @Test
    public void offerListKeepsTheLimitAndCachesTheOffers() {
        Fresh.start();
        AdRequestBuilder builder = AdRequestBuilder.getInstance();
        // Every JSON key is a hidden (empty) string, so each object keeps its last value.
        assertEquals("{\"\":[{\"\":\"A\"}]}",
                builder.buildAdListJson("pt", 1, List.of(item("com.a", "A"), item("com.b", "B"))));
        // An empty list and an error both give the empty object.
        assertEquals("{}", builder.buildAdListJson("pt", 1, List.of()));
        assertEquals("{}", builder.buildErrorResponse("pt", 3, "no fill"));
        // The limit of 1 lets only the first offer through, so only com.a is cached with its type,
        // and com.b gives "".
        assertEquals("cpi", builder.getCachedValue("com.a"));
        assertEquals("", builder.getCachedValue("com.b"));
        // The landing URL asks for the network by a hidden (empty) service name, which the platform does not have.
        assertThrows(NullPointerException.class, () -> builder.buildTrackingUrl("com.a"));
        // An uncached app id gives an empty URL instead of reaching the landing URL.
        assertEquals("", builder.buildTrackingUrl("com.b"));
    }

    @Test
    public void loadingDialogShowsOverTheCurrentActivity() {
        Fresh.start();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        BaseOfferWall wall = new BaseOfferWall() {
            @Override public void prepareContent() { }
            @Override public void releaseContent() { }
        };
        wall.showDialog();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        wall.dismissDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The second activity is created before the first is destroyed, so the dialog's next show
        // must move to the activity still alive.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        first.pause().stop().destroy();
        wall.showDialog();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertSame("shown over the activity the user moved to", next, ShadowDialog.getLatestDialog().getOwnerActivity());
    }
}
