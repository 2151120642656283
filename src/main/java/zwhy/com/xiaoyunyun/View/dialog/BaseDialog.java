/*
 * Base for custom dialogs: the constructor drops the title bar and makes the window background
 * transparent, and subclasses then set layout, window size, cancel behaviour and gravity through
 * the helpers.
 */
package zwhy.com.xiaoyunyun.View.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * 对话框基类：无标题、透明窗口背景，内容布局与宽高、位置由子类指定
 */
public class BaseDialog extends Dialog {

    protected Activity mActivity;

    public BaseDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        // Must come before any content is set, which is why it sits in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // Transparent so only the layout's own background and corners show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * @param layoutResId 内容布局
     * @param width       宽（px 或 ViewGroup.LayoutParams.MATCH_PARENT / WRAP_CONTENT）
     * @param height      高（同上）
     */
    public void setContentView(int layoutResId, int width, int height) {
        setContentView(layoutResId, width, height, true);
    }

    /**
     * @param cancelable 返回键、点击外部能否关闭
     */
    public void setContentView(int layoutResId, int width, int height, boolean cancelable) {
        setContentView(layoutResId);
        Window window = getWindow();
        if (window != null) {
            // Size is applied after the content and written back to the window; e.g. MATCH_PARENT
            // width with WRAP_CONTENT height gives a full-width dialog as tall as its layout.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = height;
            window.setAttributes(lp);
        }
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    /**
     * @param gravity 窗口位置，如 Gravity.CENTER、Gravity.BOTTOM
     */
    public void setGravity(int gravity) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
        }
    }
}
