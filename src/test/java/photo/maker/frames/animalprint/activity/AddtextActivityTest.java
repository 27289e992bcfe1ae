/*
 * Tests the add-text screen through its views: the text dialog, the font row, colour swatches,
 * gradient buttons, the pattern row, and the result Intent returned by the done menu item. Every
 * test starts from a freshly set-up activity whose preview shows "hello", and checks the preview's
 * paint, colour and shader after each tap. The final-state tests read the Intent extras to show
 * which choice wins when gradients, colours and patterns are picked in sequence.
 */
package photo.maker.frames.animalprint.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import photo.maker.frames.animalprint.R;
import photo.maker.frames.animalprint.utils.AppState;
import photo.maker.frames.animalprint.utils.ColorPalettes;

@RunWith(RobolectricTestRunner.class)
public class AddtextActivityTest {
    private AddtextActivity activity;
    private TextView preview;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(AddtextActivity.class).setup().get();
        preview = activity.findViewById(R.id.txt_previewtext);
    }

    private View click(int id) {
        View view = activity.findViewById(id);
        view.performClick();
        return view;
    }

    /**
     * Each horizontal scroll view has one child, the row that holds the items, so the items are
     * that row's children.
     */
    private ViewGroup row(int scrollViewId) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(scrollViewId)).getChildAt(0);
    }

    /**
     * Fonts are told apart by the width they give "hello" at the preview's text size, using the
     * asset named in AppState.fontFiles. The 0.01 tolerance in the tests absorbs float error.
     */
    private float widthIn(int font) {
        Paint paint = new Paint(preview.getPaint());
        paint.setTypeface(Typeface.createFromAsset(activity.getAssets(), "style/" + AppState.fontFiles[font]));
        return paint.measureText("hello");
    }

    /**
     * The add button shows an AlertDialog, and the latest dialog is that one.
     */
    private AlertDialog openDialog() {
        click(R.id.btn_addnewtext);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idles the main looper after the click, so work the button posts, such as reopening the
     * dialog, has run before the test looks.
     */
    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fires the done menu item and requires the activity to have finished with RESULT_OK before
     * returning the result Intent.
     */
    private Intent done() {
        shadowOf(activity).clickMenuItem(R.id.addtext_done);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void opensWithHelloInTheFirstFont() {
        assertEquals("hello", preview.getText().toString());
        assertEquals(widthIn(0), preview.getPaint().measureText("hello"), 0.01);
        // Comparing against font 1 as well shows that the width check really distinguishes fonts.
        assertNotEquals(widthIn(1), preview.getPaint().measureText("hello"), 0.01);
    }

    @Test
    public void addDialogOkSetsThePreview() {
        AlertDialog dialog = openDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edt_addtext)).setText("Purr");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertEquals("Purr", preview.getText().toString());
    }

    @Test
    public void emptyTextSetsTheErrorAndReopensTheDialogCancelClosesIt() {
        AlertDialog dialog = openDialog();
        EditText field = dialog.findViewById(R.id.edt_addtext);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // An empty OK sets the field's error and shows a new dialog instance, so the test must
        // fetch the latest dialog to reach it. Cancel then leaves the preview at "hello".
        assertEquals("* Text Required", field.getError().toString());
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());

        press(again, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(again.isShowing());
        assertEquals("hello", preview.getText().toString());
    }

    @Test
    public void styleRowShowsOneStylePerFontAndATapSetsThatFont() {
        click(R.id.btn_setstyletext);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hscrollview_style).getVisibility());
        ViewGroup styles = row(R.id.hscrollview_style);
        assertEquals(AppState.fontFiles.length, styles.getChildCount());
        // Every item carries the label "Style", so the chosen font is checked by width rather than
        // by text.
        assertEquals("Style", ((TextView) styles.getChildAt(2)).getText().toString());
        styles.getChildAt(2).performClick();
        assertEquals(widthIn(2), preview.getPaint().measureText("hello"), 0.01);
    }

    @Test
    public void colorButtonShowsThePaletteAndASwatchSetsTheTextColor() {
        click(R.id.btn_setcolortext);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_colorplatteADDTEXT).getVisibility());
        row(R.id.hscrollview_color).getChildAt(2).performClick();
        // Swatch positions follow the order of ColorPalettes.getColors, so item 2 gives the list's
        // third colour.
        assertEquals((int) ColorPalettes.getColors().get(2), preview.getCurrentTextColor());
    }

    @Test
    public void multiColorButtonOpensTheGradientsAndOneShadesTheText() {
        click(R.id.btn_setcolortext);
        click(R.id.btn_multicolorcolorselectADDTEXT);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_multicolorplatteADDTEXT).getVisibility());
        // Opening the gradients hides the single-colour palette.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_colorplatteADDTEXT).getVisibility());
        click(R.id.btn_redbluecolorADDTEXT);
        assertTrue(preview.getPaint().getShader() instanceof LinearGradient);
    }

    @Test
    public void patternRowShowsTheFiftyTwoPatternsAndATapFillsTheText() {
        click(R.id.btn_setpatterntext);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hscrollview_pattern).getVisibility());
        ViewGroup patterns = row(R.id.hscrollview_pattern);
        assertEquals(52, patterns.getChildCount());
        assertEquals(32, ((ImageView) patterns.getChildAt(51)).getDrawable().getIntrinsicWidth());
        patterns.getChildAt(4).performClick();
        assertTrue(preview.getPaint().getShader() instanceof BitmapShader);
    }

    @Test
    public void doneReturnsTheChoices() {
        // Pattern 3 is chosen first and then the teal-pink gradient. The result shows the later
        // gradient winning: shader position 10, pattern off, and colour 0.
        row(R.id.hscrollview_style).getChildAt(1).performClick();
        row(R.id.hscrollview_pattern).getChildAt(3).performClick();
        click(R.id.btn_tealpinkcolorADDTEXT);
        Intent result = done();
        assertEquals("hello", result.getStringExtra("TEXT"));
        assertEquals(1, result.getIntExtra("TEXT_TYPEFACE_POS", -1));
        assertEquals(0, result.getIntExtra("TEXT_COLOR", -1));
        assertEquals(10, result.getIntExtra("TEXT_SHADER_POS", -1));
        assertTrue(result.getBooleanExtra("TEXT_SHADER_ENABLED", false));
        assertFalse(result.getBooleanExtra("TEXT_PATTERN_ENABLED", true));
    }

    @Test
    public void colorAfterAGradientClearsTheShader() {
        click(R.id.btn_rainbowcolorADDTEXT);
        // A swatch tapped after the rainbow gradient removes the shader from the paint and turns
        // the shader flag off in the result.
        row(R.id.hscrollview_color).getChildAt(3).performClick();
        assertNull(preview.getPaint().getShader());
        Intent result = done();
        assertEquals((int) ColorPalettes.getColors().get(3), result.getIntExtra("TEXT_COLOR", 0));
        assertFalse(result.getBooleanExtra("TEXT_SHADER_ENABLED", true));
    }

    @Test
    public void patternAfterAGradientTurnsTheGradientOff() {
        click(R.id.btn_cyanbluecolorADDTEXT);
        // The reverse order: a pattern tapped after a gradient replaces it with a bitmap shader
        // and records pattern position 7.
        row(R.id.hscrollview_pattern).getChildAt(7).performClick();
        assertTrue(preview.getPaint().getShader() instanceof BitmapShader);
        Intent result = done();
        assertTrue(result.getBooleanExtra("TEXT_PATTERN_ENABLED", false));
        assertEquals(7, result.getIntExtra("TEXT_PATTERN_POS", -1));
        assertFalse(result.getBooleanExtra("TEXT_SHADER_ENABLED", true));
    }

    @Test
    public void backReturnsCanceled() {
        // Back finishes the screen with RESULT_CANCELED instead of returning the choices.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
