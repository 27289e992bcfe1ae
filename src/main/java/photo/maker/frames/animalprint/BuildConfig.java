package photo.maker.frames.animalprint;

/**
 * Build-time constants for the release build of the universal flavor; DEBUG is false.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "photo.maker.frames.animalprint";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "universal";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.1";
}
