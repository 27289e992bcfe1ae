/*
 * Builds a photo-editing screen around one image whose URI arrives in the "FINAL_URI" extra. The
 * image is decoded on a background task, cut to a shape mask, and shown as a ShapeView in
 * editLayout under a selectable frame overlay. More cropped photos, text stickers and clip-art can
 * be added; clip-art comes back from other activities through onActivityResult, and text and
 * clip-art go into stickerLayout. Every added shape gets a ShapeData entry in the static
 * AppState.shapeList, keyed by its view id, and selectedId plus hasSelection tell the shape and
 * effect adapters which entry to rework. Confirming captures both layouts into
 * AppState.finalBitmap for FinalActivity, and onDestroy empties the shared list.
 */
package photo.maker.frames.animalprint.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lyrebirdstudio.lyrebirdlibrary.EffectAdapter;
import com.lyrebirdstudio.lyrebirdlibrary.EffectData;
import com.lyrebirdstudio.lyrebirdlibrary.EffectFragment;
import com.standlib.crop.CropImage;
import com.standlib.crop.CropImageView;
import com.standlib.imagetasklib.bitmaputils.MessageUtils;

import photo.maker.frames.animalprint.R;
import photo.maker.frames.animalprint.ShapeUtils.ShapeData;
import photo.maker.frames.animalprint.ShapeUtils.ShapeView;
import photo.maker.frames.animalprint.StickUtils.ClipArt;
import photo.maker.frames.animalprint.StickUtils.StickerTextView;
import photo.maker.frames.animalprint.StickUtils.StickerView;
import photo.maker.frames.animalprint.utils.AppConstants;
import photo.maker.frames.animalprint.utils.AppState;
import photo.maker.frames.animalprint.utils.BitmapLoader;
import photo.maker.frames.animalprint.utils.FileUtils;

public class EditActivity extends RuntimePermissionsActivity implements View.OnClickListener {

    /**
     * frameAdapter is rebuilt in onResume and again when the first image loads; only the second
     * instance is attached to frameRecycler.
     */
    FrameAdapter frameAdapter;
    ShapeAdapter shapeAdapter;
    EffectAdapter effectAdapter;
    /**
     * textSticker, clipArt and shapeView hold only the most recently created view of each kind;
     * earlier ones are reached through the layouts' children.
     */
    StickerTextView textSticker;
    ClipArt clipArt;
    ShapeView shapeView;
    ImageView frameImage;
    ImageView shapeBackButton;
    ImageView frameBackButton;
    ImageView effectBackButton;
    RelativeLayout editLayout;
    RelativeLayout stickerLayout;
    SeekBar opacitySeekBar;
    LinearLayout navMenuLayout;
    LinearLayout shapeMenuLayout;
    LinearLayout frameMenuLayout;
    LinearLayout effectMenuLayout;
    LinearLayout addMenuButton;
    LinearLayout shapeMenuButton;
    LinearLayout frameMenuButton;
    LinearLayout effectMenuButton;
    LinearLayout stickerMenuButton;
    LinearLayout textMenuButton;
    LinearLayout opacityLayout;
    ImageView confirmButton;
    ImageView backButton;
    Uri imageUri;
    RecyclerView frameRecycler;
    RecyclerView shapeRecycler;
    RecyclerView effectRecycler;
    /**
     * effectSource is a mutable ARGB_8888 copy that filters are applied to in place, so the
     * shape's original bitmap is never altered.
     */
    Bitmap effectSource;
    /**
     * sourceBitmap is the unfiltered bitmap of the last added or last tapped shape, and each
     * effect selection starts from it.
     */
    Bitmap sourceBitmap;
    Bitmap effectResult;
    /**
     * maskBitmap and scaledMask are scratch outputs of applyMask, and callers null them after the
     * result has been wrapped in a drawable.
     */
    Bitmap maskBitmap;
    Bitmap scaledMask;
    Activity hostActivity;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    /**
     * Only read when the first image loads, to choose the initial frame.
     */
    int frameIndex = 0;
    /**
     * Mask index used for every newly added shape; no code here changes it, so each new shape
     * starts with mask 0.
     */
    int shapeIndex = 0;
    /**
     * Running counter used as the view id of each new ShapeView, so the first shape gets id 1, the
     * second id 2.
     */
    int shapeCount = 0;
    /**
     * clipArtCount and textCount are post-incremented into view ids, so clip-art and text ids each
     * start at 0.
     */
    int clipArtCount = 0;
    int textCount = 0;
    int effectValue;
    /**
     * selectedId is the view id of the tapped shape, or -1 after the empty edit area is tapped;
     * adapters look for a ShapeData with this id.
     */
    int selectedId = 0;
    int selectedShapeIndex = 0;
    int selectedFrameIndex = 0;
    /**
     * These three flags are only ever set to true here; refreshOverlays does nothing until at
     * least one of them is set.
     */
    boolean hasShapes = false;
    boolean hasClipArts = false;
    boolean hasTexts = false;
    /**
     * True only after a ShapeView is tapped; text, clip-art, a newly added shape and a tap on the
     * background all clear it, and the shape and effect menus refuse to open while it is false.
     */
    boolean hasSelection = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs the base class setup first, including whatever RuntimePermissionsActivity does, and
        // then switches the window to fullscreen before the layout is set.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);
        // Views must be bound first, since everything below and the load task use them.
        initViews();
        // hostActivity has to be set before loadAd, which builds the interstitial with it.
        hostActivity = EditActivity.this;
        adRequest = new AdRequest.Builder().build();
        loadAd();

