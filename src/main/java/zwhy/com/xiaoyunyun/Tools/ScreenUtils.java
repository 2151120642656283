/*
 * Static helpers that convert dp to pixels and read the display size in pixels; the private
 * constructor stops instantiation.
 */
package zwhy.com.xiaoyunyun.Tools;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * dp 转 px（四舍五入）
     */
    public static int dp2px(Context context, int dp) {
        // applyDimension multiplies dp by the display density, and rounding gives whole pixels.
        // For example, 48dp at density 2.75 is 132 px, and 3dp is 8.25, rounded to 8.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // The width comes from the default display through the Activity's window manager, whereas
        // getScreenHeight reads the Resources metrics and needs only a Context.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 屏幕高度（px）
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 宽、高中较小的一边（px），用于生成正方形图片（如二维码）
     */
    public static int getDesiredWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, 1080 x 1920 gives 1080 whichever way the screen is turned.
        return Math.min(dm.widthPixels, dm.heightPixels);
    }
}
