/*
 * Shows a full-screen launch mask over an activity and later fades it away. One shared instance is
 * reached through getInstance. attachTo builds the mask and stores it in overlayView, and dismiss
 * animates that same view out and detaches it, so dismiss has an effect only after attachTo.
 */
package app.util;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.fyber.R;

public class LaunchOverlay {

    /**
     * The shared instance keeps the last overlay view, and with it the activity the view was built
     * with, until attachTo replaces it.
     */
    @SuppressLint("StaticFieldLeak")
    private static LaunchOverlay instance = new LaunchOverlay();

    /**
     * Only the most recently attached overlay is tracked; one left attached before a second
     * attachTo call can no longer be reached by dismiss.
     */
    private View overlayView;

    private View createOverlayLayout(Activity activity) {
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundResource(R.mipmap.app_launcher_mask);
        return layout;
    }

    public static LaunchOverlay getInstance() {
        return instance;
    }

    public void attachTo(Activity activity, ViewGroup parent) {
        overlayView = createOverlayLayout(activity);
        // Layout params are matched to the parent's type so that the overlay fills it; other
        // ViewGroup types get default params from addView.
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER
            );
            parent.addView(overlayView, params);
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parent.addView(overlayView, params);
        } else {
            parent.addView(overlayView);
        }
    }

    public void dismiss() {
        // Nothing happens when no overlay was attached or it is already detached.
        if (overlayView != null && overlayView.getParent() != null) {
            overlayView.animate().alpha(0F).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }


                @Override
                public void onAnimationEnd(Animator animator) {
                    // The parent is checked again because the view may have been removed during
                    // the 500 ms fade.
                    if (overlayView != null && overlayView.getParent() != null) {
                        ((ViewGroup) overlayView.getParent()).removeView(overlayView);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).start();
        }
    }
}
