/*
 * Builds a text-styling screen: the user enters text and styles its preview with a font, a solid
 * color, a vertical color gradient or a tiled bitmap pattern, and the choices are returned to the
 * caller as an Intent result. onCreate binds views, then builds three horizontal pickers from
 * AppState.fontFiles, ColorPalettes.getColors() and AppState.patterns, which initPatterns fills
 * first. The tool buttons switch which picker is visible, and each picker tap updates previewText
 * along with the fields that the Done menu item later copies into the result. The gradient
 * swatches, the pattern picker and applyTextColor each leave gradientActive and patternActive with
 * at most one of them true.
 */
package photo.maker.frames.animalprint.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import photo.maker.frames.animalprint.R;
import photo.maker.frames.animalprint.ShapeUtils.PatternItem;
import photo.maker.frames.animalprint.utils.AppState;
import photo.maker.frames.animalprint.utils.ColorPalettes;

public class AddtextActivity extends AppCompatActivity implements View.OnClickListener{
    LinearLayout colorPaletteLayout,multiColorLayout;
    ImageView backColorButton,backMultiColorButton,multiColorSelectButton;
    HorizontalScrollView colorScrollView,styleScrollView,patternScrollView;
    ImageView addTextButton,styleButton,colorButton,patternButton;
    TextView previewText;
    ImageView colorRainbowButton,colorYellowOrangeButton,colorRedBlueButton,colorOrangePinkButton,
            colorTealGreyButton,colorCyanBlueButton,colorYellowGreenButton,colorLtBlueGreenButton,colorDpOrangeBlueGreyButton,
            colorDpOrangePurpleButton,colorTealPinkButton,colorPurpleOrangeButton, colorTealLightBlueButton,colorCyanLightGreenButton;
    EditText textInput;
    /**
     * These four values start at 0 and are only overwritten by taps. The Done item sends them even
     * when their feature is off, so the matching enabled flag decides which one applies.
     */
    int textColor,fontIndex,patternIndex,gradientIndex;
    /**
     * Set only when the add-text dialog's OK is pressed with non-empty input. Choosing a pattern
     * writes this value back into the preview, so the preview shows "hello" after a pattern tap if
     * no text was ever entered.
     */
    String currentText="hello";
    /**
     * After any gradient tap, pattern tap or color tap, at most one of these is true. A color tap
     * clears both.
     */
    boolean gradientActive=false,patternActive=false;
    Activity activity;
    AdRequest adRequest;
    AdView bannerAd;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full screen.

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must come before bindViews, because findViewById can only find views once the layout has
        // been inflated.
        setContentView(R.layout.activity_addtext);
        bindViews();

        activity = this;
        adRequest = new AdRequest.Builder().build();

        // Relies on bannerAd from bindViews and adRequest from the previous line, so it cannot
        // move above either.
        loadAd();
        setupFontPicker();
        setupColorPicker();
        // initPatterns must run before setupPatternPicker, which makes one thumbnail per entry in
        // AppState.patterns. With the list still empty, the pattern row would have no items.
        initPatterns();
        setupPatternPicker();

