/*
 * Tests the ad features against the rule's local server: the back dialog's ad list and its Yes, No
 * and More buttons, the more-apps screen with its click reporting, and GridAdsLoader's delivery of
 * ads to its host. Each test builds a plain or host activity, drives its views through clicks, and
 * waits for asynchronous loads with AdServerRule.await. The last test covers three failure paths
 * (no network, an empty ad list and truncated JSON) by asserting that nothing appears during the
 * full wait.
 */
package photo.maker.frames.animalprint.MitUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static photo.maker.frames.animalprint.AdServerRule.await;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import photo.maker.frames.animalprint.AdServerRule;
import photo.maker.frames.animalprint.MitUtils.AdsGridServiceUtils.AdItem;
import photo.maker.frames.animalprint.MitUtils.AdsGridServiceUtils.BackDialogAds;
import photo.maker.frames.animalprint.MitUtils.AdsGridServiceUtils.GridAdsLoader;
import photo.maker.frames.animalprint.R;

@RunWith(RobolectricTestRunner.class)
public class AdServiceTest {
    /**
     * Package name that the server's download and click counts are keyed by.
     */
    private static final String APP = "photo.maker.frames.animalprint";

    @Rule
    public AdServerRule ads = new AdServerRule();

    /**
     * Records the list the loader hands over. The field stays null until onAdsLoaded runs, which
     * is the signal the tests wait for.
     */
    public static class GridHost extends Activity implements GridAdsLoader.OnAdsLoadedListener {
        ArrayList<AdItem> delivered;

        @Override
        public void onAdsLoaded(ArrayList<AdItem> ads) {
            delivered = ads;
        }
    }

    /**
     * ShadowDialog.getLatestDialog returns the dialog that showDialog just made, so callers can
     * reach its views without a reference from BackDialogAds.
     */
    private Dialog showBackDialog(Activity activity) {
        new BackDialogAds(activity).showDialog();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backDialogListsTypeTwoAdsAndNoClosesIt() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Dialog dialog = showBackDialog(activity);
        ListView list = dialog.findViewById(R.id.list_adsview_backdialog);
        // Visibility and row count are awaited together, because the list shows only once ads have
        // loaded.
        assertTrue(await(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2));
        View row = list.getChildAt(1);
        assertEquals("Gold Quiz", ((TextView) row.findViewById(R.id.txt_grid_appname)).getText().toString());
        // The icon arrives separately from the row text, so it needs its own wait.
        assertTrue(await(() -> ((NetworkImageView) row.findViewById(R.id.appicon)).getDrawable() != null));

        dialog.findViewById(R.id.btn_no_backadsdialog).performClick();
        assertFalse(dialog.isShowing());
        // No closes the dialog but must leave the activity running, unlike Yes in the next test.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backDialogYesFinishesTheActivity() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Dialog dialog = showBackDialog(activity);
        dialog.findViewById(R.id.btn_yes_backadsdialog).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreAppsListsTypeFiveAdsAndATapCountsAndOpensTheStore() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        showBackDialog(activity).findViewById(R.id.btn_more_backadsdialog).performClick();
        // More starts MoreAppsActivity. The test builds that activity from the captured intent so
        // it receives whatever extras the dialog sent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreAppsActivity.class.getName(), next.getComponent().getClassName());

        MoreAppsActivity moreApps = Robolectric.buildActivity(MoreAppsActivity.class, next).setup().get();
        ListView list = moreApps.findViewById(R.id.list_moreapps);
        assertTrue(await(() -> list.getChildCount() == 3));
        assertEquals("Red Racer", ((TextView) list.getChildAt(1).findViewById(R.id.txt_grid_appname)).getText().toString());

        // Clicking row 1 must open that package's store link and report the click, which the
        // server records under the key "<this package> -> <ad package>".
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("market://details?id=com.example.redracer",
                shadowOf(moreApps).getNextStartedActivity().getData().toString());
        assertTrue(await(() -> ads.server.clickCounts.containsKey(APP + " -> com.example.redracer")));
    }

    @Test
    public void gridLoaderHandsTypeOneAdsInServerOrderAndCountsTheInstallOnce() throws Exception {
        GridHost host = Robolectric.setupActivity(GridHost.class);
        new GridAdsLoader(host);
        assertTrue(await(() -> host.delivered != null));
        assertEquals(3, host.delivered.size());
        assertEquals("com.example.puzzlegarden", host.delivered.get(0).getPackageName());
        assertEquals("com.example.redracer", host.delivered.get(2).getPackageName());
        assertEquals(ads.server.baseUrl() + "icons/green.png", host.delivered.get(0).getIconUrl());
        assertTrue(await(() -> ads.server.downloadCounts.containsKey(APP)));

        // A second loader plus a back dialog both load again, yet this package's download count
        // must stay at one.
        host.delivered = null;
        new GridAdsLoader(host);
        showBackDialog(host);
        assertTrue(await(() -> host.delivered != null));
        assertEquals(Integer.valueOf(1), ads.server.downloadCounts.get(APP));
    }

    @Test
    public void noNetworkNoAdsOrMalformedJsonCallNoListenerAndShowNoList() throws Exception {
        GridHost host = Robolectric.setupActivity(GridHost.class);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // With no active network, ConnectivityReceiver reports disconnected. The connected info is
        // kept so it can be restored later.
        shadowOf(cm).setActiveNetworkInfo(null);
        new GridAdsLoader(host);
        ListView offlineList = showBackDialog(host).findViewById(R.id.list_adsview_backdialog);
        // Using assertFalse on await means each of these checks waits the full five seconds before
        // passing.
        assertFalse(await(() -> host.delivered != null || offlineList.getVisibility() == View.VISIBLE));
        assertTrue(ads.server.downloadCounts.isEmpty());

        shadowOf(cm).setActiveNetworkInfo(connected);
        // An emptied ad list on the server must also show nothing.
        ads.server.ads.clear();
        new GridAdsLoader(host);
        ListView emptyList = showBackDialog(host).findViewById(R.id.list_adsview_backdialog);
        assertFalse(await(() -> host.delivered != null || emptyList.getVisibility() == View.VISIBLE));

        // A second server on a free port answers every path with JSON cut off mid-object. The
        // property is pointed at it, while the rule still stops its own server in after.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            byte[] body = "{\"success\":1,\"data\":[{\"app_name\"".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        broken.start();
        System.setProperty("maksekure.ads.url", "http://127.0.0.1:" + broken.getAddress().getPort() + "/");
        try {
            new GridAdsLoader(host);
            ListView brokenList = showBackDialog(host).findViewById(R.id.list_adsview_backdialog);
            assertFalse(await(() -> host.delivered != null || brokenList.getVisibility() == View.VISIBLE));
        } finally {
            broken.stop(0);
        }
    }
}
