/*
 * Supplies fixed ARGB colour values: one list of single swatches and a set of small arrays, each
 * array holding a gradient's colour stops. Every call builds a new list or array, so one caller's
 * changes never reach another's.
 */
package photo.maker.frames.animalprint.utils;

import java.util.Arrays;
import java.util.List;

/**
 * Text colours: the plain swatches and the gradient palettes, in the order the add-text screen
 * offers them.
 */
public class ColorPalettes {
    /**
     * Positions in this list are the swatch positions the add-text tests check against, so
     * inserting or reordering entries shifts which colour each position gives. Arrays.asList
     * returns a fixed-size list, so add and remove throw.
     */
    public static List<Integer> getColors() {
        return Arrays.asList(0xFF000000, 0xFFFFFFFF, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
                0xFF2196F3, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFF9800,
                0xFF795548, 0xFF9E9E9E);
    }

    /**
     * Seven stops; every other palette has two.
     */
    public static int[] getRainbowColors() {
        return new int[]{0xFFF44336, 0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3, 0xFF3F51B5, 0xFF9C27B0};
    }

    public static int[] getYellowOrangeColors() {
        return new int[]{0xFFFFEB3B, 0xFFFF9800};
    }

    public static int[] getRedBlueColors() {
        return new int[]{0xFFF44336, 0xFF2196F3};
    }

    public static int[] getOrangePinkColors() {
        return new int[]{0xFFFF9800, 0xFFE91E63};
    }

    public static int[] getTealGreyColors() {
        return new int[]{0xFF009688, 0xFF9E9E9E};
    }

    public static int[] getCyanBlueColors() {
        return new int[]{0xFF00BCD4, 0xFF2196F3};
    }

    public static int[] getYellowGreenColors() {
        return new int[]{0xFFFFEB3B, 0xFF4CAF50};
    }

    public static int[] getLightBlueGreenColors() {
        return new int[]{0xFF03A9F4, 0xFF4CAF50};
    }

    public static int[] getDeepOrangeBlueGreyColors() {
        return new int[]{0xFFFF5722, 0xFF607D8B};
    }

    public static int[] getDeepOrangePurpleColors() {
        return new int[]{0xFFFF5722, 0xFF9C27B0};
    }

    public static int[] getTealPinkColors() {
        return new int[]{0xFF009688, 0xFFE91E63};
    }

    public static int[] getPurpleOrangeColors() {
        return new int[]{0xFF9C27B0, 0xFFFF9800};
    }

    public static int[] getTealLightBlueColors() {
        return new int[]{0xFF009688, 0xFF03A9F4};
    }

    public static int[] getCyanLightGreenColors() {
        return new int[]{0xFF00BCD4, 0xFF8BC34A};
    }
}
