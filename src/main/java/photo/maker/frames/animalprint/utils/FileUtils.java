/*
 * Returns the given path unchanged and never reads the context, so callers get back exactly what
 * they passed.
 */
package photo.maker.frames.animalprint.utils;

import android.content.Context;

/**
 * Paths of the images the editor is handed.
 */
public class FileUtils {

    /**
     * The readable file path for a Uri's path. The editor is handed file Uris only (the crop
     * writes a file), whose path is the file's path.
     */
    public static String resolvePath(Context context, String path) {
        return path;
    }
}
