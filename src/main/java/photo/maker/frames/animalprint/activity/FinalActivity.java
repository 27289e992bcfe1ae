/*
 * Shows the finished image held in AppState.finalBitmap and offers save, share and
 * set-as-wallpaper actions, each handed to one ImageTask built with the app's folder name and
 * share text, with its own string argument per action. Save first goes through the base class's
 * storage permission request, and its confirmation dialog appears only when onPermissionsGranted
 * receives code 200. Wallpaper also asks for confirmation, while share runs at once on a bitmap
 * captured from the image container. Ads load only when the isAdVisible resource is true, and the
 * interstitial is shown as soon as it loads.
 */
package photo.maker.frames.animalprint.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.standlib.imagetasklib.task.ImageTask;

import photo.maker.frames.animalprint.R;
import photo.maker.frames.animalprint.utils.AppConstants;
import photo.maker.frames.animalprint.utils.AppState;

public class FinalActivity extends RuntimePermissionsActivity implements View.OnClickListener {
    ImageTask imageTask;
    LinearLayout saveButton, shareButton, wallpaperButton;
    RelativeLayout imageContainer;
    ImageView imagePreview;
    Activity activity;
    InterstitialAd interstitialAd;
    AdView bannerAd;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window feature and flags are set before super.onCreate and setContentView, since
        // features can't be requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);
        // Views are looked up and activity is assigned before loadAds, which uses bannerAd and
        // builds the InterstitialAd from activity.
        findViews();
        activity = this;
        adRequest = new AdRequest.Builder().build();
        loadAds();
        // Created in onCreate, so it exists before any button can be clicked.
        imageTask = new ImageTask(this, AppConstants.FOLDER_NAME, AppConstants.SHARE_TEXT);
        try {
            showImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Any other request code is ignored.
        switch (requestCode) {
            case 200:
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertNativeStyle);
                View alertLayout = LayoutInflater.from(this).inflate(R.layout.native_dialoglayout, null);
                TextView text = alertLayout.findViewById(R.id.txt_titleAlert);
                TextView msg = alertLayout.findViewById(R.id.txt_titleMessage);
                text.setText(R.string.native_confirmationtitle);
                msg.setText(R.string.native_savemessage);
                builder.setView(alertLayout);
                builder.setCancelable(false);
                builder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The save runs only when a finished bitmap exists; otherwise the dialog
                        // just closes.
                        if (AppState.finalBitmap != null) {
                            imageTask.execute(AppState.finalBitmap, "1");
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                return;
            default:
                return;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    private void updateSave() {
        // Saving continues only through onPermissionsGranted once permission is granted.
        requestStoragePermission();
    }

    private void findViews() {
        bannerAd = findViewById(R.id.banner_adView);
        imageContainer = findViewById(R.id.rel_img);
        saveButton = findViewById(R.id.btn_save);
        shareButton = findViewById(R.id.btn_share);
        wallpaperButton = findViewById(R.id.btn_setWall);
        imagePreview = findViewById(R.id.img_next);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        wallpaperButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                updateSave();
                return;
            case R.id.btn_share:
                // Shares a fresh capture of imageContainer as currently drawn, rather than
                // finalBitmap, with no confirmation.
                imageTask.execute(AppState.captureView(imageContainer), "2");
                return;
            case R.id.btn_setWall:
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertNativeStyle);
                View alertLayout = LayoutInflater.from(this).inflate(R.layout.native_dialoglayout, null);
                TextView text = alertLayout.findViewById(R.id.txt_titleAlert);
                TextView msg = alertLayout.findViewById(R.id.txt_titleMessage);
                text.setText(R.string.native_confirmationtitle);
                msg.setText(R.string.native_wallpapermessage);
                builder.setView(alertLayout);
                builder.setCancelable(false);
                builder.setPositiveButton("SET", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // As with save, the wallpaper task runs only when finalBitmap is set.
                        if (AppState.finalBitmap != null) {
                            imageTask.execute(AppState.finalBitmap, "3");
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                return;
            default:
                return;
        }
    }

    private void showImage() {
        try {
            // When no bitmap is set, the preview stays empty.
            if (AppState.finalBitmap != null) {
                imagePreview.setImageBitmap(AppState.finalBitmap);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void loadAds() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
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
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Shows the interstitial as soon as it has loaded, so it appears shortly after
                    // this screen opens.
                    showInterstitial();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        }
    }

    public void showInterstitial() {
        // The flag is tested first, so when ads are off the never-created interstitialAd is not
        // touched.
        if (getResources().getBoolean(R.bool.isAdVisible) && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
