/*
 * Stand-in for the image-task library's ImageTask (not served by any registry). execute(bitmap, "1")
 * saves the bitmap as a PNG in <external storage>/<folderName>/, "2" shares it (a file, then an
 * ACTION_SEND chooser with the share text), "3" sets it as the wallpaper. Each call runs at once,
 * so one instance serves any number of calls.
 */
package com.standlib.imagetasklib.task;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.standlib.imagetasklib.bitmaputils.MessageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageTask {
    private final Context context;
    private final String folderName;
    private final String shareText;

    public ImageTask(Context context, String folderName, String shareText) {
        this.context = context;
        this.folderName = folderName;
        this.shareText = shareText;
    }

    public void execute(Bitmap bitmap, String action) {
        try {
            if (action.equals("1")) {
                File file = writeImage(bitmap, new File(Environment.getExternalStorageDirectory(), folderName));
                MessageUtils.showMessage(context, "Saved to " + file.getPath());
            } else if (action.equals("2")) {
                File file = writeImage(bitmap, context.getExternalCacheDir());
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_TEXT, shareText);
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                context.startActivity(Intent.createChooser(share, "Share photo"));
            } else if (action.equals("3")) {
                WallpaperManager.getInstance(context).setBitmap(bitmap);
                MessageUtils.showMessage(context, "Wallpaper set");
            }
        } catch (IOException e) {
            MessageUtils.showMessage(context, e.getMessage());
        }
    }

    private static File writeImage(Bitmap bitmap, File folder) throws IOException {
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Can't create " + folder);
        }
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
