/*
 * Stand-in for the lib_zxing library (com.uuzuche.lib_zxing), which no registry serves: makes QR code
 * images, handing on to com.google.zxing:core; a logo, when given, is drawn in the middle at a fifth of
 * the image's size. Called members only.
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class CodeUtils {

    /** A w x h QR image of text (black on white), or null when text is empty or cannot be encoded. */
    public static Bitmap createImage(String text, int w, int h, Bitmap logo) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // High error correction, so the code still reads with the logo over its middle.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h, hints);

            Bitmap small = scaleLogo(logo, w, h);
            int logoW = small == null ? 0 : small.getWidth();
            int logoH = small == null ? 0 : small.getHeight();
            int offX = (w - logoW) / 2;
            int offY = (h - logoH) / 2;

            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int px = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                    if (small != null && x >= offX && x < offX + logoW && y >= offY && y < offY + logoH) {
                        int lp = small.getPixel(x - offX, y - offY);
                        if (lp != 0) {
                            px = lp;
                        }
                    }
                    pixels[y * w + x] = px;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    private static Bitmap scaleLogo(Bitmap logo, int w, int h) {
        if (logo == null || logo.getWidth() == 0 || logo.getHeight() == 0) {
            return null;
        }
        float scale = Math.min(w / 5f / logo.getWidth(), h / 5f / logo.getHeight());
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        return Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), m, true);
    }
}
