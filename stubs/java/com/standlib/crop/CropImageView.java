/*
 * Stand-in for the image-cropper library (not served here): only the guidelines option its
 * callers name.
 */
package com.standlib.crop;

public class CropImageView {
    /** When the crop window shows its guidelines. */
    public enum Guidelines {
        ON
    }
}
