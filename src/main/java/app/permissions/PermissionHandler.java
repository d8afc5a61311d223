/*
 * Routes permission and activity results into JSON events sent through EventDispatcher.logLoad,
 * each holding the request code and 0 for granted or -1 for denied. Callers arm it first:
 * setAwaitingResult makes the next activity result report usage-access state, and
 * setPendingPermission makes a matching result open that permission's app settings page.
 */
package app.permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import app.util.AppHelper;
import com.miterix.fyber.common.publish.PreferenceHelper;

import org.json.JSONObject;

import app.bridge.ActivityTracker;
import app.bridge.EventDispatcher;

import codec.StringDecoder;

public class PermissionHandler {
    /**
     * Created on first use without locking, so it assumes calls come from one thread.
     */
    private static PermissionHandler instance;

    private boolean awaitingResult  = false;
    private String pendingPermission = null;
    private int pendingRequestCode    = -1;

    private PermissionHandler() {}

    public static PermissionHandler getInstance() {
        if (instance == null) {
            instance = new PermissionHandler();
        }
        return instance;
    }

    private void reportResult(int requestCode, boolean granted) {
        try {
            JSONObject result = new JSONObject();
            result.put(StringDecoder.decode(new byte[]{}, ""), requestCode);
            result.put(StringDecoder.decode(new byte[]{}, ""), granted?0:-1);
            EventDispatcher.getInstance().logLoad(result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first permission and result are examined, even when several were requested
     * together.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults.length > 0) {
            reportResult(requestCode, grantResults[0] == PackageManager.PERMISSION_GRANTED);

            Activity activity = ActivityTracker.getInstance().getActivity();
            // Remember permissions the user denied permanently
            if (activity != null && !TextUtils.isEmpty(permissions[0])
                    && grantResults[0] == PackageManager.PERMISSION_DENIED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                // The permission name itself is the preference key, set to true for a permanent
                // denial.
                PreferenceHelper.putBoolean(activity, permissions[0], true);
            }
        } else {
            // An empty result array, as when the request is interrupted, is reported as denied.
            reportResult(requestCode, false);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (awaitingResult) {
            // This reports the current usage-access state under whatever request code arrived,
            // then disarms so only one result is reported.
            reportResult(requestCode, AppHelper.hasUsageAccess());
            awaitingResult = false;
        }
        // The settings page opens only for the matching request code, and the pending state is
        // cleared so it opens once.
        if (pendingRequestCode == requestCode && pendingPermission != null) {
            AppHelper.openAppSettings(activity, pendingPermission);
            pendingPermission = null;
            pendingRequestCode = -1;
        }
    }

    public void setPendingPermission(String permission, int requestCode) {
        this.pendingPermission = permission;
        this.pendingRequestCode = requestCode;
    }

    public void setAwaitingResult(boolean awaitingResult) {
        this.awaitingResult = awaitingResult;
    }
}
