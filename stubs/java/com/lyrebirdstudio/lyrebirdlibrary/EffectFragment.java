/*
 * Stand-in for the effects library (not served here). In the library this is the effects screen;
 * its callers use only its static filter table: 34 colour matrices, in EffectData's order.
 */
package com.lyrebirdstudio.lyrebirdlibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * filters stays null until initFilters runs, so applyFilter must come after it, and its position
 * is a plain index into that array. The helpers build matrices that keep alpha: scale multiplies
 * each channel and adds one offset, and then applies its second matrix after the first.
 * applyFilter draws an ARGB_8888 copy back with SRC mode, so the filtered pixels replace the old
 * ones.
 */
public class EffectFragment {
    public static ColorMatrix[] filters;

    public static void initFilters() {
        ColorMatrix sepia = rgb(.393f, .769f, .189f, 0, .349f, .686f, .168f, 0, .272f, .534f, .131f, 0);
        ColorMatrix invert = rgb(-1, 0, 0, 255, 0, -1, 0, 255, 0, 0, -1, 255);
        filters = new ColorMatrix[]{saturation(0), sepia, invert, scale(1, 1, 1, 40), scale(1, 1, 1, -50),
                scale(1.5f, 1.5f, 1.5f, -64), scale(.6f, .6f, .6f, 51), saturation(2), saturation(.4f),
                rgb(0, 1, 0, 0, 0, 0, 1, 0, 1, 0, 0, 0), rgb(0, 0, 1, 0, 1, 0, 0, 0, 0, 1, 0, 0),
                rgb(0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 0), rgb(0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0),
                rgb(1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0),
                scale(1.2f, .7f, .7f, 0), scale(.7f, 1.2f, .7f, 0), scale(.7f, .7f, 1.2f, 0),
                scale(1.1f, 1.1f, .6f, 0), scale(1.1f, .6f, 1.1f, 0), scale(.6f, 1.1f, 1.1f, 0),
                rgb(1, 0, 0, 30, 0, 1, 0, 8, 0, 0, 1, -30), rgb(1, 0, 0, -30, 0, 1, 0, 0, 0, 0, 1, 30),
                rgb(.6f, .3f, .1f, 30, .2f, .7f, .1f, 20, .2f, .3f, .4f, 10),
                then(saturation(0), scale(2, 2, 2, -128)), then(saturation(0), scale(4, 4, 4, -384)),
                rgb(1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0), rgb(0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0),
                rgb(0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0), rgb(0, 0, 0, 0, .3f, .59f, .11f, 20, 0, 0, 0, 0),
                then(saturation(.6f), scale(.8f, .8f, .8f, 40)),
                rgb(1.438f, -.062f, -.062f, -8, -.122f, 1.378f, -.122f, 13, -.016f, -.016f, 1.483f, -5),
                rgb(1.9f, -.85f, -.09f, -20, -.23f, 1.62f, -.39f, -10, -.1f, -.45f, 2.06f, -12),
                then(saturation(0), scale(1, .5f, 1.2f, 0)), then(saturation(0), invert)};
    }

    /** Rewrites the mutable bitmap's pixels in place with filter number position. */
    public static void applyFilter(int position, Bitmap bitmap) {
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(filters[position]));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        new Canvas(bitmap).drawBitmap(copy, 0, 0, paint);
        copy.recycle();
    }

    /** Rows for red, green and blue: the weights of r, g, b and an offset; alpha is kept. */
    private static ColorMatrix rgb(float... v) {
        return new ColorMatrix(new float[]{v[0], v[1], v[2], 0, v[3], v[4], v[5], v[6], 0, v[7],
                v[8], v[9], v[10], 0, v[11], 0, 0, 0, 1, 0});
    }

    private static ColorMatrix scale(float r, float g, float b, float offset) {
        return rgb(r, 0, 0, offset, 0, g, 0, offset, 0, 0, b, offset);
    }

    private static ColorMatrix saturation(float value) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(value);
        return matrix;
    }

    private static ColorMatrix then(ColorMatrix first, ColorMatrix second) {
        ColorMatrix matrix = new ColorMatrix(first);
        matrix.postConcat(second);
        return matrix;
    }
}
