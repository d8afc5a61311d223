/*
 * Callback for an ad request tied to an activity, with size and ids.
 */
package ads.core;

import android.app.Activity;

public interface ActivityAdListener {
    void onRequest(Activity activity, String placementId, boolean isVisible, int width, int height, int requestId,int adInstanceIndex);
}
