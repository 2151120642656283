/*
 * Implements the image picker's ImageLoader: Picasso loads the given path as a local file into the
 * ImageView, with a placeholder while loading and an error image on failure, while fit and
 * centerCrop scale the image to the view's size and crop whatever overflows.
 */
package zwhy.com.xiaoyunyun.Tools;

import android.content.Context;
import android.widget.ImageView;

import com.jaiky.imagespickers.ImageLoader;
import com.squareup.picasso.Picasso;

import java.io.File;

import zwhy.com.xiaoyunyun.R;

/**
 * 图片选择器的图片加载：用Picasso把本地图片显示到ImageView
 */
public class PicassoMyloder implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Picasso.with(context)
                .load(new File(path))
                .placeholder(R.drawable.ico_place_holder)
                .error(R.drawable.error_img)
                .fit()
                .centerCrop()
                .into(imageView);
    }
}
