// Stand-in for androidx AppCompat's AppCompatDialog (an AAR on Google's Maven): a plain platform dialog.
package androidx.appcompat.app;

import android.app.Dialog;
import android.content.Context;

public class AppCompatDialog extends Dialog {
    public AppCompatDialog(Context context) {
        super(context);
    }
}
