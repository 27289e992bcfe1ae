package photo.maker.frames.animalprint.utils;

/**
 * Fixed values shared between the screens.
 */
public class AppConstants {
    /**
     * The folder under external storage where saved images go; My Creations lists it.
     */
    public static final String FOLDER_NAME = "AnimalPrintFrames";
    public static final String SHARE_TEXT = "Made with Photo Frames";
}
