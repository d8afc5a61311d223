/*
 * Builds a vertical white card from one campaign: a black name label with a Close button below it,
 * each tap forwarded to the listener given at construction.
 */
package com.miterix.fyber.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads2.AdData;

/** A cross-promotion campaign card: its name (a tap is a click) and a close button. */
public class FyberLinearLayout extends LinearLayout {

    /** What the card reports: dismissed, closed, clicked. */
    public interface Listener {
        void onDismissed();

        void onClosed();

        void onClicked();
    }

    private final TextView name;

    public FyberLinearLayout(Context context, AdData adData, Listener listener) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        name = new TextView(context);
        name.setTextColor(Color.BLACK);
        name.setOnClickListener(v -> listener.onClicked());
        addView(name);
        Button close = new Button(context);
        close.setText("Close");
        // Close reports onClosed and then onDismissed; the card does not remove itself from the
        // screen.
        close.setOnClickListener(v -> {
            listener.onClosed();
            listener.onDismissed();
        });
        addView(close);
        bind(adData);
    }

    /**
     * Rebinding replaces only the name text, so one card can show another campaign while keeping
     * its listener.
     */
    public void bind(AdData adData) {
        name.setText(adData.campaignName);
    }
}
