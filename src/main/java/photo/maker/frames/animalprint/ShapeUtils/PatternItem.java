/*
 * Wraps one drawable resource id, which StickerTextView.setshader decodes and tiles over text.
 */
package photo.maker.frames.animalprint.ShapeUtils;

/**
 * A pattern text can be filled with: a drawable resource.
 */
public class PatternItem {
    private int resId;

    public PatternItem(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
