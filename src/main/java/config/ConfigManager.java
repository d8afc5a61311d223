/*
 * ConfigManager keeps one shared instance that reads a JSON object stored as a string preference,
 * flattens it into a string map, and derives session values (token, app key, user id, extras,
 * channel, session id, tags) from it for the getters below. refresh() must run before those
 * getters return anything but null. It reloads the map, resets every state field to a default, and
 * then overrides the token, app key, extras and user id from the map only when the feature flag
 * and the stored data both pass their checks. The two save methods write a raw string preference
 * through PreferenceHelper.
 */
package config;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import codec.StringDecoder;
import app.config2.AppConfig;
import app.config2.AppSession;
import app.config2.EncodedStrings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.miterix.fyber.common.publish.PreferenceHelper;

import org.json.JSONObject;

public class ConfigManager {
    /**
     * Created eagerly when the class loads; with the private constructor, getInstance is the only
     * way to reach it.
     */
    private static final ConfigManager instance = new ConfigManager();
    private final String prefKey = StringDecoder.decode(new byte[]{}, "");
    /**
     * Lookup keys into the parsed config map; refresh reads the token, app key and user id
     * entries, and hasValidConfig reads the token and channel entries.
     */
    private final String tokenKey = StringDecoder.decode(new byte[]{},
            "");
    private final String userIdKey = StringDecoder.decode(new byte[]{}, "");
    private final String appKeyKey = StringDecoder.decode(new byte[]{}, "");
    private final String channelKey = StringDecoder.decode(new byte[]{},
            "");
    /**
     * Starts empty and is replaced only by a non-empty parse result, so a failed or empty parse
     * keeps the previous map.
     */
    private Map<String, String> config = new HashMap<>();
    private ConfigState state = new ConfigState();

    private ConfigManager() {
    }

    /**
     * Plain holder with no copying: getExtras hands out the stored map itself, and after a valid
     * refresh that is the same object as config, so changes through it reach config.
     */
    private class ConfigState {
        private Map<String, String> extras;
        private String token;
        private String userId;
        private String appKey;
        private String sessionId;
        private String channel;
        private String[] tags;

