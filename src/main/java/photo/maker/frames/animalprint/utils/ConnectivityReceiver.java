/*
 * Asks the system connectivity service, through the application instance, whether the active
 * network is connected. No active network at all counts as not connected.
 */
package photo.maker.frames.animalprint.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import photo.maker.frames.animalprint.MitUtils.AdsGridServiceUtils.AppController;

/**
 * Tells the ad loaders whether a network is connected.
 */
public class ConnectivityReceiver {

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
