/*
 * Static fields and helpers the screens share: the editor's photos, the text patterns and fonts,
 * the final bitmap, and functions that render views or decode drawables. The fields last as long
 * as the process, so lists filled once stay filled across screens.
 */
package photo.maker.frames.animalprint.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import photo.maker.frames.animalprint.ShapeUtils.PatternItem;
import photo.maker.frames.animalprint.ShapeUtils.ShapeData;

/**
 * State shared between the screens.
 */
public class AppState {
    /**
     * The composed image the editor hands to the final screen.
     */
    public static Bitmap finalBitmap;

    /**
     * The view as it is drawn, as a bitmap of its size.
     */
    public static Bitmap captureView(View view) {
        // The view must already be laid out; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The text fonts, files under assets/style/.
     */
    public static String[] fontFiles = {"DejaVuSerif.ttf", "DejaVuSansMono-Bold.ttf", "DejaVuSerif-BoldItalic.ttf",
            "DejaVuSans-ExtraLight.ttf", "DejaVuSansMono-Oblique.ttf"};

    /**
     * The text patterns; the add-text screen fills it once.
     */
    public static List<PatternItem> patterns = new ArrayList<>();

    /**
     * The drawable decoded with the largest power-of-two sample size that keeps it at least the
     * asked size.
     */
    public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = 1;
        // The sample size doubles while halving again still meets both sizes, using integer
        // division. For 4000 by 3000 asked at 1000 by 700, it goes 1, 2, 4 and stops because
        // 4000/8 = 500; the decode then gives 1000 by 750.
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * The editor's photos, one entry per shape view.
     */
    public static ArrayList<ShapeData> shapeList = new ArrayList<>();

    /**
     * The editor's two layers (same bounds) as drawn, stickers on top.
     */
    public static Bitmap captureLayouts(RelativeLayout edit, RelativeLayout stickers) {
        Bitmap bitmap = captureView(edit);
        // The stickers layer is drawn at the same origin with no offset, so both layouts must have
        // the same position and size.
        stickers.draw(new Canvas(bitmap));
        return bitmap;
    }
}
