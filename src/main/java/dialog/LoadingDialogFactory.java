package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/** A plain loading dialog: a spinning progress bar the user cannot cancel. */
public class LoadingDialogFactory {
    public static Dialog create(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setOwnerActivity(activity);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        return dialog;
    }
}
