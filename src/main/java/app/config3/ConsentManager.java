/*
 * One shared instance reads the stored consent flag, forwards it as a user property, and holds a
 * display scale the game sets.
 */
package app.config3;

import java.util.Locale;

import app.config2.AppSession;
import com.miterix.fyber.common.log.EventLog;
import com.miterix.fyber.common.publish.PreferenceHelper;

/** The user's consent flag, the store country and the display scale the game reports. */
public class ConsentManager {
    public static final String CONSENT = "consent";

    private static final ConsentManager instance = new ConsentManager();
    private float fullScale = 1f;

    public static ConsentManager getInstance() {
        return instance;
    }

    public boolean hasConsent() {
        // False when the preference was never written.
        return PreferenceHelper.getBoolean(AppSession.getApplication(), CONSENT, false);
    }

    public void reportConsent() {
        // Sends the flag as the text "true" or "false", read fresh from preferences on each call.
        EventLog.setUserProperty(CONSENT, String.valueOf(hasConsent()), false);
    }

    public String getToken() {
        // The country of the device's default locale, which Locale returns as an empty string when
        // none is set.
        return Locale.getDefault().getCountry();
    }

    public void setFullScale(float scale) {
        fullScale = scale;
    }

    public float getFullScale() {
        return fullScale;
    }
}
