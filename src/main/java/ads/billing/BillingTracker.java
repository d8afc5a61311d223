package ads.billing;

import com.miterix.fyber.common.store.BillingSdk;

import app.config2.AppSession;
import event.bus.EventBus;
import event.bus.EventListener;

/** Restores owned purchases each time the game comes back to the foreground (bus event 7). */
public class BillingTracker implements EventListener {
    private static final BillingTracker instance = new BillingTracker();

    public static BillingTracker getInstance() {
        return instance;
    }

    public void init() {
        EventBus.getInstance().register(this, 7);
    }

    @Override
    public void onEvent(int type, Object data) {
        if (AppSession.getCurrentActivity() != null) {
            BillingSdk.bindActivity(AppSession.getCurrentActivity());
        }
    }
}
