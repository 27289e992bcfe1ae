/*
 * Wraps a photo already cut to its shape in a StickerView that has no size handle. The bitmap
 * becomes the ImageView's background, so the inherited setOpacity fades it. The overlay is sized
 * to keep the bitmap's aspect ratio.
 */
package photo.maker.frames.animalprint.ShapeUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import photo.maker.frames.animalprint.StickUtils.StickerView;

/**
 * A photo in the editor: an ImageView whose background is the photo cut to its shape, in the
 * centre, fitted into a square of 3/5 of the screen's width. It can be dragged, not resized.
 */
public class ShapeView extends StickerView {

    public ShapeView(Context context, Bitmap shapeBitmap, SeekBar opacitySeekBar, LinearLayout opacityLayout, LinearLayout navMenu, LinearLayout shapeMenu, LinearLayout frameMenu, LinearLayout effectMenu) {
        super(context, new ImageView(context), false, opacitySeekBar, opacityLayout, navMenu, shapeMenu, frameMenu, effectMenu);
        mainView.setBackground(new BitmapDrawable(getResources(), shapeBitmap));
        // The longer side becomes 0.6 of the screen width. On a 1080-pixel screen, a 1200 by 800
        // bitmap gives a scale of 0.54 and an overlay of 648 by 432.
        float scale = getResources().getDisplayMetrics().widthPixels * 0.6f / Math.max(shapeBitmap.getWidth(), shapeBitmap.getHeight());
        centre(Math.round(shapeBitmap.getWidth() * scale), Math.round(shapeBitmap.getHeight() * scale));
    }

    public ImageView getImageView() {
        return (ImageView) mainView;
    }
}
