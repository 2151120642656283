/*
 * Stand-in for the image picker library (com.jaiky.imagespickers), which no registry serves: the picker's
 * settings (loader, single choice, camera flag, title colours, request code and the LinearLayout that shows
 * the chosen picture). Called members only.
 */
package com.jaiky.imagespickers;

import android.graphics.Color;
import android.widget.LinearLayout;

public class ImageConfig {
    final ImageLoader loader;
    final boolean multiSelect;
    final boolean showCamera;
    final int titleTextColor;
    final int titleSubmitTextColor;
    final int titleBgColor;
    final int steepToolBarColor;
    final int requestCode;
    final LinearLayout container;

    private ImageConfig(Builder b) {
        loader = b.loader;
        multiSelect = b.multiSelect;
        showCamera = b.showCamera;
        titleTextColor = b.titleTextColor;
        titleSubmitTextColor = b.titleSubmitTextColor;
        titleBgColor = b.titleBgColor;
        steepToolBarColor = b.steepToolBarColor;
        requestCode = b.requestCode;
        container = b.container;
    }

    public static class Builder {
        private final ImageLoader loader;
        private boolean multiSelect = true;
        private boolean showCamera = false;
        private int titleTextColor = Color.WHITE;
        private int titleSubmitTextColor = Color.WHITE;
        private int titleBgColor = Color.parseColor("#3F51B5");
        private int steepToolBarColor = Color.parseColor("#303F9F");
        private int requestCode = 1002;
        private LinearLayout container;

        public Builder(ImageLoader loader) {
            this.loader = loader;
        }

        public Builder singleSelect() {
            multiSelect = false;
            return this;
        }

        public Builder showCamera() {
            showCamera = true;
            return this;
        }

        public Builder titleTextColor(int color) {
            titleTextColor = color;
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            titleSubmitTextColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public Builder steepToolBarColor(int color) {
            steepToolBarColor = color;
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setContainer(LinearLayout container) {
            this.container = container;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
