/*
 * Shows one app-wide alert on the activity that ActivityTracker reports as current. Its positive
 * button opens a store page or a URL, and its neutral button may end the process.
 * SdkFacade.showDialog forwards to the one shared instance, which keeps its last built dialog so
 * that a call made while that dialog is visible does nothing. A cancel without the exit flag sets
 * a sticky flag that blocks every later call for the life of the process. With the exit flag set,
 * both the neutral button and a cancel call System.exit(0).
 */
package app.launch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDialog;

import app.config2.AppSession;
import codec.StringDecoder;
import app.bridge.ActivityTracker;
import app.util.AppHelper;
import app.util.AppInfo;

public class ExitDialog {
    /**
     * Eager singleton, so the dialog fields and the cancelled flag below are shared by every
     * caller and keep their state across showDialog calls.
     */
    private static final ExitDialog instance = new ExitDialog();
    private Dialog dialog = null;
    private AppCompatDialog compatDialog = null;
    /**
     * Set only by a cancel when exitOnClose is false; nothing in this class resets it.
     */
    private boolean cancelled = false;

    private ExitDialog() {
    }

    public static ExitDialog getInstance() {
        return instance;
    }

    // opens the given package in the store, else the given url, else this app in the store
    private void handleDialogAction(Activity activity, String packageName, String url) {
        // The choice goes in this order: a non-empty packageName wins, then a non-empty url, and
        // only when both are empty does it fall back to this app's own id from AppInfo. Example:
        // an empty packageName with a url set starts an activity with that parsed Uri.
        try {
            if (!TextUtils.isEmpty(packageName)) {
                AppHelper.openStoreIntent(activity, packageName,
                        SdkFacade.getInstance().getCountryCode());
            } else if (!TextUtils.isEmpty(url)) {
                activity.startActivity(new Intent(StringDecoder.decode(new byte[] {}, ""), Uri.parse(url)));
            }
            else {
                AppHelper.openStoreIntent(activity, AppInfo.getAppId(AppSession.getApplication()),
                        SdkFacade.getInstance().getCountryCode());
            }
        } catch (Exception e) {
            // A failure such as no activity able to handle the intent is printed and swallowed, so
            // a button click never throws out of the listener.
            e.printStackTrace();
        }
    }

    // message dialog; exits the process on close when exitOnClose is set
    public void showDialog(String message, boolean exitOnClose, String packageName, String url) {
        // Shows nothing when ActivityTracker has dialogs switched off.
        if (!ActivityTracker.getInstance().dialogsEnabled) {
            return;
        }
        //once cancelled, the dialog is not shown again
        if (cancelled) {
            return;
        }

        // TextUtils.isEmpty also covers null, so a null or empty message is replaced with a fixed
        // decoded text before building.
        if (TextUtils.isEmpty(message)) {
            //patch empty message
            message = StringDecoder.decode(new byte[] {}, "");
        }
        final Activity activity = ActivityTracker.getInstance().getActivity();
        // A missing or destroyed activity cannot host a dialog, so the call is dropped rather than
        // queued.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        if (activity instanceof Activity) {
            // Prevents stacking: if either previously built dialog is still visible, the new
            // message is discarded instead of replacing the old one.
            if ((dialog != null && dialog.isShowing())
                    || (compatDialog != null && compatDialog.isShowing())) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message);
            builder.setPositiveButton(StringDecoder.decode(new byte[] {}, ""), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The button click also dismisses the dialog without firing onCancel, so
                    // cancelled stays false and a later showDialog can show the dialog again.
                    handleDialogAction(activity, packageName, url);
                }
            });
            builder.setNeutralButton(StringDecoder.decode(new byte[] {}, ""), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Without exitOnClose this button only closes the dialog and leaves cancelled
                    // unchanged.
                    if (exitOnClose) {
                        System.exit(0);
                    }
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // A back press or other cancel lands here. It either ends the process or marks
                    // the dialog as refused, so later calls return at the cancelled check.
                    if (exitOnClose) {
                        System.exit(0);
                    } else {
                        cancelled = true;
                    }
                }

            });
            // Kept in the field so the isShowing check can see it on the next call.
            dialog = builder.create();
            dialog.show();
        } else {
            // Same buttons and listeners as the branch above, built with the AppCompat builder and
            // stored in compatDialog instead.
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setMessage(message);
            builder.setPositiveButton(StringDecoder.decode(new byte[] {}, ""), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handleDialogAction(activity, packageName, url);
                }
            });
            builder.setNeutralButton(StringDecoder.decode(new byte[] {}, ""), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (exitOnClose) {
                        System.exit(0);
                    }
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (exitOnClose) {
                        System.exit(0);
                    } else {
                        cancelled = true;
                    }
                }

            });
            compatDialog = builder.create();
            compatDialog.show();
        }
    }
}
