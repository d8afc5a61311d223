/*
 * Wraps one Dialog that is built only when shown: configure stores the texts and the reward, show
 * builds and opens the window from them, and dismiss closes it so a later show can build a fresh
 * one. The listener gets started, rewarded and dismissed calls, each only if one is set.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads7.RewardAdListener;

/** The house reward offer: its title and message, and a button that takes the reward; cancelling dismisses it. */
public class RewardDialog {
    private final Activity activity;
    private RewardAdListener listener;
    private Dialog dialog;
    private String title = "";
    private String message = "";
    private int reward;

    public RewardDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void configure(int id, String title, String message, int reward) {
        this.title = title;
        this.message = message;
        this.reward = reward;
    }

    public void show() {
        // With no activity, or with a window already up, show does nothing; configure has to come
        // first, because the texts are read here.
        if (activity == null || dialog != null) {
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText(title + "\n" + message);
        layout.addView(text);
        Button take = new Button(activity);
        take.setText("+" + reward);
        // Taking the reward reports rewarded and then dismissed but leaves the window open; only
        // dismiss closes it.
        take.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdRewarded();
                listener.onAdDismissed();
            }
        });
        layout.addView(take);
        dialog = new Dialog(activity);
        dialog.setContentView(layout);
        // Cancelling reports only dismissed, so no reward is given.
        dialog.setOnCancelListener(d -> {
            if (listener != null) {
                listener.onAdDismissed();
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onAdStarted();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
