/*
 * Stand-in for the image picker library (com.jaiky.imagespickers), which no registry serves: the loader the
 * app supplies to show a picture file in an ImageView (the project's Tools.PicassoMyloder implements it).
 */
package com.jaiky.imagespickers;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
