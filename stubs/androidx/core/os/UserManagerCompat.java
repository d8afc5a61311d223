// Stand-in for androidx Core's UserManagerCompat (an AAR on Google's Maven): asks the platform.
package androidx.core.os;

import android.content.Context;
import android.os.UserManager;

public class UserManagerCompat {
    public static boolean isUserUnlocked(Context context) {
        UserManager users = context.getSystemService(UserManager.class);
        return users == null || users.isUserUnlocked();
    }
}
