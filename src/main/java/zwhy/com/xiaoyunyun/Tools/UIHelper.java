/*
 * Keeps at most one indeterminate loading dialog in a static field, so a new show replaces any
 * earlier one and hide can be called from anywhere.
 */
package zwhy.com.xiaoyunyun.Tools;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 加载中对话框：同一时间只保留一个
 */
public class UIHelper {

    private static ProgressDialog mLoadingDialog;

    private UIHelper() {
    }

    /**
     * 显示加载对话框（已有一个时先关闭它）
     *
     * @param activity   所在界面
     * @param msg        提示文字
     * @param cancelable 返回键能否取消
     */
    public static void showDialogForLoading(Activity activity, String msg, boolean cancelable) {
        // Runs before the activity check, so even a call with a null or finishing activity still
        // closes the previous dialog.
        hideDialogForLoading();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mLoadingDialog = new ProgressDialog(activity);
        mLoadingDialog.setMessage(msg);
        mLoadingDialog.setIndeterminate(true);
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    /**
     * 关闭加载对话框
     */
    public static void hideDialogForLoading() {
        if (mLoadingDialog != null) {
            try {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // 所在界面已销毁
            }
            // Cleared even when dismiss threw, so the next show starts fresh.
            mLoadingDialog = null;
        }
    }
}
