/*
 * Owns one campaign's on-screen presence: a PopupWindow holding a FyberRelativeLayout placed over
 * the activity content, plus an optional AdDialog opened on click. AdManager creates it, fills
 * adData and frequencyCap, and drives showPopup, closePopup, hideDialog and resumeDialog. Display,
 * click and close events flow back through AdManager's report methods. The popup and layout are
 * built lazily and reused across showPopup calls until closePopup clears them.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.miterix.fyber.sdk.ui.FyberRelativeLayout;

import java.util.Map;

import app.util.AppHelper;

import codec.StringDecoder;

public class PopupAd {
	AdDialog dialog;

	private Activity activity;
	AdData adData;
	private PopupWindow popup;
	FyberRelativeLayout layout;
	FrequencyCap frequencyCap;
	private final String logTag = StringDecoder.decode(new byte[]{}, "");
	
	/**
	 * Looks the status-bar height up as a system dimension resource; returns 0 when the identifier
	 * is not found.
	 */
	private int getStatusBarHeight(Context context) {
	    int resourceId = context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
	    int statusBarHeight = 0;
	    if (resourceId > 0) {
	        statusBarHeight = context.getResources().getDimensionPixelOffset(resourceId);
	    }
		return statusBarHeight;
	}

	/**
	 * Leaves popup null when the activity is null or finishing. The popup neither takes focus nor
	 * closes on outside touches.
	 */
	private void createPopup(Activity activity, int width, int height, ViewGroup view) {
		if(activity!= null && !activity.isFinishing()){
			popup = new PopupWindow(activity);
			popup.setWidth(width);
			popup.setHeight(height);
			popup.setFocusable(false);
			popup.setOutsideTouchable(false);
			popup.setBackgroundDrawable(new ColorDrawable(0));
			popup.setContentView(view);
		}
	}

	public void hideDialog() {
		if(dialog != null){
			dialog.hide();
		}
	}

	public void showPopup(Activity activity, int width, int height, int x, int y) {
		String where = StringDecoder.decode(new byte[]{}, "") + width + StringDecoder.decode(new byte[]{}, "") + height + StringDecoder.decode(new byte[]{}, "") + x + StringDecoder.decode(new byte[]{}, "") + y;
		// A popup still tied to a finishing activity is torn down before rebinding to the new one.
		if (this.activity != null && this.activity.isFinishing()) {
			StringDecoder.decode(new byte[]{}, "");
			closePopup();
		}

		this.activity = activity;
		// The layout keeps the size from the first call; later calls reuse it until closePopup
		// clears it.
		if (this.layout == null) {
			this.layout = new FyberRelativeLayout(this.activity, adData, width, height);
		}
		if (this.popup == null) {
			createPopup(this.activity, width, height, layout);
		}
		if (this.popup != null && this.popup.getContentView() == null) {
			this.popup.setContentView(layout);
		}
		StringDecoder.decode(new byte[]{}, "");

		try {
			if (!this.popup.isShowing()) {
				ViewGroup content = this.activity.findViewById(android.R.id.content);
				// The status bar is added to y, e.g. y 100 with a 63 px bar places the popup at
				// 163.
				this.popup.showAtLocation(content, Gravity.TOP | Gravity.START, x, y + getStatusBarHeight(this.activity));
				// Reported only when the popup goes from hidden to shown, so repeated showPopup
				// calls on a visible popup add no impressions.
				reportDisplayed();
			}
		} catch (Exception e) {
			StringDecoder.decode(new byte[]{}, "");
			e.printStackTrace();
		}
		this.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAdClicked();
			}
		});
	}

	public void reportClosed() {
		AdManager.getInstance().reportClose(this);
	}

	public void reportClicked() {
		AdManager.getInstance().reportClick(this);
	}

	public void resumeDialog() {
		if(dialog != null){
			dialog.show();
		}
	}

	/**
	 * The layout is cleared only if detaching it from its parent did not throw. The popup and
	 * dialog are released regardless.
	 */
	public void closePopup() {
		if (layout != null) {
			try {
				if (layout.getParent() != null) {
					((ViewGroup)layout.getParent()).removeView(layout);
				}
				layout = null;
			} catch (Exception e) {
				StringDecoder.decode(new byte[]{}, "");
				e.printStackTrace();
			}
		}

		if (popup != null) {
			popup.dismiss();
			popup = null;
		}

		releaseDialog();
	}

	/**
	 * Dispatches on the action type: open a URL, open a store page, or show the shared AdDialog.
	 * While the activity is alive, any click also reports an impression.
	 */
	public void onAdClicked() {
		if(adData==null){
			StringDecoder.decode(new byte[]{}, "");
			return;
		}
		if (activity != null && !activity.isFinishing()) {
			if (TextUtils.equals(adData.actionType, StringDecoder.decode(new byte[]{}, ""))) {
				if (!TextUtils.isEmpty(adData.actionUrl)) {
					AppHelper.openUrl(activity, adData.actionUrl);
				}
			} else if (TextUtils.equals(adData.actionType, StringDecoder.decode(new byte[]{}, ""))) {
				if (!TextUtils.isEmpty(adData.trackingUrl)) {
					AppHelper.openStorePage(activity, adData.trackingUrl, adData.actionUrl);
				}
			} else if (TextUtils.equals(adData.actionType, StringDecoder.decode(new byte[]{}, ""))) {
				// The first click picks up the dialog AdManager created for this ad id. If none
				// exists, nothing opens and the next click looks again.
				if (dialog== null) {
					Map<String, AdDialog> map = AdManager.getInstance().getDialogs();
					dialog = map.get(adData.adId);
					if(dialog != null){
						dialog.setListener(dialogListener);
						dialog.show();
					}
				}else{
					dialog.show();
					if(dialog.getDialog()!=null){
						dialog.setListener(dialogListener);
					}
				}
			}
			AdManager.getInstance().reportImpression(this);

		} else {
			StringDecoder.decode(new byte[]{}, "");
			return;
		}
	}

	/**
	 * On dismissal the dialog's listener is cleared, so later clicks and closes reach this popup
	 * only after onAdClicked sets it again.
	 */
	private final AdDialog.DialogListener dialogListener = new AdDialog.DialogListener() {
		
		@Override
		public void onDismissed() {
			dialog.setListener(null);
		}
		
		@Override
		public void onClicked() {
			reportClicked();
		}
		
		@Override
		public void onClosed() {
			reportClosed();
		}
	};
	
	/**
	 * Counts the display in the frequency cap before reporting it, so the cap is up to date by the
	 * time the tracker hears.
	 */
	public void reportDisplayed() {
		if(frequencyCap != null){
			frequencyCap.recordImpression();
		}
		AdManager.getInstance().reportDisplayed(this);
	}

	public void releaseDialog() {
		if(dialog!=null){
			dialog.destroy();
			dialog = null;
		}
	}
}
