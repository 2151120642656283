/*
 * Stand-in for the image picker library (com.jaiky.imagespickers), which no registry serves: opens the
 * picker screen (ImageSelectorActivity) for a result with the config's request code. Called members only.
 */
package com.jaiky.imagespickers;

import android.app.Activity;
import android.content.Intent;

public class ImageSelector {
    /** The config of the picker now open (it holds views and the loader, so it is not put in the Intent). */
    static ImageConfig config;

    public static void open(Activity activity, ImageConfig config) {
        if (config == null) {
            return;
        }
        ImageSelector.config = config;
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), config.requestCode);
    }
}
