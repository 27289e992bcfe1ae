/*
 * Starts other apps for the ad screens. The two-argument launch asks the package manager for the
 * package's launch intent and, when there is none because the app is missing, opens the store's
 * market: details page for that package instead; the one-argument form opens MoreAppsActivity.
 */
package photo.maker.frames.animalprint.MitUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an advertised app, its store page, or the more-apps screen.
 */
public class AppLauncher {

    /**
     * Opens the app when it is installed, else its store page.
     */
    public static void launch(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        activity.startActivity(intent);
    }

    /**
     * Opens the more-apps screen.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, MoreAppsActivity.class));
    }
}
