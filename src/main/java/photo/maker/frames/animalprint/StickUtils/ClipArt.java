/*
 * Adds an image sticker: the mutated drawable becomes the ImageView's background, and the overlay
 * can be resized. Callers pass navMenu before opacityLayout, unlike ShapeView; the constructor
 * puts them back in StickerView's order.
 */
package photo.maker.frames.animalprint.StickUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * An image sticker, 200 by 200 pixels in the centre at first; its drawable is the ImageView's
 * background, so the opacity control sets the drawable's alpha.
 */
public class ClipArt extends StickerView {

    public ClipArt(Context context, Drawable drawable, SeekBar opacitySeekBar, LinearLayout navMenu, LinearLayout opacityLayout, LinearLayout shapeMenu, LinearLayout frameMenu, LinearLayout effectMenu) {
        super(context, new ImageView(context), true, opacitySeekBar, opacityLayout, navMenu, shapeMenu, frameMenu, effectMenu);
        // mutate gives this sticker its own drawable state, so changing its alpha does not fade
        // other uses of the same drawable.
        mainView.setBackground(drawable.mutate());
        centre(200, 200);
    }
}
