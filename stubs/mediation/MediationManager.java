// Stand-in for the offer-wall SDK's mediation manager: shows a plain offer-wall view and keeps what it is given.
package mediation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MediationManager {
    public static final Charset CHARSET = StandardCharsets.UTF_8;

    private static final MediationManager instance = new MediationManager();

    public String userId;
    public final List<String> actions = new ArrayList<>();
    public View wall;

    public static MediationManager getInstance() {
        return instance;
    }

    public void showOfferWall(Activity activity, ViewGroup container) {
        wall = new View(activity);
        container.addView(wall);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void reportAction(String action, String data, int amount) {
        actions.add(action + ":" + data + ":" + amount);
    }
}
