/*
 * Keeps one loading dialog per instance and shows or dismisses it on whatever activity AppSession
 * currently reports. Subclasses supply their content through prepareContent and releaseContent.
 */
package offerwall;

import android.app.Dialog;

import codec.StringDecoder;

import app.config2.AppSession;

import dialog.LoadingDialogFactory;

/**
 * BaseOfferWall 是 Offer Wall 的抽象基类，负责管理加载 Dialog 的显示与关闭。
 */
public abstract class BaseOfferWall {

    // ────────────────────────────────────────────────────────
    // 常量
    // ────────────────────────────────────────────────────────

    public static final String TAG = StringDecoder.decode(new byte[]{}, "");

    // ────────────────────────────────────────────────────────
    // 字段
    // ────────────────────────────────────────────────────────

    /** 同一 Activity 上复用一条 Dialog 实例，避免反复创建销毁 */
    private Dialog loadingDialog;

    // ────────────────────────────────────────────────────────
    // 公开 API
    // ────────────────────────────────────────────────────────

    public abstract void prepareContent();

    public abstract void releaseContent();

    /**
     * 关闭正在显示的加载 Dialog (如果有)。
     * 若 Dialog 不存在或已关闭，则安静地忽略。
     */
    public void dismissDialog() {
        // Dismissing keeps the instance, so a later showDialog on the same activity reuses it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // ════════════════════ 便捷方法：通用加载指示 ════════════════════

    /**
     * 在当前 Activity 上显示加载 Dialog。
     * 当前 Activity 为空、正在结束或已销毁时不显示；异常会被捕获并打印。
     */
    public void showDialog() {
        try {
            // Nothing is shown when there is no current activity or it is finishing or destroyed,
            // because a dialog cannot be attached to such an activity.
            if (AppSession.getCurrentActivity() == null) return;
            if (!AppSession.getCurrentActivity().isFinishing()
                    && !AppSession.getCurrentActivity().isDestroyed()) {
                // A dialog owned by a different activity is replaced with a new one for the
                // current activity, so switching screens never reuses another screen's dialog.
                if (loadingDialog == null || loadingDialog.getOwnerActivity() != AppSession.getCurrentActivity()) {
                    loadingDialog = LoadingDialogFactory.create(AppSession.getCurrentActivity());
                }
                // A repeated call while the dialog is already showing does nothing.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
