/*
 * Shows the more-apps list. onCreate builds a ListAdsLoader with this activity as its
 * OnAdsLoadedListener. onAdsLoaded then fills the list and wires the row taps, so taps do nothing
 * until the ads arrive. Each tap reports a click for the ad's package and hands that package to
 * AppLauncher.
 */
package photo.maker.frames.animalprint.MitUtils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import photo.maker.frames.animalprint.MitUtils.AdsGridServiceUtils.AdGridAdapter;
import photo.maker.frames.animalprint.MitUtils.AdsGridServiceUtils.AdItem;
import photo.maker.frames.animalprint.MitUtils.AdsGridServiceUtils.ListAdsLoader;
import photo.maker.frames.animalprint.R;

/**
 * Lists the list ads (ad type 5), one row per app; a tap reports the click and opens the app.
 */
public class MoreAppsActivity extends Activity implements ListAdsLoader.OnAdsLoadedListener {
    ListAdsLoader adsLoader;
    ListView appsListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreapps);
        appsListView = findViewById(R.id.list_moreapps);
        adsLoader = new ListAdsLoader(this);
    }

    @Override
    public void onAdsLoaded(final ArrayList<AdItem> ads) {
        // A new adapter replaces any earlier one, with the back-dialog row layout for each ad.
        appsListView.setAdapter(new AdGridAdapter(this, R.layout.ads_listitem_backdialog, ads));
        appsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the same list the adapter shows, so a row and its ad
                // always agree.
                String packageName = ads.get(position).getPackageName();
                adsLoader.updateClickCount(packageName);
                AppLauncher.launch(MoreAppsActivity.this, packageName);
            }
        });
    }
}
