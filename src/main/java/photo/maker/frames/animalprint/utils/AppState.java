package photo.maker.frames.animalprint.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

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
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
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
        stickers.draw(new Canvas(bitmap));
        return bitmap;
    }
}
