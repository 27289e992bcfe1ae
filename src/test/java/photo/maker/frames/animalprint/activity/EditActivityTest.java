/*
 * Drives EditActivity under Robolectric from its first load to the final screen. Each test writes
 * a solid-colour PNG, starts the editor on that file's URI and then clicks, drags and answers the
 * activities the editor starts for a result. It then checks pixels of the bitmaps the editor
 * produces. The helpers chain together: start waits for loading, drag feeds raw touch events,
 * tapRow opens a menu and picks a row, and answer builds a started activity, lets the test act on
 * it and returns its result to the editor. Photos are read back through the static
 * AppState.shapeList.
 */
package photo.maker.frames.animalprint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.maker.frames.animalprint.AdServerRule.await;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.standlib.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Consumer;

import photo.maker.frames.animalprint.R;
import photo.maker.frames.animalprint.ShapeUtils.ShapeData;
import photo.maker.frames.animalprint.StickUtils.ClipArt;
import photo.maker.frames.animalprint.StickUtils.StickerTextView;
import photo.maker.frames.animalprint.utils.AppState;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    /**
     * Fill colour of the photo each test starts with; pixel checks compare against it to tell the
     * photo's own pixels from frame, sticker and text pixels.
     */
    private static final int PHOTO = 0xFFFF9800;
    private EditActivity activity;

    @Before
    public void clearPhotos() {
        // AppState.shapeList is static and outlives a test, so without this a test's index 0 could
        // be a photo left over from an earlier test.
        AppState.shapeList.clear();
    }

    /**
     * Writes a width-by-height bitmap filled with one colour as a lossless PNG into the cache
     * folder and returns the file, so exact pixel checks against color still hold after the editor
     * decodes it; a file of the same name is overwritten.
     */
    private File image(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void start(File photo) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("FINAL_URI", Uri.fromFile(photo).toString());
        activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // Loading ends asynchronously, so the test waits until the effect list has an adapter or a
        // toast has been shown, the path an unreadable file takes; asserting await's result makes
        // a timeout fail the test.
        assertTrue(await(() -> activity.effectRecycler.getAdapter() != null || ShadowToast.shownToastCount() > 0));
    }

    private Bitmap photo(int index) {
        // The cut photo is the background of the shape's ImageView, so this is the bitmap the mask
        // and effect checks read; index follows AppState.shapeList order.
        return ((BitmapDrawable) AppState.shapeList.get(index).getImageView().getBackground()).getBitmap();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and metaState is 0; the event goes straight to
        // this view, not through the window, so only the view and its children see it.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void drag(View view, float dx, float dy) {
        // Every gesture starts at (20, 20) in the view's own coordinates; with dx and dy both 0
        // the move and up land where the down was, so drag(view, 0, 0) acts as a tap.
        touch(view, MotionEvent.ACTION_DOWN, 20, 20);
        touch(view, MotionEvent.ACTION_MOVE, 20 + dx, 20 + dy);
        touch(view, MotionEvent.ACTION_UP, 20 + dx, 20 + dy);
    }

    private void tapPhoto(int index) {
        // Child 0 of editLayout is there even with no photo (an unreadable file leaves one child),
        // so photo index 0 is child 1 and index 2 is child 3.
        drag(activity.editLayout.getChildAt(index + 1), 0, 0);
    }

    private void tapRow(int menuButton, RecyclerView list, int position) {
        activity.findViewById(menuButton).performClick();
        // Idling lets the list shown by the menu button lay out; findViewHolderForAdapterPosition
        // gives null for a position not laid out, and the click would then throw.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static boolean controlsShown(View overlay) {
        // The opacity button of a photo or sticker overlay is used as the sign for all of its
        // controls: they count as shown when it is VISIBLE.
        return overlay.findViewById(R.id.sticker_opacity).getVisibility() == View.VISIBLE;
    }

    /** Answers the activity the editor started for a result with what the started activity returns. */
    private <T extends Activity> T answer(Class<T> type, Consumer<T> use) {
        // Takes the editor's next pending start-for-result off the queue; the class check fails
        // the test if the editor started something else.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // Built with the editor's own intent and idled before use runs, so its views and lists are
        // ready to click.
        T answering = Robolectric.buildActivity(type, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        use.accept(answering);
        // Whatever result code and intent the answering activity set, including none, reach the
        // editor's onActivityResult unchanged.
        shadowOf(activity).receiveResult(started.intent, shadowOf(answering).getResultCode(), shadowOf(answering).getResultIntent());
        return answering;
    }

    private void addPhoto(File file) {
        activity.addMenuButton.performClick();
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery pick is answered directly with RESULT_OK and the file's URI; no picker
        // activity is built.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The crop screen gets no input, so the test takes its default crop:
        // addPicksCropsAndAddsASecondPhoto expects a 300 by 200 picture to come back 200 by 200.
        answer(CropImageActivity.class, crop -> { });
    }

    private void addSticker(int category, int position) {
        activity.stickerMenuButton.performClick();
        // category counts from 1, so category 2 clicks the second category tab.
        answer(SmileyActivity.class, smiley -> {
            ((ViewGroup) smiley.findViewById(R.id.layout_smiley_categories)).getChildAt(category - 1).performClick();
            // Idling lets the grid fill with the chosen category's stickers before the item click.
            shadowOf(Looper.getMainLooper()).idle();
            GridView grid = smiley.findViewById(R.id.grid_smiley);
            // position is passed as both the adapter position and the row id.
            grid.performItemClick(grid.getChildAt(position), position, position);
        });
    }

    private static View rowItem(Activity screen, int row, int position) {
        // Each style, colour and pattern row is a HorizontalScrollView whose only child holds the
        // row's items, so position indexes that inner layout.
        return ((ViewGroup) ((HorizontalScrollView) screen.findViewById(row)).getChildAt(0)).getChildAt(position);
    }

    private TextView addText(Consumer<AddtextActivity> choose) {
        activity.textMenuButton.performClick();
        answer(AddtextActivity.class, addText -> {
            choose.accept(addText);
            // After choose has picked options, the done menu item ends AddtextActivity, and answer
            // hands its result back to the editor.
            addText.onOptionsItemSelected(new RoboMenuItem(R.id.addtext_done));
        });
        // The new text is taken as the last child of stickerLayout, a StickerTextView whose first
        // child is the TextView the tests check.
        StickerTextView sticker = (StickerTextView) activity.stickerLayout.getChildAt(activity.stickerLayout.getChildCount() - 1);
        return (TextView) sticker.getChildAt(0);
    }

    @Test
    public void opensWithThePhotoCutToTheFirstMaskOnTheFirstFrame() throws Exception {
        start(image("photo.png", 400, 400, PHOTO));
        // The pixel expected at (1, 1) of the first frame; frameTapChangesTheFrame expects a
        // different one for frame 1.
        assertEquals(0xFFC62828, ((BitmapDrawable) activity.frameImage.getDrawable()).getBitmap().getPixel(1, 1));
        // Two children: the one present before any photo, and the single photo.
        assertEquals(2, activity.editLayout.getChildCount());
        assertEquals(PHOTO, photo(0).getPixel(200, 200));
        // On the 400 by 400 photo, the first mask keeps the centre and (80, 80) but clears (2, 2).
        assertEquals(0, Color.alpha(photo(0).getPixel(2, 2)));
        assertEquals(PHOTO, photo(0).getPixel(80, 80));
    }

    @Test
    public void frameTapChangesTheFrame() throws Exception {
        start(image("photo.png", 400, 400, PHOTO));
        tapRow(R.id.btn_frameNAVMENU, activity.frameRecycler, 1);
        assertEquals(0xFF2E7D32, ((BitmapDrawable) activity.frameImage.getDrawable()).getBitmap().getPixel(1, 1));
    }

    @Test
    public void shapeTapRecutsTheSelectedPhoto() throws Exception {
        start(image("photo.png", 400, 400, PHOTO));
        // A shape tap only recuts a selected photo, so the photo is tapped first.
        tapPhoto(0);
        tapRow(R.id.btn_shapeNAVMENU, activity.shapeRecycler, 1);
        assertEquals(1, AppState.shapeList.get(0).getShapeIndex());
        // Mask 1 clears (80, 80), which mask 0 kept, yet keeps (200, 40) at the full photo colour.
        assertEquals(0, Color.alpha(photo(0).getPixel(80, 80)));
        assertEquals(PHOTO, photo(0).getPixel(200, 40));
    }

    @Test
    public void effectTapFiltersTheSelectedPhotoInsideItsMask() throws Exception {
        start(image("photo.png", 400, 400, PHOTO));
        tapPhoto(0);
        tapRow(R.id.btn_effectNAVMENU, activity.effectRecycler, 0);
        // Effect 0 is expected to give a gray: a pixel unlike the photo colour with equal red and
        // blue, while (2, 2) stays transparent, so the mask survives the filter.
        int gray = photo(0).getPixel(200, 200);
        assertNotEquals(PHOTO, gray);
        assertEquals(Color.red(gray), Color.blue(gray));
        assertEquals(0, Color.alpha(photo(0).getPixel(2, 2)));
    }

    @Test
    public void opacityControlShowsTheBarThatSetsThePhotosAlpha() throws Exception {
        start(image("photo.png", 400, 400, PHOTO));
        tapPhoto(0);
        // Child 1 is photo 0's overlay; its opacity button swaps the nav menu for the opacity bar.
        activity.editLayout.getChildAt(1).findViewById(R.id.sticker_opacity).performClick();
        assertEquals(View.VISIBLE, activity.opacityLayout.getVisibility());
        assertEquals(View.GONE, activity.navMenuLayout.getVisibility());
        ((SeekBar) activity.findViewById(R.id.seekbar_opacity_shape)).setProgress(100);
        // Progress 100 must give background alpha 100, so the bar's progress is used as the alpha
        // with no scaling.
        assertEquals(100, AppState.shapeList.get(0).getImageView().getBackground().getAlpha());
    }

    @Test
    public void addPicksCropsAndAddsASecondPhoto() throws Exception {
        start(image("photo.png", 400, 400, PHOTO));
        // Both storage permissions are granted in advance so that the add button starts the pick
        // instead of asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        addPhoto(image("second.png", 300, 200, Color.CYAN));
        // Three children: the one there from the start, the first photo and the new one, which is
        // AppState.shapeList index 1.
        assertEquals(3, activity.editLayout.getChildCount());
        Bitmap added = AppState.shapeList.get(1).getOriginalBitmap();
        // The untouched crop turns 300 by 200 into 200 by 200, a square the size of the shorter
        // side; HomeActivityTest sees 120 by 80 give 80 in the same way.
        assertEquals(200, added.getWidth());
        assertEquals(200, added.getHeight());
        assertEquals(Color.CYAN, photo(1).getPixel(100, 100));
    }

    @Test
    public void aFourthPhotoIsRefused() throws Exception {
        start(image("photo.png", 400, 400, PHOTO));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        addPhoto(image("second.png", 300, 200, Color.CYAN));
        addPhoto(image("third.png", 200, 200, Color.MAGENTA));
        // With three photos in place, this add must only toast: no start-for-result, and the
        // layout stays at four children, one plus three photos.
        activity.addMenuButton.performClick();
        assertEquals("Sorry, you can't add more than 3 photos", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(4, activity.editLayout.getChildCount());
    }

    @Test
    public void shapeAndEffectMenusNeedASelectedPhoto() throws Exception {
        start(image("photo.png", 400, 400, PHOTO));
        // With no photo tapped, both menus only toast: the count reaches 2 and neither menu layout
        // is shown.
        activity.shapeMenuButton.performClick();
        assertEquals("Please Tap to Select Image", ShadowToast.getTextOfLatestToast());
        activity.effectMenuButton.performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(View.GONE, activity.shapeMenuLayout.getVisibility());
        assertEquals(View.GONE, activity.effectMenuLayout.getVisibility());
    }

    @Test
    public void stickerPickedInSmileyActivityAppears() throws Exception {
        start(image("photo.png", 400, 400, PHOTO));
        addSticker(2, 1);
        ClipArt clipArt = (ClipArt) activity.stickerLayout.getChildAt(0);
        // The pixel expected at (48, 48) of category 2, item 1, is the same colour
        // confirmYesShowsTheComposedImageOnTheFinalScreen later counts in the composed image.
        assertEquals(0xFFEF6C00, ((BitmapDrawable) clipArt.getChildAt(0).getBackground()).getBitmap().getPixel(48, 48));
    }

    @Test
    public void unknownStickerCategoryAddsNothing() throws Exception {
        start(image("photo.png", 400, 400, PHOTO));
        activity.stickerMenuButton.performClick();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The result goes straight back without running SmileyActivity; the category name "9" is
        // expected to add no sticker.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("CATAGORY_NAME", "9"));
        assertEquals(0, activity.stickerLayout.getChildCount());
    }

    @Test
    public void textFromAddtextAppearsWithItsFontColourGradientOrPattern() throws Exception {
        start(image("photo.png", 400, 400, PHOTO));
        // A one-element array lets the lambda store the swatch colour, since a lambda can only
        // capture effectively final locals.
        int[] colour = new int[1];
        TextView plain = addText(addText -> {
            rowItem(addText, R.id.hscrollview_style, 1).performClick();
            View swatch = rowItem(addText, R.id.hscrollview_color, 2);
            // Each colour swatch carries its colour int as its tag, read before the click.
            colour[0] = (int) swatch.getTag();
            swatch.performClick();
        });
        // Nothing is typed in choose, yet the text is expected to read "hello".
        assertEquals("hello", plain.getText().toString());
        assertEquals(colour[0], plain.getCurrentTextColor());
        // assertSame needs the text to carry the very Typeface instance createFromAsset returns
        // for "style/" plus AppState.fontFiles[1], the font style 1 picks.
        assertSame(Typeface.createFromAsset(activity.getAssets(), "style/" + AppState.fontFiles[1]), plain.getTypeface());
        // Each addText call adds one more sticker; the rainbow button should put a LinearGradient
        // and pattern 3 a BitmapShader on the text paint.
        TextView gradient = addText(addText -> addText.findViewById(R.id.btn_rainbowcolorADDTEXT).performClick());
        assertTrue(gradient.getPaint().getShader() instanceof LinearGradient);
        TextView pattern = addText(addText -> rowItem(addText, R.id.hscrollview_pattern, 3).performClick());
        assertTrue(pattern.getPaint().getShader() instanceof BitmapShader);
    }

    /**
     * Scans every column and row for pixels exactly equal to color, so a w by h image costs w*h
     * reads; 0 means the colour is absent.
     */
    private static int count(Bitmap bitmap, int color) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                count += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void confirmYesShowsTheComposedImageOnTheFinalScreen() throws Exception {
        start(image("photo.png", 400, 400, PHOTO));
        addSticker(2, 1);
        drag(activity.stickerLayout.getChildAt(0), 150, 0);
        int[] colour = new int[1];
        addText(addText -> {
            View swatch = rowItem(addText, R.id.hscrollview_color, 2);
            colour[0] = (int) swatch.getTag();
            swatch.performClick();
        });
        activity.confirmButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button of the confirm dialog composes the image into AppState.finalBitmap
        // and starts the final screen; idling runs posted work before the checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap composed = AppState.finalBitmap;
        // The composed image is as wide as editLayout and must hold frame, photo, sticker and text
        // colours, each found at least once.
        assertEquals(activity.editLayout.getWidth(), composed.getWidth());
        assertTrue(count(composed, 0xFFC62828) > 0);
        assertTrue(count(composed, PHOTO) > 0);
        assertTrue(count(composed, 0xFFEF6C00) > 0);
        assertTrue(count(composed, colour[0]) > 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        FinalActivity finalScreen = Robolectric.buildActivity(FinalActivity.class, next).setup().get();
        // assertSame, not sameAs: the final screen must show the very bitmap object stored in
        // AppState.finalBitmap.
        assertSame(composed, ((BitmapDrawable) ((ImageView) finalScreen.findViewById(R.id.img_next)).getDrawable()).getBitmap());
    }

    @Test
    public void tappingEmptySpaceHidesEveryControl() throws Exception {
        start(image("photo.png", 400, 400, PHOTO));
        addSticker(1, 0);
        View shape = activity.editLayout.getChildAt(1);
        View sticker = activity.stickerLayout.getChildAt(0);
        tapPhoto(0);
        // The photo overlay is selected by its tap, the sticker by a 100-pixel drag, so both show
        // controls before the empty-space click.
        drag(sticker, 100, 0);
        assertTrue(controlsShown(shape) && controlsShown(sticker));
        // A click on editLayout itself, not on a child, must hide both overlays' controls and
        // bring back the nav menu.
        activity.editLayout.performClick();
        assertTrue(!controlsShown(shape) && !controlsShown(sticker));
        assertEquals(View.VISIBLE, activity.navMenuLayout.getVisibility());
    }

    @Test
    public void stickersMoveAndResize() throws Exception {
        start(image("photo.png", 400, 400, PHOTO));
        addSticker(1, 0);
        View sticker = activity.stickerLayout.getChildAt(0);
        float x = sticker.getX();
        drag(sticker, 60, 0);
        // The view should move by the drag's 60 pixels, within half a pixel.
        assertEquals(x + 60, sticker.getX(), 0.5);
        drag(sticker.findViewById(R.id.sticker_resize), 40, 30);
        // A 40 by 30 drag on the resize handle gives 240 by 230, so the sticker starts at 200 by
        // 200 and grows by the drag distance.
        assertEquals(240, sticker.getLayoutParams().width);
        assertEquals(230, sticker.getLayoutParams().height);
    }

    @Test
    public void unreadableImageShowsAnError() throws Exception {
        // The file is never written, so loading fails. getLatestDialog must not be null here, so a
        // dialog was shown while loading and is expected to be closed.
        start(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png"));
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.editLayout.getChildCount());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
