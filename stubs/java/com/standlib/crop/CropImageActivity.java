/*
 * Stand-in for the image-cropper library's crop screen (not served here). As a library stand-in it
 * has no crop UI and no user step: onCreate at once cuts the largest centred part of the image at
 * the intent's Uri (a file path or a content Uri) with the asked aspect ratio, writes it as a PNG in
 * the cache dir and finishes with RESULT_OK and its file Uri, or with 204 and the error when the
 * image can't be read.
 */
package com.standlib.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        try {
            Bitmap bitmap = decode(getIntent().getData());
            if (bitmap == null) {
                throw new FileNotFoundException("Cannot read image " + getIntent().getData());
            }
            int[] aspect = getIntent().getIntArrayExtra(CropImage.EXTRA_ASPECT);
            int width = Math.min(bitmap.getWidth(), bitmap.getHeight() * aspect[0] / aspect[1]);
            int height = width * aspect[1] / aspect[0];
            Bitmap crop = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                    (bitmap.getHeight() - height) / 2, width, height);
            File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                crop.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            setResult(RESULT_OK, result.putExtra(CropImage.EXTRA_URI, Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(204, result.putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }

    private Bitmap decode(Uri uri) throws Exception {
        if (!"content".equals(uri.getScheme())) {
            return BitmapFactory.decodeFile(uri.getPath());
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
