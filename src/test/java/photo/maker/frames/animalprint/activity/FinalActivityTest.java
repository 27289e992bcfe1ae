/*
 * Checks FinalActivity, which shows AppState.finalBitmap and offers save, share and wallpaper
 * actions. Each test puts a 40 by 30 bitmap into AppState.finalBitmap, builds the activity with an
 * empty intent, clicks a button and answers the confirmation dialog. It then inspects files in
 * external storage, the started share chooser or the shadow WallpaperManager.
 */
package photo.maker.frames.animalprint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.maker.frames.animalprint.AdServerRule.await;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import photo.maker.frames.animalprint.R;
import photo.maker.frames.animalprint.utils.AppConstants;
import photo.maker.frames.animalprint.utils.AppState;

@RunWith(RobolectricTestRunner.class)
public class FinalActivityTest {
    private Bitmap image;

    @Before
    public void makeImage() {
        image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        // The one odd pixel at (5, 7) makes the image uneven, so sameAs catches a copy that is
        // flipped or shifted rather than exact.
        image.setPixel(5, 7, Color.RED);
        // Set before each start, since FinalActivity gets an empty intent and the tests expect it
        // to show this bitmap.
        AppState.finalBitmap = image;
    }

    private FinalActivity start() {
        return Robolectric.buildActivity(FinalActivity.class, new Intent()).setup().get();
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static File[] savedFiles() {
        File[] files = new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME).listFiles();
        // listFiles gives null when the folder does not exist, as before any save, and that case
        // counts as zero files.
        return files == null ? new File[0] : files;
    }

    private static void answerLatestDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs what the button posted, so a save or wallpaper change is done before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheImageHidesTheUnfilledBannerAndBackCloses() throws Exception {
        FinalActivity activity = start();
        ImageView preview = activity.findViewById(R.id.img_next);
        assertTrue(((BitmapDrawable) preview.getDrawable()).getBitmap().sameAs(image));
        // The banner ad is expected to end up GONE only after the activity has started, hence the
        // wait.
        assertTrue(await(() -> activity.findViewById(R.id.banner_adView).getVisibility() == View.GONE));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveAsksThenWritesThePixelsAndCancelWritesNone() {
        grantStorage();
        FinalActivity activity = start();
        activity.findViewById(R.id.btn_save).performClick();
        // The negative button must write nothing; this is checked before the second, accepted
        // save.
        answerLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, savedFiles().length);

        activity.findViewById(R.id.btn_save).performClick();
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, savedFiles().length);
        // The one saved file must decode to exactly the same pixels as the image, odd pixel
        // included.
        assertTrue(BitmapFactory.decodeFile(savedFiles()[0].getPath()).sameAs(image));
    }

    @Test
    public void saveWithPermissionDeniedOrNoFinalBitmapWritesNothing() {
        FinalActivity activity = start();
        activity.findViewById(R.id.btn_save).performClick();
        // Without granted storage, save asks for permission with request code 200 instead of
        // showing the dialog.
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
        Dialog before = ShadowDialog.getLatestDialog();
        // A result with the write permission denied but read granted must bring no new dialog.
        activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(before, ShadowDialog.getLatestDialog());

        grantStorage();
        // With permission granted but no bitmap, accepting must close the dialog and write no
        // file.
        AppState.finalBitmap = null;
        activity.findViewById(R.id.btn_save).performClick();
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, savedFiles().length);
    }

    @Test
    public void shareSendsTheCapturedImageWithTheShareText() {
        FinalActivity activity = start();
        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(AppConstants.SHARE_TEXT, send.getStringExtra(Intent.EXTRA_TEXT));
        Bitmap shared = BitmapFactory.decodeFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The shared file must equal a capture of the rel_img view, not the stored bitmap, and its
        // centre must be the image's main colour.
        assertTrue(shared.sameAs(AppState.captureView(activity.findViewById(R.id.rel_img))));
        assertEquals(Color.BLUE, shared.getPixel(shared.getWidth() / 2, shared.getHeight() / 2));
    }

    @Test
    public void setAsksThenSetsTheWallpaper() {
        FinalActivity activity = start();
        activity.findViewById(R.id.btn_setWall).performClick();
        answerLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        WallpaperManager wallpaper = WallpaperManager.getInstance(activity);
        // Cancelling leaves no system wallpaper in the shadow WallpaperManager; accepting must set
        // exactly the image.
        assertNull(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM));

        activity.findViewById(R.id.btn_setWall).performClick();
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM).sameAs(image));
    }
}
