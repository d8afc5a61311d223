package com.miterix.fyber.sdk.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads2.AdData;

/** A cross-promotion popup of the given size: the campaign's name on a plain panel. */
public class FyberRelativeLayout extends RelativeLayout {
    public FyberRelativeLayout(Activity activity, AdData adData, int width, int height) {
        super(activity);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        setBackgroundColor(Color.DKGRAY);
        TextView name = new TextView(activity);
        name.setTextColor(Color.WHITE);
        name.setText(adData.campaignName);
        addView(name);
    }
}
