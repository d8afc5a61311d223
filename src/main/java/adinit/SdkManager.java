package adinit;

import java.util.ArrayList;
import java.util.List;

import com.miterix.fyber.display.AppContext;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;

/** Initialises the Bigo SDK once for an app id and tells every ad manager waiting on it when it is ready. */
public class SdkManager {
    private static final SdkManager instance = new SdkManager();
    private final List<SdkInitListener> waiting = new ArrayList<>();
    private String appId;
    private boolean starting;

    public static SdkManager getInstance() {
        return instance;
    }

    public void register(String appId, SdkInitListener listener) {
        if (BigoAdSdk.isInitialized()) {
            listener.onSdkInitialized();
            return;
        }
        synchronized (this) {
            waiting.add(listener);
            if (starting) {
                return;
            }
            starting = true;
        }
        BigoAdSdk.initialize(AppContext.getContext(), new AdConfig.Builder().setAppId(appId).build(),
                () -> setAppId(appId));
    }

    /** The SDK is ready for this app id: every waiting manager hears it. */
    public void setAppId(String appId) {
        List<SdkInitListener> ready;
        synchronized (this) {
            this.appId = appId;
            ready = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (SdkInitListener listener : ready) {
            listener.onSdkInitialized();
        }
    }

    public String getAppId() {
        return appId;
    }
}