        // toolbar comes from bindViews. The title, color and icon are only applied when an action
        // bar actually exists after this call.
        setSupportActionBar(toolbar);
        if ( getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("ADD TEXT");
            toolbar.setTitleTextColor(Color.BLACK);
            toolbar.setNavigationIcon(ContextCompat.getDrawable(getApplicationContext(),R.drawable.ic_back_black_addtext));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishing without setResult gives the caller RESULT_CANCELED, so none of the
                    // styling is returned.
                    finish();
                }
            });
        }

        // Matches fontIndex's default of 0 so that the preview and the reported typeface agree
        // before any tap. It expects at least one entry in fontFiles, because onCreate has no try
        // block to absorb an index error.
        previewText.setTypeface(Typeface.createFromAsset(getAssets(),"style/" + AppState.fontFiles[0]));

    }

    /**
     * Looks up every view and routes 21 buttons to this activity's onClick: 14 gradient swatches,
     * four tool buttons, and three buttons that move between the single and multi color palettes.
     * The dynamically built picker items get their own listeners elsewhere.
     */
    private void bindViews(){

        bannerAd = findViewById(R.id.banner_adView);
        toolbar = findViewById(R.id.addtext_toolbar);

        colorPaletteLayout = findViewById(R.id.layout_colorplatteADDTEXT);
        multiColorLayout = findViewById(R.id.layout_multicolorplatteADDTEXT);
        backColorButton = findViewById(R.id.btn_backcolorplatterADDTEXT);
        backMultiColorButton = findViewById(R.id.btn_backmulticolorplatterADDTEXT);
        multiColorSelectButton = findViewById(R.id.btn_multicolorcolorselectADDTEXT);
        colorRainbowButton = findViewById(R.id.btn_rainbowcolorADDTEXT);
        colorYellowOrangeButton = findViewById(R.id.btn_yelloworangecolorADDTEXT);
        colorRedBlueButton = findViewById(R.id.btn_redbluecolorADDTEXT);
        colorOrangePinkButton = findViewById(R.id.btn_orangepinkcolorADDTEXT);
        colorTealGreyButton = findViewById(R.id.btn_tealgreycolorADDTEXT);
        colorCyanBlueButton = findViewById(R.id.btn_cyanbluecolorADDTEXT);
        colorYellowGreenButton = findViewById(R.id.btn_yellowgreencolorADDTEXT);
        colorLtBlueGreenButton = findViewById(R.id.btn_ltbluegreencolorADDTEXT);
        colorDpOrangeBlueGreyButton= findViewById(R.id.btn_dporangebluegreycolorADDTEXT);
        colorDpOrangePurpleButton= findViewById(R.id.btn_dporangepurplecolorADDTEXT);
        colorTealPinkButton= findViewById(R.id.btn_tealpinkcolorADDTEXT);
        colorPurpleOrangeButton= findViewById(R.id.btn_purpleorangecolorADDTEXT);
        colorTealLightBlueButton= findViewById(R.id.btn_teallightbluecolorADDTEXT);
        colorCyanLightGreenButton= findViewById(R.id.btn_cyanlightgreencolorADDTEXT);

        colorRainbowButton.setOnClickListener(this);
        colorYellowOrangeButton.setOnClickListener(this);
        colorRedBlueButton.setOnClickListener(this);
        colorOrangePinkButton.setOnClickListener(this);
        colorTealGreyButton.setOnClickListener(this);
        colorCyanBlueButton.setOnClickListener(this);
        colorYellowGreenButton.setOnClickListener(this);
        colorLtBlueGreenButton.setOnClickListener(this);
        colorDpOrangeBlueGreyButton.setOnClickListener(this);
        colorDpOrangePurpleButton.setOnClickListener(this);
        colorTealPinkButton.setOnClickListener(this);
        colorPurpleOrangeButton.setOnClickListener(this);
        colorTealLightBlueButton.setOnClickListener(this);
        colorCyanLightGreenButton.setOnClickListener(this);

        addTextButton = findViewById(R.id.btn_addnewtext);
        styleButton = findViewById(R.id.btn_setstyletext);
        colorButton = findViewById(R.id.btn_setcolortext);
        patternButton = findViewById(R.id.btn_setpatterntext);
        previewText = findViewById(R.id.txt_previewtext);

        patternScrollView = findViewById(R.id.hscrollview_pattern);
        colorScrollView = findViewById(R.id.hscrollview_color);
        styleScrollView = findViewById(R.id.hscrollview_style);

        addTextButton.setOnClickListener(this);
        styleButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        patternButton.setOnClickListener(this);
        backColorButton.setOnClickListener(this);
        backMultiColorButton.setOnClickListener(this);
        multiColorSelectButton.setOnClickListener(this);

    }



    @Override
    public void onClick(View view) {
        // Visibility switching is done by hand. Each tool case hides the other panels itself, so a
        // newly added panel must be hidden in every case here.
        switch (view.getId()){
            // Only hides the single-color palette. multiColorLayout keeps its visibility.
            case R.id.btn_backcolorplatterADDTEXT:
                colorPaletteLayout.setVisibility(View.GONE);
                break;
            // Swaps to the multicolor (gradient) palette only while the single-color palette is
            // showing. Otherwise the tap does nothing.
            case R.id.btn_multicolorcolorselectADDTEXT:
                if(colorPaletteLayout.getVisibility()==View.VISIBLE){
                    colorPaletteLayout.setVisibility(View.GONE);
                    multiColorLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Reverses the swap above, again only when the multicolor palette is the one visible.
            case R.id.btn_backmulticolorplatterADDTEXT:
                if(multiColorLayout.getVisibility()==View.VISIBLE){
                    multiColorLayout.setVisibility(View.GONE);
                    colorPaletteLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_addnewtext:
                showAddTextDialog();
                break;
            // Only colorPaletteLayout flips; both branches hide the pattern and style rows. Unlike
            // the style and pattern cases, multiColorLayout is not hidden here, so the multicolor
            // palette stays open if it was.
            case R.id.btn_setcolortext:
                if(colorPaletteLayout.getVisibility()==View.GONE){
                    colorPaletteLayout.setVisibility(View.VISIBLE);
                    patternScrollView.setVisibility(View.GONE);
                    styleScrollView.setVisibility(View.GONE);
                }else {
                    colorPaletteLayout.setVisibility(View.GONE);
                    patternScrollView.setVisibility(View.GONE);
                    styleScrollView.setVisibility(View.GONE);
                }

                break;
            case R.id.btn_setstyletext:
                // Opening the style row hides the three other panels. A second tap closes
                // everything, including the style row.
                if(styleScrollView.getVisibility()==View.GONE){
                    patternScrollView.setVisibility(View.GONE);
                    colorPaletteLayout.setVisibility(View.GONE);
                    multiColorLayout.setVisibility(View.GONE);
                    styleScrollView.setVisibility(View.VISIBLE);
                }else {
                    styleScrollView.setVisibility(View.GONE);
                    colorPaletteLayout.setVisibility(View.GONE);
                    multiColorLayout.setVisibility(View.GONE);
                    patternScrollView.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_setpatterntext:
                // Same toggle as the style case, applied to the pattern row.
                if(patternScrollView.getVisibility()==View.GONE){
                    patternScrollView.setVisibility(View.VISIBLE);
                    colorPaletteLayout.setVisibility(View.GONE);
                    multiColorLayout.setVisibility(View.GONE);
                    styleScrollView.setVisibility(View.GONE);
                }else {
                    patternScrollView.setVisibility(View.GONE);
                    colorPaletteLayout.setVisibility(View.GONE);
                    multiColorLayout.setVisibility(View.GONE);
                    styleScrollView.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_rainbowcolorADDTEXT:
                // gradientActive must be true before applyGradient runs, because that method does
                // nothing otherwise. The index stored here is what the result reports as
                // TEXT_SHADER_POS, so the numbers 0 to 13 must stay in step with the if-chain in
                // applyGradient, which also turns patternActive off.
                gradientActive=true;
                gradientIndex=0;
                applyGradient(0);
                break;
            case R.id.btn_yelloworangecolorADDTEXT:
                gradientActive=true;
                gradientIndex=1;
                applyGradient(1);
                break;
            case R.id.btn_redbluecolorADDTEXT:
                gradientActive=true;
                gradientIndex=2;
                applyGradient(2);
                break;
            case R.id.btn_orangepinkcolorADDTEXT:
                gradientActive=true;
                gradientIndex=3;
                applyGradient(3);
                break;
            case R.id.btn_tealgreycolorADDTEXT:
                gradientActive=true;
                gradientIndex=4;
                applyGradient(4);
                break;
            case R.id.btn_cyanbluecolorADDTEXT:
                gradientActive=true;
                gradientIndex=5;
                applyGradient(5);
                break;
            case R.id.btn_yellowgreencolorADDTEXT:
                gradientActive=true;
                gradientIndex=6;
                applyGradient(6);
                break;
            case R.id.btn_ltbluegreencolorADDTEXT:
                gradientActive=true;
                gradientIndex=7;
                applyGradient(7);
                break;
            case R.id.btn_dporangebluegreycolorADDTEXT:
                gradientActive=true;
                gradientIndex=8;
                applyGradient(8);
                break;
            case R.id.btn_dporangepurplecolorADDTEXT:
                gradientActive=true;
                gradientIndex=9;
                applyGradient(9);
                break;
            case R.id.btn_tealpinkcolorADDTEXT:
                gradientActive=true;
                gradientIndex=10;
                applyGradient(10);
                break;
            case R.id.btn_purpleorangecolorADDTEXT:
                gradientActive=true;
                gradientIndex=11;
                applyGradient(11);
                break;
            case R.id.btn_teallightbluecolorADDTEXT:
                gradientActive=true;
                gradientIndex=12;
                applyGradient(12);
                break;
            case R.id.btn_cyanlightgreencolorADDTEXT:
                gradientActive=true;
                gradientIndex=13;
                applyGradient(13);
                break;

        }

    }

    /**
     * Builds one horizontal row with one clickable "Style" label per entry in AppState.fontFiles,
     * each label drawn in its own font from the assets "style/" folder. A tap stores that position
     * in fontIndex and loads the same font again for the preview.
     */
    private void setupFontPicker()
    {
        try
        {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER);

            // If any font fails to load, the loop throws before the row is attached below, so the
            // whole style picker stays empty rather than partly filled.
            for(int i=0;i< AppState.fontFiles.length;i++){
                TextView textView = new TextView(this);
                layout.addView(textView);

                textView.setText("Style");
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(24);
                Typeface typeFace= Typeface.createFromAsset(getAssets(), "style/" + AppState.fontFiles[i]);
                textView.setTypeface(typeFace);
                textView.setPadding(20,8,20,8);
                layout.setBackgroundColor(Color.parseColor("#bcbcbc"));

                //Set Layout Params for TextView
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(lp);
                // A final copy of the loop counter is needed so that each anonymous listener
                // captures its own position.
                final int position=i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fontIndex=position;
                        // Each tap creates the Typeface from assets again rather than reusing the
                        // one made for the label.
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(),"style/" + AppState.fontFiles[position]));
                    }
                });
            }

            // A HorizontalScrollView accepts only one direct child, which is why all labels go
            // into a single LinearLayout.
            styleScrollView.addView(layout);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Makes one swatch per color in ColorPalettes.getColors() and adds them as a single row.
     * Nothing is added when the list is empty, and a tap passes that swatch's color to
     * applyTextColor.
     */
    private void setupColorPicker()
    {
        try
        {
            if (!ColorPalettes.getColors().isEmpty())
            {
                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.HORIZONTAL);

                for(int i=0;i< ColorPalettes.getColors().size();i++){
                    ImageView imageView = new ImageView(this);
                    // Gives each swatch a view id equal to its list position, starting at 0.
                    imageView.setId(i);
                    // The color int is stored in the tag so that the shared listener body can read
                    // the tapped color back without an index.
                    imageView.setTag(ColorPalettes.getColors().get(i));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageResource(R.drawable.img_color);
                    // MULTIPLY tints the shared img_color drawable with this swatch's color, so
                    // one image serves every swatch.
                    imageView.setColorFilter(new PorterDuffColorFilter(ColorPalettes.getColors().get(i), PorterDuff.Mode.MULTIPLY));
                    layout.addView(imageView);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    imageView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // Unboxes the tag set above. It works because the tag holds the color
                            // value from the list.
                            final int color = (int) view.getTag();
                            applyTextColor(color);
                        }
                    });
                }

                colorScrollView.addView(layout);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Sets a plain color on the preview and records it for the result. The parameter shadows the
     * field, hence this.textColor.
     */
    private void applyTextColor(final int textColor)
    {
        try
        {
            // A shader on the paint takes precedence over the text color, so the shader has to be
            // removed for the new color to show. For example, after a pattern was chosen, tapping
            // a red swatch drops the shader and sets patternActive to false, so the result reports
            // TEXT_PATTERN_ENABLED false with the red TEXT_COLOR.
            if (gradientActive ||patternActive) {
                // Drop any gradient or pattern shader before applying a plain color.
                previewText.getPaint().setShader(null);
                previewText.setTextColor(textColor);
                this.textColor = textColor;
                gradientActive=false;
                patternActive=false;
            } else {
                // With no gradient or pattern active, there is no shader to remove, so only the
                // color and field change.
                previewText.setTextColor(textColor);
                this.textColor = textColor;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /* setup pattern shaders for text */
    private void setupPatternPicker()
    {
        try
        {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.HORIZONTAL);

            for(int i = 0; i< AppState.patterns.size(); i++){
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(AppState.decodeSampledBitmap(getResources(), AppState.patterns.get(i).getResId(), 90, 90));
                layout.addView(imageView);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
                final int position=i;

                imageView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Writes the preview's own text back into it. The next line then replaces
                        // the text with currentText, so the final preview text is always
                        // currentText.
                        setPreviewText(previewText.getText().toString());

                        previewText.setText(currentText);


                        // Decodes the full drawable again on every tap, instead of reusing the
                        // thumbnail, so that the shader tiles the pattern at its own size.
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), AppState.patterns.get(position).getResId());
                        // REPEAT on both axes tiles the bitmap across the whole text, whatever the
                        // text's size.
                        BitmapShader patternShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                        previewText.getPaint().setShader(patternShader);

                        // Records the pattern and turns the gradient off. gradientIndex itself is
                        // left unchanged and is still sent, but with TEXT_SHADER_ENABLED false.
                        patternIndex=position;
                        patternActive=true;
                        gradientActive = false;
                    }
                });
            }

            patternScrollView.addView(layout);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu holding the Done item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.addtext_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // Packs the current styling into the result and closes the screen. Example: choosing
            // gradient 3 and then pattern 5 sends TEXT_SHADER_POS 3 with TEXT_SHADER_ENABLED false
            // and TEXT_PATTERN_POS 5 with TEXT_PATTERN_ENABLED true. TEXT_COLOR is 0 unless a
            // swatch was tapped.
            case R.id.addtext_done:
                // Done
                Intent intent=new Intent();
                // TEXT is read from the preview view rather than from currentText, so the result
                // carries whatever text the preview shows.
                intent.putExtra("TEXT",previewText.getText().toString());
                intent.putExtra("TEXT_COLOR",textColor);
                intent.putExtra("TEXT_TYPEFACE_POS",fontIndex);
                intent.putExtra("TEXT_PATTERN_POS",patternIndex);
                intent.putExtra("TEXT_PATTERN_ENABLED",patternActive);

                intent.putExtra("TEXT_SHADER_POS",gradientIndex);
                intent.putExtra("TEXT_SHADER_ENABLED",gradientActive);
                setResult(RESULT_OK,intent);
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // No result is set on this path, so the caller receives RESULT_CANCELED, just as with the
        // toolbar's back arrow.
        super.onBackPressed();
        finish();
    }

    /**
     * Fills the shared AppState.patterns list with 52 drawables, but only while the list is empty,
     * so reopening this screen does not add duplicates. The order of the list defines the index
     * reported as TEXT_PATTERN_POS.
     */
    private void initPatterns()
    {
        try
        {
            if (AppState.patterns.isEmpty())
            {
                AppState.patterns.add(new PatternItem(R.drawable.pattern1));
                AppState.patterns.add(new PatternItem(R.drawable.pattern2));
                AppState.patterns.add(new PatternItem(R.drawable.pattern3));
                AppState.patterns.add(new PatternItem(R.drawable.pattern4));
                AppState.patterns.add(new PatternItem(R.drawable.pattern5));
                AppState.patterns.add(new PatternItem(R.drawable.pattern6));
                AppState.patterns.add(new PatternItem(R.drawable.pattern7));
                AppState.patterns.add(new PatternItem(R.drawable.pattern8));
                AppState.patterns.add(new PatternItem(R.drawable.pattern9));
                AppState.patterns.add(new PatternItem(R.drawable.pattern10));
                AppState.patterns.add(new PatternItem(R.drawable.pattern11));
                AppState.patterns.add(new PatternItem(R.drawable.pattern12));
                AppState.patterns.add(new PatternItem(R.drawable.pattern13));
                AppState.patterns.add(new PatternItem(R.drawable.pattern14));
                AppState.patterns.add(new PatternItem(R.drawable.pattern15));
                AppState.patterns.add(new PatternItem(R.drawable.pattern16));
                AppState.patterns.add(new PatternItem(R.drawable.pattern17));
                AppState.patterns.add(new PatternItem(R.drawable.pattern18));
                AppState.patterns.add(new PatternItem(R.drawable.pattern19));
                AppState.patterns.add(new PatternItem(R.drawable.pattern20));
                AppState.patterns.add(new PatternItem(R.drawable.pattern21));
                AppState.patterns.add(new PatternItem(R.drawable.pattern22));
                AppState.patterns.add(new PatternItem(R.drawable.pattern23));
                AppState.patterns.add(new PatternItem(R.drawable.pattern24));
                AppState.patterns.add(new PatternItem(R.drawable.pattern25));
                AppState.patterns.add(new PatternItem(R.drawable.pattern26));
                AppState.patterns.add(new PatternItem(R.drawable.pattern27));
                AppState.patterns.add(new PatternItem(R.drawable.pattern28));
                AppState.patterns.add(new PatternItem(R.drawable.pattern29));
                AppState.patterns.add(new PatternItem(R.drawable.pattern30));
                AppState.patterns.add(new PatternItem(R.drawable.pattern31));
                AppState.patterns.add(new PatternItem(R.drawable.pattern32));
                AppState.patterns.add(new PatternItem(R.drawable.pattern33));
                AppState.patterns.add(new PatternItem(R.drawable.pattern34));
                AppState.patterns.add(new PatternItem(R.drawable.pattern35));
                AppState.patterns.add(new PatternItem(R.drawable.pattern36));
                AppState.patterns.add(new PatternItem(R.drawable.pattern37));
                AppState.patterns.add(new PatternItem(R.drawable.pattern38));
                AppState.patterns.add(new PatternItem(R.drawable.pattern39));
                AppState.patterns.add(new PatternItem(R.drawable.pattern40));
                AppState.patterns.add(new PatternItem(R.drawable.pattern41));
                AppState.patterns.add(new PatternItem(R.drawable.pattern42));
                AppState.patterns.add(new PatternItem(R.drawable.pattern43));
                AppState.patterns.add(new PatternItem(R.drawable.pattern44));
                AppState.patterns.add(new PatternItem(R.drawable.pattern45));
                AppState.patterns.add(new PatternItem(R.drawable.pattern46));
                AppState.patterns.add(new PatternItem(R.drawable.pattern47));
                AppState.patterns.add(new PatternItem(R.drawable.pattern48));
                AppState.patterns.add(new PatternItem(R.drawable.pattern49));
                AppState.patterns.add(new PatternItem(R.drawable.pattern50));
                AppState.patterns.add(new PatternItem(R.drawable.pattern51));
                AppState.patterns.add(new PatternItem(R.drawable.pattern52));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Shows a dialog with a text field and stores the entered text as both the preview text and
     * currentText. textInput is rebound to the new dialog's field on every call.
     */
    private void showAddTextDialog()
    {
        try
        {
            // Passing null as the parent is required here, because the layout is handed to the
            // dialog builder rather than attached to an existing view group.
            final View mainLayout = LayoutInflater.from(AddtextActivity.this).inflate(R.layout.addtext_edittext, null);

            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AddtextActivity.this, R.style.AlertNativeStyle);
            dialogBuilder.setTitle("Add New Text");
            dialogBuilder.setView(mainLayout);
            textInput = mainLayout.findViewById(R.id.edt_addtext);
            textInput.requestFocus();
            textInput.setHint("Enter Text");
            textInput.setTextColor(Color.parseColor("#4d6571"));

            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                    // Only the exact empty string is rejected. Input made only of spaces is
                    // accepted and shown.
                    final String text = textInput.getText().toString();
                    if (text.equals("")) {
                        textInput.setError("* Text Required");
                        // Pressing an AlertDialog button closes that dialog. Empty input is
                        // therefore handled by opening a fresh dialog, and textInput then points
                        // to the new, empty field.
                        showAddTextDialog();
                    }
                    else
                    {

                        previewText.setText(text);
                        // Keeping currentText in step matters, because picking a pattern later
                        // writes currentText back into the preview.
                        currentText = text;
                    }

                }
            });
            dialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Cancelling leaves the preview text and currentText as they were.
                    dialog.dismiss();
                }
            });
            dialogBuilder.create().show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Turns gradientIndex into one of the 14 ColorPalettes gradients and attaches it as a
     * LinearGradient shader to the preview's paint. The parameter shadows the field of the same
     * name, and onClick passes the same value to both. The method does nothing while
     * gradientActive is false.
     */
    public void applyGradient(int gradientIndex)
    {
        // If the index matches no branch, color stays empty. LinearGradient rejects fewer than two
        // colors, the catch absorbs that, and the preview keeps its previous shader and
        // patternActive value.
        int[] color={};
        try
        {
            if (gradientActive) {

                if(gradientIndex==0) {
                    color = ColorPalettes.getRainbowColors();
                } else if (gradientIndex==1) {
                    color = ColorPalettes.getYellowOrangeColors();
                } else if (gradientIndex==2) {
                    color = ColorPalettes.getRedBlueColors();
                } else if (gradientIndex==3) {
                    color = ColorPalettes.getOrangePinkColors();
                } else if (gradientIndex==4) {
                    color = ColorPalettes.getTealGreyColors();
                } else if (gradientIndex==5) {
                    color = ColorPalettes.getCyanBlueColors();
                } else if (gradientIndex==6) {
                    color = ColorPalettes.getYellowGreenColors();
                } else if (gradientIndex==7) {
                    color = ColorPalettes.getLightBlueGreenColors();
                } else if (gradientIndex==8) {
                    color = ColorPalettes.getDeepOrangeBlueGreyColors();
                } else if (gradientIndex==9) {
                    color = ColorPalettes.getDeepOrangePurpleColors();
                } else if (gradientIndex==10) {
                    color = ColorPalettes.getTealPinkColors();
                } else if (gradientIndex==11) {
                    color = ColorPalettes.getPurpleOrangeColors();
                } else if (gradientIndex==12) {
                    color = ColorPalettes.getTealLightBlueColors();
                } else if (gradientIndex==13) {
                    color = ColorPalettes.getCyanLightGreenColors();
                }

                // The gradient runs down the y axis from 0 to 150 pixels. A null positions array
                // spreads the colors evenly, and MIRROR reflects the ramp beyond that span. For
                // example, with three colors placed at 0, 75 and 150, a pixel at y equal to 225
                // gets the middle color, the same as y equal to 75.
                Shader textShader=new LinearGradient(0, 0, 0, 150,
                        color,
                        null, Shader.TileMode.MIRROR);

                Matrix matrix = new Matrix();
                matrix.setRotate(180);

                textShader.setLocalMatrix(matrix);
                previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, previewText.getPaint());

                // Setting the text again makes the view invalidate itself. The redraw it queues
                // runs after this handler returns, and by then the shader below is already
                // attached.
                setPreviewText(previewText.getText().toString());

                previewText.getPaint().setShader(textShader);
                // The gradient replaces any pattern shader, so the result reports the gradient alone.
                patternActive=false;

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Both branches set the text. A non-empty argument is shown as given, while an empty one makes
     * the view take its own current text back. Both callers pass the preview's own text, so the
     * content never changes, only the view's refresh.
     */
    private void setPreviewText(String text){
        try {
            if (!text.equals("")) {
                previewText.setText(text);
            }
            else {
                previewText.setText(previewText.getText().toString());
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests a banner only when the isAdVisible boolean resource is true. The listener then
     * shows the banner once an ad loads and hides it if loading fails. When the flag is false, the
     * banner keeps whatever visibility the layout gives it.
     */
    private void loadAd(){
        if(getResources().getBoolean(R.bool.isAdVisible)) {
            bannerAd.loadAd(adRequest);
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    bannerAd.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    bannerAd.setVisibility(View.VISIBLE);
                }
            });
        }
    }

}
