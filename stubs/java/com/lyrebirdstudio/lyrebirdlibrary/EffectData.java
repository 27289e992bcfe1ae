/*
 * Stand-in for the effects library (not served here): the names of its 34 colour effects, in
 * EffectFragment's filter order.
 */
package com.lyrebirdstudio.lyrebirdlibrary;

public class EffectData {
    public static String[] effects = {"Gray", "Sepia", "Invert", "Bright", "Dark", "Contrast",
            "Soft", "Vivid", "Muted", "GBR", "BRG", "BGR", "GRB", "RBG", "Red", "Green", "Blue",
            "Yellow", "Magenta", "Cyan", "Warm", "Cool", "Vintage", "Noir", "B&W", "Red Gray",
            "Green Gray", "Blue Gray", "Night", "Faded", "Polaroid", "Technicolor", "Purple",
            "Negative Gray"};
}
