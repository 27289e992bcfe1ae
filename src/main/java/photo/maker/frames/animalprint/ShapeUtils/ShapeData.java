/*
 * Plain holder for one photo of the editor, kept in AppState.shapeList. It stores references to
 * the photo's ImageView, its three bitmaps and two int values, and has no logic of its own.
 * Because only references are stored, whoever set a bitmap still shares it with this entry.
 * Recycling that bitmap elsewhere therefore changes what the getters hand back.
 */
package photo.maker.frames.animalprint.ShapeUtils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * One photo in the editor: its view, its bitmaps (as picked, with the effect applied, and cut to
 * the shape) and the index of its shape mask.
 */
public class ShapeData {
    private int shapeId;
    private ImageView imageView;
    private Bitmap originalBitmap;
    private Bitmap shapeBitmap;
    private int shapeIndex;
    private Bitmap sourceBitmap;

    public int getShapeId() {
        return shapeId;
    }

    public void setShapeId(int shapeId) {
        this.shapeId = shapeId;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    public void setShapeBitmap(Bitmap shapeBitmap) {
        this.shapeBitmap = shapeBitmap;
    }

    public int getShapeIndex() {
        return shapeIndex;
    }

    public void setShapeIndex(int shapeIndex) {
        this.shapeIndex = shapeIndex;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }
}
