/*
 * Text overlay built on a resizable StickerView around a TextView. The text is centred and
 * auto-sized uniformly, so resizing the overlay with its handle rescales the text. Colour and
 * typeface go straight to the TextView. Patterns and gradients go through setShader. Opacity fades
 * the whole view, because a TextView has no background for the inherited setOpacity to use.
 */
package photo.maker.frames.animalprint.StickUtils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.v4.widget.TextViewCompat;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import photo.maker.frames.animalprint.utils.AppState;
import photo.maker.frames.animalprint.utils.ColorPalettes;

/**
 * A text sticker: the text sized to fill the sticker, in a colour, or filled with a gradient or
 * a tiled pattern from the add-text screen.
 */
public class StickerTextView extends StickerView {

    public StickerTextView(Context context, SeekBar opacitySeekBar, LinearLayout opacityLayout, LinearLayout navMenu, LinearLayout shapeMenu, LinearLayout frameMenu, LinearLayout effectMenu) {
        super(context, new TextView(context), true, opacitySeekBar, opacityLayout, navMenu, shapeMenu, frameMenu, effectMenu);
        text().setGravity(Gravity.CENTER);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(text(), TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }

    private TextView text() {
        return (TextView) mainView;
    }

    public void settext(String text) {
        text().setText(text);
    }

    public void settextcolor(int color) {
        text().setTextColor(color);
    }

    public void settypeface(Typeface typeface) {
        text().setTypeface(typeface);
    }

    /**
     * When enabled, fills the text with the pattern at patternPos in AppState.patterns, tiled.
     */
    public void setshader(int patternPos, boolean enabled) {
        // When disabled, nothing changes and any shader set earlier stays. AppState.patterns must
        // already hold the entry, or get throws; the resource is decoded at full size on every
        // call.
        if (enabled) {
            setShader(new BitmapShader(BitmapFactory.decodeResource(getResources(), AppState.patterns.get(patternPos).getResId()), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
    }

    /**
     * When enabled, fills the text with the gradient at gradientPos, in the add-text screen's order.
     */
    public void setColorCombinationShaderAddText(int gradientPos, boolean enabled) {
        if (enabled) {
            // The array order must match the add-text screen's gradient list, so gradientPos runs
            // from 0 to 13.
            int[][] gradients = {ColorPalettes.getRainbowColors(), ColorPalettes.getYellowOrangeColors(), ColorPalettes.getRedBlueColors(),
                    ColorPalettes.getOrangePinkColors(), ColorPalettes.getTealGreyColors(), ColorPalettes.getCyanBlueColors(),
                    ColorPalettes.getYellowGreenColors(), ColorPalettes.getLightBlueGreenColors(), ColorPalettes.getDeepOrangeBlueGreyColors(),
                    ColorPalettes.getDeepOrangePurpleColors(), ColorPalettes.getTealPinkColors(), ColorPalettes.getPurpleOrangeColors(),
                    ColorPalettes.getTealLightBlueColors(), ColorPalettes.getCyanLightGreenColors()};
            // A vertical gradient over 150 pixels, with colours spaced evenly because the
            // positions are null, and mirrored beyond that. On taller text the colours run back:
            // at y = 225 the text shows the colour from y = 75.
            setShader(new LinearGradient(0, 0, 0, 150, gradients[gradientPos], null, Shader.TileMode.MIRROR));
        }
    }

    // The shader gives the colour; the text colour is made opaque so that its alpha does not hide it.
    private void setShader(Shader shader) {
        text().setTextColor(Color.BLACK);
        // The shader stays on the paint until another one replaces it. A later settextcolor then
        // only changes the alpha the shader is drawn with.
        text().getPaint().setShader(shader);
        text().invalidate();
    }

    @Override
    protected void setOpacity(int alpha) {
        // Progress from 0 to 255 becomes a view alpha from 0 to 1; for example, 128 gives about
        // 0.5.
        mainView.setAlpha(alpha / 255f);
    }
}
