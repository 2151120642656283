/*
 * Dialog that shows one image centered; the ImageView is built in code, and the setImage overloads
 * return the dialog so calls chain, e.g. new CodeView(context).setImage(bitmap).show().
 */
package zwhy.com.xiaoyunyun.Tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 居中显示一张图片的对话框
 */
public class CodeView extends Dialog
{
    private ImageView mImageView;

    public CodeView(Context context) {
        this(context,0);
    }

    public CodeView(Context context, int themeResId) {
        super(context, themeResId);
        mImageView = new ImageView(context);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins are raw pixels, not dp, so the gap varies with screen density.
        lp.setMargins(50,50,50,50);
        lp.gravity = Gravity.CENTER;
        lp.weight = 1;
        // FIT_CENTER scales the whole image to fit while keeping its aspect ratio.
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addContentView(mImageView,lp);
    }

    public CodeView setImage(int res)
    {
        mImageView.setImageResource(res);
        return this;
    }

    public CodeView setImage(Bitmap bitmap)
    {
        mImageView.setImageBitmap(bitmap);
        return this;
    }

    public CodeView setImage(Drawable drawable)
    {
        mImageView.setImageDrawable(drawable);
        return this;
    }
}
