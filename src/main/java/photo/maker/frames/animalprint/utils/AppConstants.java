/*
 * Fixed values the other screens read: the save folder, the share text, and the drawable id arrays
 * that the editor and SmileyActivity index by position.
 */
package photo.maker.frames.animalprint.utils;

import photo.maker.frames.animalprint.R;

/**
 * Fixed values shared between the screens.
 */
public class AppConstants {
    /**
     * The folder under external storage where saved images go; My Creations lists it.
     */
    public static final String FOLDER_NAME = "AnimalPrintFrames";
    public static final String SHARE_TEXT = "Made with Photo Frames";

    /**
     * Editor art: frames with their thumbnails, shape masks (opaque shapes on transparent) with
     * theirs, and the eight sticker categories of SmileyActivity.
     */
    public static final Integer[] frames = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3};
    /**
     * Parallel to frames: thumbnail i shows frame i, so both arrays must keep the same length and
     * order.
     */
    public static final Integer[] frameThumbnails = {R.drawable.frame1_thumb, R.drawable.frame2_thumb, R.drawable.frame3_thumb};
    public static final Integer[] shapeMasks = {R.drawable.mask1, R.drawable.mask2, R.drawable.mask3, R.drawable.mask4};
    /**
     * Parallel to shapeMasks in the same way.
     */
    public static final Integer[] shapeThumbnails = {R.drawable.mask1_thumb, R.drawable.mask2_thumb, R.drawable.mask3_thumb, R.drawable.mask4_thumb};
    /**
     * SmileyActivity shows stickers1 as category "1" through stickers8 as "8". A sticker's
     * position in its array is the position the picker returns.
     */
    public static final Integer[] stickers1 = {R.drawable.sticker1_1, R.drawable.sticker1_2};
    public static final Integer[] stickers2 = {R.drawable.sticker2_1, R.drawable.sticker2_2};
    public static final Integer[] stickers3 = {R.drawable.sticker3_1, R.drawable.sticker3_2};
    public static final Integer[] stickers4 = {R.drawable.sticker4_1, R.drawable.sticker4_2};
    public static final Integer[] stickers5 = {R.drawable.sticker5_1, R.drawable.sticker5_2};
    public static final Integer[] stickers6 = {R.drawable.sticker6_1, R.drawable.sticker6_2};
    public static final Integer[] stickers7 = {R.drawable.sticker7_1, R.drawable.sticker7_2};
    public static final Integer[] stickers8 = {R.drawable.sticker8_1, R.drawable.sticker8_2};
}