        public String getToken() {
            return this.token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setExtras(Map<String, String> extras) {
            this.extras = extras;
        }

        public void setTags(String[] tags) {
            this.tags = tags;
        }

        public String getChannel() {
            return this.channel;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public String getSessionId() {
            return this.sessionId;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        /**
         * Builds a labelled dump of every field; a null tags array prints as "null" through
         * Arrays.toString.
         */
        public String describe() {
            return StringDecoder.decode(new byte[]{}, "") + this.token + ""
                    + StringDecoder.decode(new byte[]{}, "") + this.appKey + ""
                    + StringDecoder.decode(new byte[]{}, "") + this.userId + ""
                    + StringDecoder.decode(new byte[]{}, "") + this.extras
                    + StringDecoder.decode(new byte[]{}, "") + Arrays.toString(this.tags)
                    + StringDecoder.decode(new byte[]{}, "")
                    + this.channel + "" + StringDecoder.decode(new byte[]{}, "") + this.sessionId + "";
        }

        public Map<String, String> getExtras() {
            return this.extras;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return this.userId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getAppKey() {
            return this.appKey;
        }

        public String[] getTags() {
            return this.tags;
        }
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * All three checks must pass: a non-empty stored preference, a token entry and a channel
     * entry. TextUtils.isEmpty treats null as empty, so a missing map key fails the same way an
     * empty value does.
     */
    private boolean hasValidConfig() {
        if (TextUtils.isEmpty(PreferenceHelper.getString(AppSession.getApplication(),
                StringDecoder.decode(new byte[]{}, ""), ""))) {
            return false;
        }
        if (TextUtils.isEmpty(this.config.get(this.tokenKey))) {
            return false;
        }
        return !TextUtils.isEmpty(this.config.get(this.channelKey));
    }

    /**
     * Does nothing on an empty preference, a malformed JSON string or an empty object, and
     * swallows any exception, so config never ends up null.
     */
    private void loadConfig() {
        try {
            String rawPref = PreferenceHelper.getString(AppSession.getApplication(),
                    StringDecoder.decode(new byte[]{}, ""), "");
            if (TextUtils.isEmpty(rawPref)) {
                return;
            }
            Map<String, String> temp = parseJson(rawPref);
            if (temp != null && !temp.isEmpty()) {
                this.config = temp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application's flags.
     */
    private boolean isDebuggable() {
        return (AppSession.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public String getToken() {
        return this.state.getToken();
    }

    /**
     * Returns null for empty input or invalid JSON, otherwise a new map of every non-empty key
     * with its getString value, skipping values equal to the decoded filter string; for example
     * {"a":"x","":"y"} yields {a=x}, because the empty key is dropped.
     */
    private Map<String, String> parseJson(String rawPref) {
        if (TextUtils.isEmpty(rawPref)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(rawPref);
            Map<String, String> config = new HashMap<>();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!TextUtils.isEmpty(key)) {
                    String value = jsonObject.has(key) ? jsonObject.getString(key) : "";
                    if (!TextUtils.equals(value, StringDecoder.decode(new byte[]{}, ""))) {
                        config.put(key, value);
                    }
                }
            }
            return config;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getSessionId() {
        return this.state.getSessionId();
    }

    /**
     * loadConfig runs first so the validity check and lookups see the latest stored JSON; defaults
     * are reset on every call so values from an earlier refresh do not linger when the config
     * later fails the checks.
     */
    public void refresh() {
        loadConfig();
        this.state.setChannel(StringDecoder.decode(new byte[]{}, ""));
        this.state.setSessionId(StringDecoder.decode(new byte[]{}, ""));
        this.state.setTags(EncodedStrings.values);
        StringDecoder.decode(new byte[]{}, "");
        this.state.setAppKey(StringDecoder.decode(new byte[]{},
                ""));
        this.state.setUserId("");
        this.state.setExtras(parseJson(StringDecoder.decode(new byte[]{}, "")));
        this.state.setToken(StringDecoder.decode(new byte[]{}, ""));
        // Both the global flag and the stored data must pass, or the defaults set above stay in
        // place.
        if (AppConfig.isEnabled() && hasValidConfig()) {
            StringDecoder.decode(new byte[]{}, "");
            String storedToken = this.config.get(this.tokenKey);
            // An empty stored token keeps the default, while the app key and user id below are
            // taken as they are, even when the map has no entry and they become null.
            if (!TextUtils.isEmpty(storedToken)) {
                this.state.setToken(storedToken);
            }
            this.state.setAppKey(this.config.get(this.appKeyKey));
            this.state.setExtras(this.config);
            this.state.setUserId(this.config.get(this.userIdKey));
        }
        if (isDebuggable()) {
            String debugInfo = StringDecoder.decode(new byte[]{}, "") + this.state.describe();
        }
    }

    public String[] getTags() {
        return this.state.getTags();
    }

    public Map<String, String> getExtras() {
        return this.state.getExtras();
    }

    /**
     * Writes unconditionally, so a null or empty argument replaces whatever was stored.
     */
    public void saveRawConfig(String config) {
        PreferenceHelper.putString(AppSession.getApplication(),
                StringDecoder.decode(new byte[]{},
                ""), config);
    }

    public String getUserId() {
        return this.state.getUserId();
    }

    /**
     * Leaves the stored value untouched when given null or an empty string.
     */
    public void saveRawConfigIfNotEmpty(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        PreferenceHelper.putString(AppSession.getApplication(),
                StringDecoder.decode(new byte[]{},
                ""), config);
    }

    public String getChannel() {
        return this.state.getChannel();
    }

    public String getAppKey() {
        return this.state.getAppKey();
    }

    /** The time the order and entitlement checks compare expiry against, in seconds. */
    public long getServerTimeSeconds() {
        // Comes from the device clock, and integer division truncates, so 12,999 ms gives 12
        // seconds.
        return System.currentTimeMillis() / 1000L;
    }
}