        try {
            Intent intent = getIntent();
            if (intent != null) {
                // If the extra is missing or parsing throws, the exception is only logged and no
                // image is loaded.
                imageUri = Uri.parse(intent.getStringExtra("FINAL_URI"));
                // onPostExecute is delivered on the main thread after onCreate returns, so the
                // layout managers set below are in place before the loaded image fills the
                // recyclers.
                new LoadImageTask(imageUri).execute();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Shape and frame lists scroll horizontally, with managers built on the application
        // context; the effect list below gets its own horizontal manager tied to the activity.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager frameManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        shapeRecycler.setLayoutManager(linearLayoutManager);
        frameRecycler.setLayoutManager(frameManager);

        LinearLayoutManager hLayoutManager = new LinearLayoutManager(EditActivity.this);
        hLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectRecycler.setLayoutManager(hLayoutManager);
    }

    /**
     * Binds every view used by the activity and routes all their clicks to onClick, which switches
     * on the view id.
     */
    private void initViews() {
        frameImage = findViewById(R.id.imageFrame);
        editLayout = findViewById(R.id.relative_edit);
        stickerLayout = findViewById(R.id.relative_stickerview);
        frameRecycler = findViewById(R.id.recyclerViewFrame);
        shapeRecycler = findViewById(R.id.recyclerViewShape);
        effectRecycler = findViewById(R.id.recyclerViewEffect);
        navMenuLayout = findViewById(R.id.layout_navigation_menu);
        shapeMenuLayout = findViewById(R.id.layout_shape);
        frameMenuLayout = findViewById(R.id.layout_frame);
        effectMenuLayout = findViewById(R.id.layout_effect);
        opacityLayout = findViewById(R.id.layout_opacity_shape);
        addMenuButton = findViewById(R.id.btn_addNAVMENU);
        shapeMenuButton = findViewById(R.id.btn_shapeNAVMENU);
        frameMenuButton = findViewById(R.id.btn_frameNAVMENU);
        effectMenuButton = findViewById(R.id.btn_effectNAVMENU);
        stickerMenuButton = findViewById(R.id.btn_stickerNAVMENU);
        textMenuButton = findViewById(R.id.btn_textNAVMENU);
        confirmButton = findViewById(R.id.btn_confirmNAVMENU);
        backButton = findViewById(R.id.btn_back);
        shapeBackButton = findViewById(R.id.btn_back_shape);
        frameBackButton = findViewById(R.id.btn_back_frame);
        effectBackButton = findViewById(R.id.btn_back_effect);
        opacitySeekBar = findViewById(R.id.seekbar_opacity_shape);
        addMenuButton.setOnClickListener(this);
        shapeMenuButton.setOnClickListener(this);
        frameMenuButton.setOnClickListener(this);
        effectMenuButton.setOnClickListener(this);
        stickerMenuButton.setOnClickListener(this);
        textMenuButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        shapeBackButton.setOnClickListener(this);
        frameBackButton.setOnClickListener(this);
        effectBackButton.setOnClickListener(this);
        navMenuLayout.setOnClickListener(this);
        shapeMenuLayout.setOnClickListener(this);
        frameMenuLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_edit: {
                // Tapping the empty edit area clears the selection. The opacity bar closes, every
                // overlay's handles are hidden, and selectedId becomes -1, so the shape and effect
                // adapters ignore taps until a shape is tapped again.
                opacityLayout.setVisibility(View.GONE);
                // While the shape or frame sub-menu is open the navigation menu stays hidden, so
                // only one menu strip is on screen.
                if (shapeMenuLayout.getVisibility() == View.VISIBLE || frameMenuLayout.getVisibility() == View.VISIBLE) {
                    navMenuLayout.setVisibility(View.GONE);
                } else {
                    navMenuLayout.setVisibility(View.VISIBLE);
                }
                hasSelection = false;
                refreshOverlays();
                setSelectedId(-1);
                break;
            }
            case R.id.btn_confirmNAVMENU: {
                // Opens a non-cancellable confirmation dialog; only YES leads to the capture and
                // FinalActivity.
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(EditActivity.this, R.style.AlertNativeStyle);
                    LayoutInflater inflater = LayoutInflater.from(EditActivity.this);
                    View alertLayout = inflater.inflate(R.layout.native_dialoglayout, null);

                    TextView titleText = alertLayout.findViewById(R.id.txt_titleAlert);
                    TextView messageText = alertLayout.findViewById(R.id.txt_titleMessage);

                    titleText.setText(R.string.native_confirmationtitle);
                    messageText.setText(R.string.native_confirmmessage);

                    builder.setView(alertLayout);
                    builder.setCancelable(false);
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // All shape, sticker and clip-art handles are hidden before the
                            // capture so they do not show in the saved image.
                            deselectShapes();
                            hideStickerControls();
                            hideClipArts();
                            // The capture reaches FinalActivity through the static
                            // AppState.finalBitmap, so it must be set before startActivity.
                            AppState.finalBitmap = AppState.captureLayouts(editLayout, stickerLayout);
                            Intent intent = new Intent(EditActivity.this, FinalActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case R.id.btn_back: {
                finish();
                break;
            }
            case R.id.relative_stickerview: {
                hideClipArts();
                break;
            }
            case R.id.btn_back_effect: {
                // Each back button scrolls its list back to the start, closes its sub-menu and
                // brings back the navigation menu.
                effectRecycler.scrollToPosition(0);
                effectMenuLayout.setVisibility(View.GONE);
                navMenuLayout.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.btn_back_frame: {
                frameRecycler.scrollToPosition(0);
                frameMenuLayout.setVisibility(View.GONE);
                navMenuLayout.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.btn_addNAVMENU: {
                // Adding a photo drops the current selection. Once AppState.shapeList holds three
                // entries the request is refused. Otherwise the permission request leads, through
                // onPermissionsGranted with code 200, to pickImage.
                hasSelection = false;
                selectedShapeIndex = 0;
                if (AppState.shapeList.size() == 3) {
                    MessageUtils.showMessage(getApplicationContext(), "Sorry, you can't add more than 3 photos");
                    return;
                }
                requestStoragePermission();
                break;
            }
            case R.id.btn_shapeNAVMENU: {
                // A child count of exactly one in editLayout counts as too few shapes. Beyond
                // that, the shape menu opens only after a shape has been tapped.
                if (editLayout.getChildCount() == 1) {
                    Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                } else {
                    if (hasSelection) {
                        navMenuLayout.setVisibility(View.GONE);
                        shapeMenuLayout.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case R.id.btn_frameNAVMENU: {
                // The frame menu needs no selection, because the frame is a single overlay image
                // rather than something tied to a shape.
                navMenuLayout.setVisibility(View.GONE);
                frameMenuLayout.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.btn_effectNAVMENU: {
                // Same two checks as the shape menu: more than one child in editLayout and a
                // tapped shape.
                if (editLayout.getChildCount() == 1) {
                    Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                } else {
                    if (hasSelection) {
                        navMenuLayout.setVisibility(View.GONE);
                        effectMenuLayout.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case R.id.btn_stickerNAVMENU: {
                // The chosen sticker comes back under request code 3 with a category name and
                // position.
                Intent smileyIntent = new Intent(getApplicationContext(), SmileyActivity.class);
                startActivityForResult(smileyIntent, 3);
                break;
            }
            case R.id.btn_textNAVMENU: {
                // Handles are hidden before leaving; the typed text comes back under request code
                // 2.
                deselectShapes();
                hideClipArts();
                hideStickerControls();
                Intent textIntent = new Intent(getApplicationContext(), AddtextActivity.class);
                startActivityForResult(textIntent, 2);
                break;
            }
            case R.id.btn_back_shape: {
                shapeRecycler.scrollToPosition(0);
                shapeMenuLayout.setVisibility(View.GONE);
                navMenuLayout.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * frameIndex must be a valid index into AppConstants.frames; FrameAdapter passes its row
     * position here.
     */
    private void applyFrame(int frameIndex) {
        frameImage.setImageResource(AppConstants.frames[frameIndex]);
    }

    private void addShape(Bitmap inputBitmap) {
        // Hides the handles of existing shapes so only the new shape can be active. The second
        // call inside the check repeats the same work.
        deselectShapes();
        try {
            if (editLayout.getChildCount() != 0) {
                deselectShapes();
            }
            // The new bitmap becomes the starting point for effects until another shape is tapped.
            sourceBitmap = inputBitmap;
            // Masks the image with the current shapeIndex; ShapeData keeps both the unmasked input
            // and this masked result.
            Bitmap shapeBitmap = applyMask(shapeIndex, inputBitmap);
            shapeView = new ShapeView(getApplicationContext(), shapeBitmap, opacitySeekBar, opacityLayout, navMenuLayout, shapeMenuLayout, frameMenuLayout, effectMenuLayout);
            editLayout.addView(shapeView);
            // Increments before use, so ids are 1, 2, 3…; the id is the only link between the view
            // and its ShapeData entry.
            ++shapeCount;
            shapeView.setId(shapeCount);
            ShapeData shapeData = new ShapeData();
            shapeData.setImageView(shapeView.getImageView());
            shapeData.setShapeId(shapeCount);
            shapeData.setOriginalBitmap(inputBitmap);
            shapeData.setShapeBitmap(shapeBitmap);
            shapeData.setShapeIndex(shapeIndex);
            // The source bitmap starts as the original; later effect selections replace it with
            // filtered copies, while the original bitmap is kept for resets.
            shapeData.setSourceBitmap(sourceBitmap);
            AppState.shapeList.add(shapeData);
            hasShapes = true;
            // Called after the view is added, so the new shape's handles are hidden too.
            refreshOverlays();
            shapeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a shape selects it. The loop finds the ShapeData with the same view
                    // id, records that id as selectedId, and resets sourceBitmap to that shape's
                    // unfiltered original, so the next effect starts clean. The loop counter
                    // shadows the shapeCount field, which stays unchanged.
                    hasSelection = true;
                    refreshOverlays();
                    if (opacityLayout.getVisibility() == View.VISIBLE) {
                        opacityLayout.setVisibility(View.GONE);
                        navMenuLayout.setVisibility(View.VISIBLE);
                    }
                    for (int shapeCount = 0; shapeCount < AppState.shapeList.size(); shapeCount++) {
                        if (AppState.shapeList.get(shapeCount).getShapeId() == v.getId()) {
                            setSelectedId(v.getId());
                            ShapeData shapeData = AppState.shapeList.get(shapeCount);
                            sourceBitmap = shapeData.getOriginalBitmap();
                            selectedShapeIndex = shapeData.getShapeIndex();
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the effect list adapter once the first image is loaded, and does nothing if
     * sourceBitmap is still null. In that case effectAdapter keeps its earlier value, null on
     * first load. Filters are initialised lazily the first time.
     */
    public void applyEffect() {
        try {
            if (sourceBitmap != null) {
                if (effectSource == null) {
                    effectSource = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
                if (EffectFragment.filters == null) {
                    EffectFragment.initFilters();
                }
                effectAdapter = new EffectAdapter(EffectData.effects, new EffectAdapter.EffectListener() {
                    @Override
                    public void onEffectSelected(final int effectPos) {
                        // On an effect tap, the same guards as the effect menu apply: more than
                        // one child in editLayout, a tapped shape, and a selectedId other than -1.
                        int pos = getSelectedId();
                        if (editLayout.getChildCount() == 1) {
                            Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                        } else {
                            if (hasSelection) {
                                if (pos != -1) {
                                    int j = 0;
                                    while (j < AppState.shapeList.size()) {
                                        int id = AppState.shapeList.get(j).getShapeId();
                                        if (id == pos) {
                                            ShapeData shapeData = AppState.shapeList.get(j);
                                            // Each selection re-copies the shape's original
                                            // bitmap, so effects do not stack. For example, effect
                                            // 5 followed by effect 7 gives effect 7 alone.
                                            if (effectSource != null) {
                                                effectSource = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                            }
                                            // Positions above 33 apply no filter, so the shape
                                            // gets the unfiltered copy, re-masked.
                                            if (effectPos <= 33) {
                                                EffectFragment.applyFilter(effectPos, effectSource);
                                            }
                                            // The filtered copy is stored as the shape's source
                                            // bitmap, so a later shape change through ShapeAdapter
                                            // keeps the effect.
                                            AppState.shapeList.get(j).setSourceBitmap(effectSource);
                                            // Re-masks with the shape's own mask index, not the
                                            // one last used for a new shape.
                                            effectResult = applyMask(shapeData.getShapeIndex(), shapeData.getSourceBitmap());
                                            BitmapDrawable drawable = new BitmapDrawable(getResources(), effectResult);
                                            ImageView imageView = shapeData.getImageView();
                                            imageView.setBackground(null);
                                            imageView.setBackground(drawable);
                                            // The seek bar's progress is used directly as the
                                            // drawable alpha, which Android takes in the 0–255
                                            // range.
                                            imageView.getBackground().setAlpha(opacitySeekBar.getProgress());
                                            imageView.invalidate();
                                            // After the drawable holds the result, the activity
                                            // lets go of its scratch bitmap references.
                                            if (effectResult != null) {
                                                effectResult = null;
                                                maskBitmap = null;
                                                scaledMask = null;
                                            }
                                        }
                                        ++j;
                                    }
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, R.color.colorWhite, R.color.colorWhite, 100, false);
                effectAdapter.setPositionListener(new EffectAdapter.PositionListener() {
                    @Override
                    public void onPositionChanged(int opacity) {
                        effectValue = opacity;
                    }
                });
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    private void pickImage() {
        try {
            // Opens the gallery restricted to images. The result arrives as request code 1 and
            // goes straight to the square crop.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtils.showMessage(getApplicationContext(), R.string.error_went_wrong);
        }
    }

    /**
     * Holds the tapped shape's view id, or -1 when nothing is selected.
     */
    public int getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(int id) {
        selectedId = id;
    }

    /**
     * Only ShapeView children of editLayout get hideControls; any other child is skipped.
     */
    public void deselectShapes() {
        for (int i = 0; i < editLayout.getChildCount(); i++) {
            if (editLayout.getChildAt(i) instanceof ShapeView) {
                ((ShapeView) editLayout.getChildAt(i)).hideControls();
            }
        }
    }

    // Cuts the bitmap to the selected shape mask (DST_IN keeps only the pixels under the mask)
    private Bitmap applyMask(int selectedMaskPosition, Bitmap sourceBitmap) {
        // Returns a bitmap the same size as the source. The mask resource is stretched to exactly
        // that width and height, and DST_IN keeps each source pixel scaled by the mask's alpha.
        // For an 800×800 photo the mask is scaled to 800×800; where the mask is transparent the
        // photo becomes transparent, and where it is opaque the photo shows unchanged.
        if (sourceBitmap != null) {
            try {
                int width = sourceBitmap.getWidth();
                int height = sourceBitmap.getHeight();
                // The result is written into the maskBitmap field, and that field is also what is
                // returned. With a null source or an OutOfMemoryError, whatever maskBitmap already
                // held is returned.
                maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                scaledMask = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), AppConstants.shapeMasks[selectedMaskPosition]), width, height, true);
                Canvas canvas = new Canvas(maskBitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                // The source is drawn first with no paint so it becomes the destination that
                // DST_IN keeps or removes.
                canvas.drawBitmap(sourceBitmap, 0, 0, null);
                canvas.drawBitmap(scaledMask, 0, 0, paint);
                paint.setXfermode(null);
                paint.setStyle(Paint.Style.STROKE);
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
            }
        }
        return maskBitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Request codes: 1 is the gallery pick, 2 the text editor, 3 the sticker picker and 203
        // the crop screen. The crop check is a separate if, but the codes never overlap.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // A null data URI makes startCrop fail; the exception is only logged.
                    Uri uri = intent.getData();
                    startCrop(uri);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // Extra keys must match what the text editor puts. Missing values fall back to 0
                // or false, which means colour 0 and the first typeface, pattern and shader
                // entries, with patterns and shaders disabled.
                String text = intent.getStringExtra("TEXT");
                int textColor = intent.getIntExtra("TEXT_COLOR", 0);
                int textTypefacePos = intent.getIntExtra("TEXT_TYPEFACE_POS", 0);
                int textPatternPos = intent.getIntExtra("TEXT_PATTERN_POS", 0);
                boolean isPatternSelected = intent.getBooleanExtra("TEXT_PATTERN_ENABLED", false);
                int textShaderPos = intent.getIntExtra("TEXT_SHADER_POS", 0);
                boolean isShaderEnabled = intent.getBooleanExtra("TEXT_SHADER_ENABLED", false);
                addTextSticker(text, textColor, textTypefacePos, textPatternPos, isPatternSelected, textShaderPos, isShaderEnabled);
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                // Keys must match what the sticker picker sends, spelled exactly as written here.
                String categoryName = intent.getStringExtra("CATAGORY_NAME");
                int selection = intent.getIntExtra("SELECT_SMILEY_POSITION", 0);
                addClipArtFromCategory(categoryName, selection);
            }
        }
        // 203 is the code the crop result arrives with, and 204 the result code it reports on
        // failure; any other non-OK result is ignored.
        if (requestCode == 203) {
            CropImage.ActivityResult result = CropImage.getActivityResult(intent);
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Uri resultUri = result.getUri();
                    // The cropped file's path is resolved through FileUtils before it is decoded,
                    // and the decoded bitmap is added as a new shape.
                    Uri finalUri = Uri.parse(FileUtils.resolvePath(getApplicationContext(), resultUri.getPath()));
                    Bitmap bitmap = BitmapLoader.loadBitmap(finalUri);
                    addShape(bitmap);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (resultCode == 204) {
                Toast.makeText(this, R.string.error_went_wrong, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void addClipArtFromCategory(String clipArtName, int position) {
        try {
            // Categories "1" to "8" choose a sticker array, and position indexes into it. An
            // unknown category leaves selectedSource null; unboxing it for getDrawable then throws
            // and is only logged, so nothing is added. An out-of-range position fails the same
            // way.
            Integer selectedSource = null;
            if (clipArtName.equalsIgnoreCase("1")) {
                selectedSource = AppConstants.stickers1[position];
            } else if (clipArtName.equalsIgnoreCase("2")) {
                selectedSource = AppConstants.stickers2[position];
            } else if (clipArtName.equalsIgnoreCase("3")) {
                selectedSource = AppConstants.stickers3[position];
            } else if (clipArtName.equalsIgnoreCase("4")) {
                selectedSource = AppConstants.stickers4[position];
            } else if (clipArtName.equalsIgnoreCase("5")) {
                selectedSource = AppConstants.stickers5[position];
            } else if (clipArtName.equalsIgnoreCase("6")) {
                selectedSource = AppConstants.stickers6[position];
            } else if (clipArtName.equalsIgnoreCase("7")) {
                selectedSource = AppConstants.stickers7[position];
            } else if (clipArtName.equalsIgnoreCase("8")) {
                selectedSource = AppConstants.stickers8[position];
            }
            Drawable selectedDrawable = ContextCompat.getDrawable(getApplicationContext(), selectedSource);
            addClipArt(selectedDrawable);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hides the handles of every StickerView child of stickerLayout; exceptions are logged, and
     * the remaining children are skipped.
     */
    public void hideStickerControls() {
        try {
            for (int i = 0; i < stickerLayout.getChildCount(); i++) {
                if (stickerLayout.getChildAt(i) instanceof StickerView) {
                    ((StickerView) stickerLayout.getChildAt(i)).setControlItemsHidden();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void addTextSticker(String text, int color, int textTypefacePos, int textPatternPos, boolean isPatternSelected, int textColorCombinationPos, boolean isColorCombinationSelected) {
        try {
            // The text sticker gets the shared menu and opacity views so it can show and hide them
            // itself.
            textSticker = new StickerTextView(EditActivity.this, opacitySeekBar, opacityLayout, navMenuLayout, shapeMenuLayout, frameMenuLayout, effectMenuLayout);
            textSticker.settext(text);
            textSticker.settextcolor(color);
            // fontFiles entries are file names under the "style/" assets folder; the position must
            // be a valid index.
            textSticker.settypeface(Typeface.createFromAsset(getAssets(), "style/" + AppState.fontFiles[textTypefacePos]));
            // The pattern and colour-combination shaders are applied only when their flags are
            // true, as passed in from the text editor.
            textSticker.setshader(textPatternPos, isPatternSelected);
            textSticker.setColorCombinationShaderAddText(textColorCombinationPos, isColorCombinationSelected);
            // Text stickers start at a fixed 400 by 250 pixels, centred.
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(400, 250);
            textParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            stickerLayout.addView(textSticker, textParams);
            // Ids come from textCount, post-incremented, so they start at 0.
            textSticker.setId(textCount++);
            hasTexts = true;
            // Adding text clears the shape selection, so the shape and effect menus refuse until a
            // shape is tapped again.
            hasSelection = false;
            refreshOverlays();
            textSticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a text sticker clears the shape selection, closes the opacity bar if
                    // it is open, and hides all handles.
                    hasSelection = false;
                    if (opacityLayout.getVisibility() == View.VISIBLE) {
                        opacityLayout.setVisibility(View.GONE);
                        navMenuLayout.setVisibility(View.VISIBLE);
                    }
                    refreshOverlays();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void startCrop(Uri source) {
        // Starts a square 1:1 crop with guidelines and multi-touch disabled; the result returns to
        // this activity with request code 203.
        CropImage.activity(source).setGuidelines(CropImageView.Guidelines.ON).setMultiTouchEnabled(false).setFixAspectRatio(true).setAspectRatio(1, 1).start(this);
    }

    @Override
    public void requestStoragePermission() {
        // Both read and write storage are requested under code 200.
        String requestPermissionArray[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // Request code 200 must match the case in onPermissionsGranted.
        requestAppPermissions(requestPermissionArray, 200);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Only code 200 is handled, and it opens the gallery.
        switch (requestCode) {
            case 200:
                pickImage();
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Builds a frame adapter on every resume; the list shows the adapter set in
            // onImageLoaded.
            frameAdapter = new FrameAdapter(EditActivity.this, AppConstants.frames);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void addClipArt(Drawable clipArtDrawable) {
        try {
            // The new clip-art receives the same shared menu and opacity views as shapes and text,
            // so it can toggle them itself.
            clipArt = new ClipArt(EditActivity.this, clipArtDrawable, opacitySeekBar, navMenuLayout, opacityLayout, shapeMenuLayout, frameMenuLayout, effectMenuLayout);
            stickerLayout.addView(clipArt);
            hasSelection = false;
            hasClipArts = true;
            // Ids come from clipArtCount, post-incremented, so they start at 0.
            clipArt.setId(clipArtCount++);
            refreshOverlays();
            clipArt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a clip-art behaves like tapping text: it clears the shape selection,
                    // closes the opacity bar, and hides all handles.
                    hasSelection = false;
                    if (opacityLayout.getVisibility() == View.VISIBLE) {
                        opacityLayout.setVisibility(View.GONE);
                        navMenuLayout.setVisibility(View.VISIBLE);
                    }
                    refreshOverlays();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void refreshOverlays() {
        // Once any shape, text or clip-art has been added, hides every handle in both layouts,
        // including the item just added.
        if (hasTexts || hasShapes || hasClipArts) {
            deselectShapes();
            hideClipArts();
            hideStickerControls();
        }
    }

    public void hideClipArts() {
        // Only ClipArt children of stickerLayout are affected.
        for (int i = 0; i < stickerLayout.getChildCount(); i++) {
            if (stickerLayout.getChildAt(i) instanceof ClipArt) {
                ((ClipArt) stickerLayout.getChildAt(i)).hideControls();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shape list is static, so it is emptied here; otherwise the next editor would start
        // with stale entries and hit the three-photo limit early. The fields are reset only when
        // the list was non-empty.
        if (AppState.shapeList.size() != 0) {
            AppState.shapeList.clear();
            sourceBitmap = null;
            effectSource = null;
            hasSelection = false;
            selectedShapeIndex = 0;
        }
    }

    private void loadAd() {
        // Ads load only when the isAdVisible boolean resource is true, and the interstitial is
        // shown as soon as it finishes loading.
        boolean isAdVisible = getResources().getBoolean(R.bool.isAdVisible);
        if (isAdVisible) {
            interstitialAd = new InterstitialAd(hostActivity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showAd();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }

            });
        }
    }

    public void showAd()
    {
        // The same flag is checked here, so interstitialAd has been created by loadAd before
        // isLoaded is called.
        boolean isAdVisible = getResources().getBoolean(R.bool.isAdVisible);
        if(isAdVisible) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    /**
     * Shows a non-cancellable progress dialog, decodes the URI given to the constructor off the
     * main thread, then builds the frame, first shape and adapters on the main thread. The execute
     * parameters are not used.
     */
    private class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {

        private Uri sourceUri;
        ProgressDialog progressDialog;

        @Override
        protected Bitmap doInBackground(Object... params) {
            return decodeImage(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            onImageLoaded(result);
        }

        public LoadImageTask(Uri sourceUri) {
            this.sourceUri = sourceUri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EditActivity.this);
            progressDialog.setMessage("Please wait while loading image...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        protected Bitmap decodeImage(Object... params) {
            Bitmap bitmap = null;
            try {
                // The URI's path is resolved through FileUtils before decoding. Any failure leaves
                // the result null, which onImageLoaded reports as an error.
                bitmap = BitmapLoader.loadBitmap(Uri.parse(FileUtils.resolvePath(getApplicationContext(), sourceUri.getPath())));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return bitmap;
        }

        protected void onImageLoaded(Bitmap image) {
            if (image != null) {
                // applyFrame comes first so the frame shows with the photo. addShape must run
                // before applyEffect, because applyEffect builds its adapter only once
                // sourceBitmap is set.
                applyFrame(frameIndex);
                addShape(image);
                frameAdapter = new FrameAdapter(EditActivity.this, AppConstants.frames);
                frameRecycler.setAdapter(frameAdapter);

                // The shape list gets an adapter only when at least one mask exists.
                if (AppConstants.shapeMasks.length > 0) {
                    shapeAdapter = new ShapeAdapter(getApplicationContext(), AppConstants.shapeMasks);
                    shapeRecycler.setAdapter(shapeAdapter);
                }

                applyEffect();
                // If applyEffect built no adapter, the effect list is left empty.
                effectRecycler.setAdapter(effectAdapter);
            } else {
                MessageUtils.showMessage(getApplicationContext(), R.string.error_went_wrong);
            }
            // The dialog is dismissed on success and on failure alike.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Frame picker rows. The item count comes from the array passed in, but thumbnails are read
     * from AppConstants.frameThumbnails by position, so that array must be at least as long.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameHolder> {
        Context context;
        Integer[] frameIcons;

        public FrameAdapter(Context context, Integer[] frameIcons) {
            this.context = context;
            this.frameIcons = frameIcons;
        }

        @Override
        public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_frame_row, parent, false);
            return new FrameHolder(item);
        }

        @Override
        public void onBindViewHolder(FrameHolder holder, final int position) {
            holder.image.setImageResource(AppConstants.frameThumbnails[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the tapped index and swaps the overlay to AppConstants.frames at
                    // that same position.
                    selectedFrameIndex = position;
                    applyFrame(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return frameIcons.length;
        }

        public class FrameHolder extends RecyclerView.ViewHolder {
            ImageView image;

            public FrameHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.gallery_frame_imageview);
            }
        }
    }

    /**
     * Shape picker rows. Thumbnails load through Glide from AppConstants.shapeThumbnails by
     * position, and the count comes from the array passed in, so the thumbnails array must be at
     * least that long.
     */
    public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeHolder> {

        private Context context;
        private Integer[] shapeIcons;

        public ShapeAdapter(Context context, Integer[] shapeIcons) {
            this.context = context;
            this.shapeIcons = shapeIcons;

        }

        @Override
        public ShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_shape_row, parent, false);
            return new ShapeHolder(item);
        }

        @Override
        public void onBindViewHolder(final ShapeHolder holder, final int position) {
            Glide.with(context).load(AppConstants.shapeThumbnails[position]).dontAnimate().into(holder.image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The same guards as the effect list apply: more than one child in
                        // editLayout, a tapped shape, and a selectedId other than -1.
                        int shapeId = getSelectedId();
                        if (editLayout.getChildCount() == 1) {
                            Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                        } else {
                            if (hasSelection) {
                                if (shapeId != -1) {
                                    int j = 0;
                                    while (j < AppState.shapeList.size()) {
                                        int id = AppState.shapeList.get(j).getShapeId();
                                        if (id == shapeId) {
                                            ShapeData shapeData = AppState.shapeList.get(j);
                                            // Switch the selected image to the tapped shape and rebuild its masked bitmap
                                            AppState.shapeList.get(j).setShapeIndex(holder.getAdapterPosition());
                                            // Masks the shape's current source bitmap, which
                                            // carries any applied effect, so changing the shape
                                            // keeps the effect. The adapter position is read at
                                            // tap time, so the row tapped is the mask used.
                                            Bitmap result = applyMask(shapeData.getShapeIndex(), shapeData.getSourceBitmap());
                                            ImageView imageView = shapeData.getImageView();
                                            imageView.setBackground(null);
                                            imageView.setBackground(new BitmapDrawable(getResources(), result));
                                            // The opacity bar's current progress is reapplied, so
                                            // the new shape keeps the chosen transparency.
                                            imageView.getBackground().setAlpha(opacitySeekBar.getProgress());
                                            // Drops the scratch bitmap references once the
                                            // drawable holds the result.
                                            if (maskBitmap != null) {
                                                maskBitmap = null;
                                                scaledMask = null;
                                            }
                                        }
                                        j++;
                                    }
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (OutOfMemoryError ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return shapeIcons.length;
        }

        class ShapeHolder extends RecyclerView.ViewHolder {

            ImageView image;

            ShapeHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.gallery_shape_imageview);
            }
        }
    }

}
