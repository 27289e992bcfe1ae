/*
 * Reads only the file's bounds first, then decodes it using the smallest power-of-two sample size
 * that brings the longer side to MAX_SIZE or below. Large photos therefore load at reduced
 * resolution.
 */
package photo.maker.frames.animalprint.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Decodes the editor's photos, sampled down by powers of two until both sides fit MAX_SIZE.
 */
public class BitmapLoader {
    private static final int MAX_SIZE = 1024;

    /**
     * The image at the Uri's path, or null when it can't be decoded.
     */
    public static Bitmap loadBitmap(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri.getPath(), options);
        options.inSampleSize = 1;
        // Integer division: a 3000x2000 file gives 3000, then 1500, then 750, so the loop stops
        // with a sample size of 4.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(uri.getPath(), options);
    }
}
