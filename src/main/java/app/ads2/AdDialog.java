/*
 * Wraps one AdPopupDialog and turns its layout callbacks into calls on whichever DialogListener
 * was set last. The dialog is built once in the constructor. show, hide and refresh forward to it,
 * and destroy tears it down, after which each of them does nothing.
 */
package app.ads2;

import android.app.Activity;

import com.miterix.fyber.sdk.ui.FyberLinearLayout;

import java.lang.ref.WeakReference;

import app.dialog.AdPopupDialog;

public class AdDialog   {

	private WeakReference<Activity> activityRef;
	private AdPopupDialog dialog;
	private DialogListener listener;
	
	public interface DialogListener {
		void onClosed();
		void onDismissed();
		void onClicked();
	}

	public AdDialog(Activity activity, AdData adData) {
		if(dialog == null){
			activityRef = new WeakReference<Activity>(activity);
			
			dialog = new AdPopupDialog(activity, adData);
			dialog.setListener(new FyberLinearLayout.Listener() {
				
				@Override
				public void onDismissed() {
					notifyDismissed();
				}
				
				@Override
				public void onClosed() {
					notifyClosed();
				}

				@Override
				public void onClicked() {
					notifyClicked();
				}
			});
		}
	}

	private void notifyClosed() {
		if(listener!=null){
			listener.onClosed();
		}
	}

	private void notifyClicked() {
		if(listener!=null){
			listener.onClicked();
		}
	}
	
	/**
	 * The dialog is dismissed before the listener runs, so a listener that re-shows it is not
	 * undone by this dismiss.
	 */
	private void notifyDismissed() {
		if(dialog!=null){
			dialog.dismiss();
		}
		if(listener!=null){
			listener.onDismissed();
		}
	}

	public AdPopupDialog getDialog(){
		return dialog;
	}
	
	public void setListener(DialogListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Reports dismissal first, while the listener is still set, so its onDismissed runs before the
	 * dialog is released and the listener cleared.
	 */
	public void destroy() {
		notifyDismissed();
		
		if(dialog!=null){
			dialog.release();
			dialog.dismiss();
			dialog = null;
		}
		
		listener = null;
	}

	public void refresh() {
		if(dialog != null){
			dialog.refresh();
		}
	}

	public void hide() {
		if(dialog!=null){
			dialog.dismiss();
			dialog.pause();
		}
	}

	/**
	 * The isShowing guard stops a repeated show from restarting the display. hide pairs dismiss
	 * with pause, and resume here undoes that.
	 */
	public void show() {
		if(dialog!= null && !dialog.isShowing()){
			dialog.show();
			dialog.resume();
			dialog.startDisplay();
		}
	}

}
