// Stand-in for androidx AppCompat's AlertDialog: its Builder hands the parts to a platform AlertDialog.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends AppCompatDialog {
    private final android.app.AlertDialog platform;

    AlertDialog(Context context, android.app.AlertDialog platform) {
        super(context);
        this.platform = platform;
    }

    /**
     * In this stub, show and isShowing act on an inner platform dialog while dismiss and cancel
     * act on this outer dialog, which is never shown; the AppCompat class shows and dismisses
     * itself.
     */
    @Override
    public void show() {
        platform.show();
    }

    @Override
    public boolean isShowing() {
        return platform.isShowing();
    }

    public static class Builder {
        private final Context context;
        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            this.context = context;
            this.builder = new android.app.AlertDialog.Builder(context);
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNeutralButton(text, listener);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            builder.setOnCancelListener(listener);
            return this;
        }

        public AlertDialog create() {
            return new AlertDialog(context, builder.create());
        }
    }
}
