/*
 * Tests HomeActivity as the launcher screen: each test finds it through the manifest's
 * MAIN/LAUNCHER entry, clicks its buttons and follows the intents it starts. The start flow runs
 * pick, crop and editor in order, delivering each result by hand, and ends with pixel checks on
 * the editor's first shaped photo. Other tests cover the permission refusal, the screens behind
 * the other buttons, the ad grid, whose list and click reports go through the rule's server, and
 * the exit dialog.
 */
package photo.maker.frames.animalprint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.maker.frames.animalprint.AdServerRule.await;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import photo.maker.frames.animalprint.AdServerRule;
import photo.maker.frames.animalprint.MitUtils.MoreAppsActivity;
import photo.maker.frames.animalprint.R;
import photo.maker.frames.animalprint.utils.AppState;

import com.standlib.crop.CropImageActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Both storage permissions: granted before the start flow, refused in the denial test.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * The rule's server answers the app's ad requests; gridAdTapCountsTheClickAndOpensTheStorePage
     * reads its click counts.
     */
    @Rule
    public AdServerRule ads = new AdServerRule();

    /**
     * The activity that the manifest's MAIN/LAUNCHER intent names, started with that intent.
     */
    private static HomeActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Fails the test if the launcher entry does not resolve to HomeActivity; the activity is
        // then built with that same intent.
        assertEquals(HomeActivity.class.getName(), app.getPackageManager().resolveActivity(main, 0).activityInfo.name);
        return Robolectric.buildActivity(HomeActivity.class, main).setup().get();
    }

    private static Class<?> startedClass(Intent intent) throws ClassNotFoundException {
        // Loads the class an explicit intent names so it can be compared with a class literal; a
        // name not on the classpath throws ClassNotFoundException.
        return Class.forName(intent.getComponent().getClassName());
    }

    @Test
    public void startPicksCropsAndOpensTheEditorWithThePhotoInItsShape() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        HomeActivity home = launch();
        home.findViewById(R.id.btn_start).performClick();
        ShadowActivity shadowHome = shadowOf(home);
        Intent pick = shadowHome.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The start button must open the picker for any image type.
        assertEquals("image/*", pick.getType());

        // A 120 by 80 one-colour picture in the files folder is returned as the picked photo.
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 120, 60));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowHome.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        Intent crop = shadowHome.getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class, startedClass(crop));
        // The crop screen is only created, not started or resumed, and its default result is
        // handed back to home.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
        shadowHome.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // After the crop result, home starts the editor with a plain start, not for a result.
        Intent edit = shadowHome.getNextStartedActivity();
        assertEquals(EditActivity.class, startedClass(edit));
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        ViewGroup editLayout = editor.findViewById(R.id.relative_edit);
        // Loading ends asynchronously; two children means the photo has joined the child present
        // from the start.
        assertTrue(await(() -> editLayout.getChildCount() == 2));
        Bitmap shaped = ((BitmapDrawable) AppState.shapeList.get(0).getImageView().getBackground()).getBitmap();
        // The 120 by 80 photo comes out 80 wide, its shorter side; the centre keeps the photo
        // colour while corner (0, 0) is cut away.
        assertEquals(80, shaped.getWidth());
        assertEquals(Color.rgb(200, 120, 60), shaped.getPixel(40, 40));
        assertEquals(Color.TRANSPARENT, shaped.getPixel(0, 0));
    }

    @Test
    public void startWithPermissionDeniedOpensNothing() {
        HomeActivity home = launch();
        home.findViewById(R.id.btn_start).performClick();
        assertEquals(200, shadowOf(home).getLastRequestedPermission().requestCode);
        // The shadow records the permission request as a started ACTION_REQUEST_PERMISSIONS
        // intent, which this check also takes off the queue.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        home.onRequestPermissionsResult(200, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // With both permissions refused, nothing more may be started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void myCreationsAndMoreAppsOpenTheirScreens() throws Exception {
        HomeActivity home = launch();
        home.findViewById(R.id.btn_mycreation).performClick();
        assertEquals(CreationActivity.class, startedClass(shadowOf(home).getNextStartedActivity()));
        home.findViewById(R.id.btn_moreapps).performClick();
        assertEquals(MoreAppsActivity.class, startedClass(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void gridAdTapCountsTheClickAndOpensTheStorePage() throws Exception {
        HomeActivity home = launch();
        GridView grid = home.findViewById(R.id.grid_ads);
        // The grid fills only after the ad list arrives from the server, so the test waits for
        // three items.
        assertTrue(await(() -> grid.getChildCount() == 3));
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // Tapping item 2 must open the store page for that ad's package through a market: URI.
        assertEquals("market://details?id=com.example.redracer", shadowOf(home).getNextStartedActivity().getData().toString());
        // The click report arrives in the background; its key, the app's package, " -> " and the
        // clicked package, matches how the server's updatecount.php handler joins frompackagename
        // and clickedpackagename.
        assertTrue(await(() -> ads.server.clickCounts.containsKey(home.getPackageName() + " -> com.example.redracer")));
    }

    @Test
    public void backShowsTheExitDialogAndYesClosesTheApp() {
        HomeActivity home = launch();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Back only opens the exit dialog; the activity finishes once its yes button is clicked.
        assertFalse(home.isFinishing());
        dialog.findViewById(R.id.btn_yes_backadsdialog).performClick();
        assertTrue(home.isFinishing());
    }
}
