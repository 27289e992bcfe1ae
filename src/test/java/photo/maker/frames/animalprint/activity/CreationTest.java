/*
 * Tests the saved-images gallery and its full-screen viewer using three real PNG files written to
 * the app's folder on shadow external storage. Setup writes the files and starts CreationActivity.
 * Each test waits for the grid, taps a thumbnail to capture the viewer Intent, and builds
 * CreationViewActivity from it. The checks cover the position counter, image display, sharing,
 * deletion with and without a confirmation dialog, a file removed behind the viewer, and relisting
 * on resume.
 */
package photo.maker.frames.animalprint.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.maker.frames.animalprint.AdServerRule.await;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import photo.maker.frames.animalprint.R;
import photo.maker.frames.animalprint.utils.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class CreationTest {
    /**
     * Tests index this array rather than file names, so openViewer(1) and listed[1] name the same
     * image only while the app orders files as listFiles does here.
     */
    File[] listed;
    ActivityController<CreationActivity> creations;
    ActivityController<CreationViewActivity> viewer;

    @Before
    public void makeImages() throws Exception {
        // Marks shadow external storage as mounted before any file is written or listed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Robolectric's fake media store deletes item URIs only; with none the resolver records deletes.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME);
        folder.mkdirs();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            // Each image is a single solid colour, so any one pixel identifies which file is
            // shown.
            Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(new File(folder, "photo" + i + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        listed = folder.listFiles();
        creations = Robolectric.buildActivity(CreationActivity.class, new Intent()).setup();
    }

    @After
    public void forgetViewer() {
        if (viewer != null) {
            viewer.destroy();
        }
        // The viewer keeps files and filePaths in static fields, so without clearing them one
        // test's list would carry into the next.
        CreationViewActivity.files = null;
        CreationViewActivity.filePaths = null;
            }

    private CreationViewActivity openViewer(int index) throws Exception {
        GridView grid = creations.get().findViewById(R.id.grid_creation);
        // Waits for all three grid cells before tapping, because the grid fills asynchronously.
        assertTrue(await(() -> grid.getChildCount() == 3));
        grid.performItemClick(grid.getChildAt(index), index, index);
        Intent sent = shadowOf(creations.get()).getNextStartedActivity();
        // Builds the viewer from the Intent the tap started, so it receives whatever extras the
        // gallery put in it.
        viewer = Robolectric.buildActivity(CreationViewActivity.class, sent).setup();
        return viewer.get();
    }

    private String counter(CreationViewActivity viewer) {
        return ((TextView) viewer.findViewById(R.id.lbl_count)).getText().toString();
    }

    /**
     * Taps delete, presses a button on the confirmation dialog, then idles the looper so any
     * posted work has run.
     */
    private AlertDialog delete(CreationViewActivity viewer, int button) {
        viewer.findViewById(R.id.btn_deletefullgallery).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void thumbnailsOpenTheViewerAtTheTappedImageAndSwipingCounts() throws Exception {
        GridView grid = creations.get().findViewById(R.id.grid_creation);
        assertTrue(await(() -> grid.getChildCount() == 3 && ((ImageView) grid.getChildAt(2)).getDrawable() != null));
        CreationViewActivity viewer = openViewer(1);
        // The counter is one-based, so index 1 of three shows "2/3".
        assertEquals("2/3", counter(viewer));

        // Reaches page 1's fragment through the adapter to get at its image views.
        View page = ((Fragment) viewer.pagerAdapter.instantiateItem(viewer.viewPager, 1)).getView();
        ImageView picture = page.findViewById(R.id.imgRow);
        assertTrue(await(() -> picture.getDrawable() != null));
        Bitmap shown = ((GlideBitmapDrawable) picture.getDrawable()).getBitmap();
        // The centre of the shown bitmap must match the file's corner pixel. Because the images
        // are solid colours, this holds whatever scaling Glide applied.
        assertEquals(BitmapFactory.decodeFile(listed[1].getPath()).getPixel(0, 0), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertNull(((BitmapDrawable) ((ImageView) page.findViewById(R.id.imgPreview)).getDrawable()).getBitmap());

        viewer.viewPager.setCurrentItem(2);
        assertEquals("3/3", counter(viewer));
    }

    @Test
    public void shareSendsTheCurrentFileWithTheShareText() throws Exception {
        CreationViewActivity viewer = openViewer(1);
        viewer.findViewById(R.id.btn_sharefullgallery).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("file://" + listed[1].getAbsolutePath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(AppConstants.SHARE_TEXT, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteAsksThenCancelKeepsAndDeleteRemovesTheFileItsPageAndItsMediaEntry() throws Exception {
        CreationViewActivity viewer = openViewer(1);
        // Cancel must close the dialog and change nothing: the counter is the same, there is no
        // media-store delete, and the file is still on disk.
        assertFalse(delete(viewer, DialogInterface.BUTTON_NEGATIVE).isShowing());
        assertEquals("2/3", counter(viewer));
        ShadowContentResolver resolver = shadowOf(viewer.getContentResolver());
        assertTrue(resolver.getDeleteStatements().isEmpty());
        assertTrue(listed[1].exists());

        delete(viewer, DialogInterface.BUTTON_POSITIVE);
        assertFalse(listed[1].exists());
        // After index 1 of three is deleted, the viewer stays at index 1, which is now the former
        // third file, so the counter reads "2/2".
        assertEquals("2/2", counter(viewer));
        assertEquals(listed[2].getAbsolutePath(), CreationViewActivity.filePaths[1]);
        ShadowContentResolver.DeleteStatement statement = resolver.getDeleteStatements().get(0);
        assertEquals(1, resolver.getDeleteStatements().size());
        // The media entry is removed by its _data column, matched against the file's canonical
        // path rather than its absolute one.
        assertEquals("_data=?", statement.getWhere());
        assertArrayEquals(new String[]{listed[1].getCanonicalPath()}, statement.getSelectionArgs());
    }

    @Test
    public void withDeleteAlertSetDeleteAsksNothingAndTheLastDeleteClosesTheViewer() throws Exception {
        // With delete_image_alert set to true, delete acts at once and shows no dialog.
        PreferenceManager.getDefaultSharedPreferences(creations.get()).edit().putBoolean("delete_image_alert", true).commit();
        CreationViewActivity viewer = openViewer(0);
        View deleteButton = viewer.findViewById(R.id.btn_deletefullgallery);
        deleteButton.performClick();
        // Robolectric resets the latest dialog between tests, so null here means this click showed
        // none.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("1/2", counter(viewer));
        deleteButton.performClick();
        // Deleting at index 0 keeps position 0, so the counter goes from 1/2 to 1/1. The viewer
        // finishes only when the last image is deleted.
        assertEquals("1/1", counter(viewer));
        assertFalse(viewer.isFinishing());
        deleteButton.performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aMissingFileIsNotDeletedAndSharingItClosesTheViewer() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(creations.get()).edit().putBoolean("delete_image_alert", true).commit();
        CreationViewActivity viewer = openViewer(1);
        // The file is removed from disk while the viewer still lists it. Delete then only shows a
        // toast and touches neither the list nor the media store.
        listed[1].delete();
        viewer.findViewById(R.id.btn_deletefullgallery).performClick();
        assertEquals("Image not found", ShadowToast.getTextOfLatestToast());
        assertEquals("2/3", counter(viewer));
        assertTrue(shadowOf(viewer.getContentResolver()).getDeleteStatements().isEmpty());

        viewer.findViewById(R.id.btn_sharefullgallery).performClick();
        // Sharing a missing file starts nothing and closes the viewer.
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void myCreationsListsAgainOnReturnAndSaysWhenThereIsNone() throws Exception {
        GridView grid = creations.get().findViewById(R.id.grid_creation);
        TextView none = creations.get().findViewById(R.id.txt_noimage);
        assertEquals(View.GONE, none.getVisibility());
        // Each round pauses the gallery, deletes one file and resumes it. The grid count dropping
        // to 2, 1 and then 0 shows that resume reads the folder again, and at zero the no-image
        // text appears.
        for (int left = 2; left >= 0; left--) {
            creations.pause();
            listed[left].delete();
            creations.resume();
            assertEquals(left, grid.getAdapter().getCount());
        }
        assertEquals(View.VISIBLE, none.getVisibility());
    }
}
