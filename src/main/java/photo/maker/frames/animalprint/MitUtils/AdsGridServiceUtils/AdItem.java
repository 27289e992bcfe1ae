/*
 * Holds one ad's app name, package name and icon URL, each starting as an empty string, plus a
 * static list that the ad loaders point at their latest ads.
 */
package photo.maker.frames.animalprint.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

public class AdItem {
    String appName = "";
    String packageName = "";
    String iconUrl = "";

    public static ArrayList<AdItem> adList = new ArrayList<>();

    public AdItem() {
    }

    public static ArrayList<AdItem> getAdList() {
        return adList;
    }

    public static void setAdList(ArrayList<AdItem> adList) {
        // Stores the reference given, so later changes to that list show through adList.
        AdItem.adList = adList;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
