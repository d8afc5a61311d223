package session;

import app.config2.AppConfig;
import app.config2.AppSession;
import com.miterix.fyber.common.publish.PreferenceHelper;

/** Where the game server is: the address stored in the app's preferences, else the built-in API host. */
public class SessionSettings {
    public static final String SERVER_URL = "game_server_url";

    private static final SessionSettings instance = new SessionSettings();
    private String serverUrl;

    public static SessionSettings getInstance() {
        return instance;
    }

    public void init() {
        serverUrl = PreferenceHelper.getString(AppSession.getApplication(), SERVER_URL, AppConfig.getApiHost());
    }

    public String getServerUrl() {
        if (serverUrl == null) {
            init();
        }
        return serverUrl;
    }
}
