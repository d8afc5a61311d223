/*
 * Wraps a FyberLinearLayout card for one AdData in a dialog and relays the card's dismiss, close
 * and click events to a listener. setListener must come first, because it builds the card; until
 * then refresh, pause and resume do nothing.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.ads2.AdData;
import com.miterix.fyber.sdk.ui.FyberLinearLayout;

/** The dialog of a cross-promotion campaign: its card, hidden while paused. */
public class AdPopupDialog extends Dialog {
    private final Activity activity;
    private final AdData adData;
    private FyberLinearLayout card;
    private FyberLinearLayout.Listener listener;

    public AdPopupDialog(Activity activity, AdData adData) {
        super(activity);
        this.activity = activity;
        this.adData = adData;
    }

    public void setListener(FyberLinearLayout.Listener listener) {
        this.listener = listener;
        // Each call builds a new card and replaces the content view. The relay reads the listener
        // field at event time, so release() silences it without rebuilding.
        card = new FyberLinearLayout(activity, adData, new FyberLinearLayout.Listener() {
            @Override
            public void onDismissed() {
                if (AdPopupDialog.this.listener != null) AdPopupDialog.this.listener.onDismissed();
            }

            @Override
            public void onClosed() {
                if (AdPopupDialog.this.listener != null) AdPopupDialog.this.listener.onClosed();
            }

            @Override
            public void onClicked() {
                if (AdPopupDialog.this.listener != null) AdPopupDialog.this.listener.onClicked();
            }
        });
        setContentView(card);
    }

    /** Nothing reports any more. */
    public void release() {
        listener = null;
    }

    public void refresh() {
        // Rebinds the same AdData given at construction.
        if (card != null) card.bind(adData);
    }

    public void pause() {
        // INVISIBLE keeps the card's layout space while it is hidden.
        if (card != null) card.setVisibility(View.INVISIBLE);
    }

    public void resume() {
        if (card != null) card.setVisibility(View.VISIBLE);
    }

    /** The card is on screen from now on. */
    public void startDisplay() {
        resume();
    }
}
