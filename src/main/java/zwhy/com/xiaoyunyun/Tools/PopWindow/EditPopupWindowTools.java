/*
 * Creates, fills and immediately shows a drop-down popup below an anchor view, holding a
 * white-style EditPopLayout built from the given row descriptions. The two shorter overloads pass
 * defaults into the full one: zero offsets, and a zero width and height. The full overload turns
 * those zeros into 90 dp wide and wrap-content tall. The returned window is already showing, so
 * the caller mainly needs it in order to dismiss it.
 */
package zwhy.com.xiaoyunyun.Tools.PopWindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.List;

import zwhy.com.xiaoyunyun.Tools.ScreenUtils;

public class EditPopupWindowTools {

    public static PopupWindow getPopupWindow(Context context, View anchor,
                                             List<EditPopRowDescription> descriptions,
                                             View.OnClickListener listener) {
        return getPopupWindow(context, anchor, descriptions, 0, 0, listener);
    }

    public static PopupWindow getPopupWindow(Context context, View anchor,
                                             List<EditPopRowDescription> descriptions,
                                             int xOff, int yOff,
                                             View.OnClickListener listener) {
        // A width and height of 0 make the full overload pick its defaults.
        return getPopupWindow(context, anchor, descriptions, 0, 0, xOff, yOff, listener);
    }

    public static PopupWindow getPopupWindow(Context context, View anchor,
                                             List<EditPopRowDescription> descriptions,
                                             int width,int height,int xOff, int yOff,
                                             View.OnClickListener listener) {
        PopupWindow popupWindow = new PopupWindow();
        // width is given in dp. Zero or a negative value falls back to 90 dp.
        if (width > 0) {
            popupWindow.setWidth(ScreenUtils.dp2px(context, width));
        } else {
            popupWindow.setWidth(ScreenUtils.dp2px(context, 90));
        }
        if (height > 0){
            popupWindow.setHeight(ScreenUtils.dp2px(context,height));
        }else{
            // With no height given, the popup wraps its rows.
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // addDescriptions and setStyle both run before build, so the white style's text colour
        // reaches every row.
        EditPopLayout layout = new EditPopLayout.Builder(context)
                .addDescriptions(descriptions,listener)
                .setStyle(EditPopLayout.STYLE_WHITE)
                .build();
        popupWindow.setContentView(layout);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A non-null background is supplied so that PopupWindow handles outside touches and the
        // back key as a dismissal.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // xOff and yOff are passed as pixels without conversion from dp.
        popupWindow.showAsDropDown(anchor, xOff, yOff);
        return popupWindow;
    }

}
