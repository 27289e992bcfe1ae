/*
 * Start screen. The start button asks for storage access; once it is granted, onPermissionsGranted
 * opens the gallery. onActivityResult sends the picked image to a square crop screen, and sends
 * the crop result to EditActivity as the FINAL_URI string. The grid ads arrive through onAdsLoaded
 * from a GridAdsLoader made in onCreate. Back shows the ads exit dialog instead of closing the
 * screen.
 */
package photo.maker.frames.animalprint.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.standlib.crop.CropImage;
import com.standlib.crop.CropImageView;

import java.util.ArrayList;

import photo.maker.frames.animalprint.MitUtils.AdsGridServiceUtils.AdGridAdapter;
import photo.maker.frames.animalprint.MitUtils.AdsGridServiceUtils.AdItem;
import photo.maker.frames.animalprint.MitUtils.AdsGridServiceUtils.BackDialogAds;
import photo.maker.frames.animalprint.MitUtils.AdsGridServiceUtils.GridAdsLoader;
import photo.maker.frames.animalprint.MitUtils.AppLauncher;
import photo.maker.frames.animalprint.R;

/**
 * Start screen: pick a photo, crop it and open the editor; My Creations, more apps, the grid ads
 * and the exit dialog.
 */
public class HomeActivity extends RuntimePermissionsActivity implements View.OnClickListener, GridAdsLoader.OnAdsLoadedListener {
    GridAdsLoader gridAdsLoader;
    GridView adsGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        adsGrid = findViewById(R.id.grid_ads);
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.btn_mycreation).setOnClickListener(this);
        findViewById(R.id.btn_moreapps).setOnClickListener(this);
        gridAdsLoader = new GridAdsLoader(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                requestStoragePermission();
                break;
            case R.id.btn_mycreation:
                startActivity(new Intent(this, CreationActivity.class));
                break;
            case R.id.btn_moreapps:
                AppLauncher.launch(this);
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // 200 is the request code requestStoragePermission sends, so only that grant opens the
        // picker.
        if (requestCode == 200) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // Request code 1 marks the gallery result in onActivityResult.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop ends here and leaves the user on this screen.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            // The crop box is fixed at 1:1, with guidelines on and multi-touch off.
            CropImage.activity(data.getData()).setGuidelines(CropImageView.Guidelines.ON).setMultiTouchEnabled(false).setFixAspectRatio(true).setAspectRatio(1, 1).start(this);
        } else if (requestCode == 203) {
            Intent intent = new Intent(this, EditActivity.class);
            intent.putExtra("FINAL_URI", CropImage.getActivityResult(data).getUri().toString());
            startActivity(intent);
        }
    }

    @Override
    public void onAdsLoaded(final ArrayList<AdItem> ads) {
        adsGrid.setAdapter(new AdGridAdapter(this, R.layout.ads_griditem, ads));
        adsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same ads list the adapter shows. The click is reported
                // before the app or its store page opens.
                String packageName = ads.get(position).getPackageName();
                gridAdsLoader.updateClickCount(packageName);
                AppLauncher.launch(HomeActivity.this, packageName);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never closes this screen; the dialog is shown instead.
        new BackDialogAds(this).showDialog();
    }
}
