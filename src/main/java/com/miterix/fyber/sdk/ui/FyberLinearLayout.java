package com.miterix.fyber.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads2.AdData;

/** A cross-promotion campaign card: its name (a tap is a click) and a close button. */
public class FyberLinearLayout extends LinearLayout {

    /** What the card reports: C() dismissed, b0() closed, a0() clicked. */
    public interface d {
        void C();

        void b0();

        void a0();
    }

    private final TextView name;

    public FyberLinearLayout(Context context, AdData adData, d listener) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        name = new TextView(context);
        name.setTextColor(Color.BLACK);
        name.setOnClickListener(v -> listener.a0());
        addView(name);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> {
            listener.b0();
            listener.C();
        });
        addView(close);
        bind(adData);
    }

    public void bind(AdData adData) {
        name.setText(adData.campaignName);
    }
}
