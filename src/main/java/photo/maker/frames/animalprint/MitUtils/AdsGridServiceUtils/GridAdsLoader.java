/*
 * Fetches grid ads (type 1) from the ad service and hands the parsed list to an
 * OnAdsLoadedListener. The constructor resolves the base URL, adopts the activity as listener if
 * it implements the interface, and starts loadAds when connected. loadAds posts a once-per-install
 * download count and then the ad request; the response is parsed into ads and delivered by
 * notifyListener. The public updateClickCount posts a click for a given package. All network work
 * goes through AppController's shared Volley queue, and results arrive asynchronously.
 */
package photo.maker.frames.animalprint.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photo.maker.frames.animalprint.MitUtils.LoadMakSekure;
import photo.maker.frames.animalprint.utils.ConnectivityReceiver;

public class GridAdsLoader {
    // Shared Preferences
    private static String installPrefKey = "install_pref";
    Activity activity;

    private int successCode = 0;

    /**
     * One list for the loader's lifetime: each successful parse clears and refills it. The
     * listener and AdItem.adList hold this same instance, so they see later reloads.
     */
    private ArrayList<AdItem> ads;

    private String lastResponse = "";

    private String clickedPackage = "";

    private String baseUrl = "";

    private LoadMakSekure makSekure;

    public interface OnAdsLoadedListener {
        void onAdsLoaded(ArrayList<AdItem> ads);
    }

    /**
     * Must be set before a successful, non-empty response arrives, either by the activity
     * implementing the interface or through setListener.
     */
    public OnAdsLoadedListener listener;

    /**
     * Calling this on the main thread right after the constructor still catches the first load,
     * since Volley delivers responses on the main thread later.
     */
    public void setListener(OnAdsLoadedListener listener) {
        this.listener = listener;
    }

    public GridAdsLoader(Activity activity) {
        this.activity = activity;
        makSekure = new LoadMakSekure(this.activity);
        baseUrl = makSekure.KetchAdsService();

        ads = new ArrayList<>();

        // An activity that implements OnAdsLoadedListener needs no separate setListener call.
        if (this.activity instanceof OnAdsLoadedListener) {
            listener = (OnAdsLoadedListener) this.activity;
        }

        // When offline at construction, nothing is fetched until loadAds is called again.
        if (ConnectivityReceiver.isConnected()) {
            loadAds();
        }
    }

    /**
     * Can be called again to reload; the download count is skipped after the first check ever, and
     * the new response replaces the list.
     */
    public void loadAds() {
        if (!checkFirstInstall()) {
            updateDownloadCount();
        }

        fetchGridAds();
    }

    /**
     * Reads the install_pref flag in the preferences file named after the package, shared with
     * BackDialogAds and ListAdsLoader. It returns the old value and sets it to true, so only the
     * first check among them returns false.
     */
    private boolean checkFirstInstall() {
        SharedPreferences appSharedPrefs = this.activity.getSharedPreferences(this.activity.getPackageName(), Context.MODE_PRIVATE);
        boolean isFirstRun = appSharedPrefs.getBoolean(installPrefKey, false);
        if (!isFirstRun) {
            appSharedPrefs.edit().putBoolean(installPrefKey, true).apply();
        }
        return isFirstRun;
    }

    private void notifyListener() {
        // Delivers only when the response's success was 1 and at least one ad was parsed;
        // otherwise the listener hears nothing.
        if (successCode == 1 && ads.size() > 0 && ads != null) {
            listener.onAdsLoaded(ads);
        }
    }

    private void fetchGridAds() {
        try {
            String api_url = baseUrl+AdsApiConstants.GET_AD_PATH;
            Response.Listener<String> resListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseGridAds(response);
                }
            };

            Response.ErrorListener errListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error Grid Ads", "==>" + error.getMessage());
                }
            };

            final String packageName = activity.getPackageName();
            // Volley calls getParams when sending, giving a form body with packagename set to this
            // app's package and adtype set to 1.
            StringRequest postResult = new StringRequest(Request.Method.POST, api_url, resListener, errListener) {
                @Override
                public String getBodyContentType() {
                    return AdsApiConstants.CONTENT_TYPE_FORM;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(AdsApiConstants.KEY_PACKAGE_NAME, packageName);
                    params.put(AdsApiConstants.KEY_AD_TYPE, AdsApiConstants.AD_TYPE_1);
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(postResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseGridAds(String res) {
        JSONObject obj;
        try {
            // Reset first, so a response without a valid "success" (a JSONException here) leaves
            // it at 0 and does not reuse an earlier load's code.
            successCode = 0;
            obj = new JSONObject(res);
            successCode = obj.getInt("success");
            if (successCode == 1) {
                String appName = "", packageName = "", iconUrl = "";
                // Each load replaces the ads of the one before.
                this.ads.clear();

                // Example:
                // {"success":1,"data":[{"app_name":"A","package_name":"a.b","app_icon":"i"}]}
                // gives one AdItem. A success of 0 leaves the previous list untouched.
                JSONArray appsList = obj.getJSONArray("data");
                for (int k = 0; k < appsList.length(); k++) {
                    JSONObject jsonObject = appsList.getJSONObject(k);

                    // getString throws if a key is missing, ending the loop with the earlier
                    // entries kept.
                    appName = jsonObject.getString("app_name");
                    packageName = jsonObject.getString("package_name");
                    iconUrl = jsonObject.getString("app_icon");

                    AdItem adItem = new AdItem();
                    adItem.setAppName(appName);
                    adItem.setPackageName(packageName);
                    adItem.setIconUrl(iconUrl);

                    this.ads.add(adItem);
                    AdItem.setAdList(this.ads);

                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even after a JSONException, so a partial list can still be delivered if this
        // response's success was 1.
        notifyListener();
    }

    private void updateDownloadCount() {
        try {
            // Sends only packagename; the reply goes to lastResponse and failures are ignored.
            String api_url = baseUrl+"updatedownloadcount.php";
            Response.Listener<String> resListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    lastResponse = response;
                }
            };

            Response.ErrorListener errListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            };

            final String packageName = activity.getPackageName();
            StringRequest postResult = new StringRequest(Request.Method.POST, api_url, resListener, errListener) {
                @Override
                public String getBodyContentType() {
                    return AdsApiConstants.CONTENT_TYPE_FORM;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(AdsApiConstants.KEY_PACKAGE_NAME, packageName);
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(postResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts frompackagename (this app) and clickedpackagename (the argument) to updatecount.php;
     * no outcome is reported to the caller.
     */
    public void updateClickCount(String clickedPackage) {
        this.clickedPackage = clickedPackage;
        try {
            String api_url = baseUrl+"updatecount.php";
            Response.Listener<String> resListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    lastResponse = response;
                }
            };

            Response.ErrorListener errListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            };

            final String packageName = activity.getPackageName();
            // A final copy for the anonymous request. getParams runs when Volley sends, and the
            // copy fixes this request's value even if clickedPackage changes first.
            final String click_packageName = this.clickedPackage;
            StringRequest postResult = new StringRequest(Request.Method.POST, api_url, resListener, errListener) {
                @Override
                public String getBodyContentType() {
                    return AdsApiConstants.CONTENT_TYPE_FORM;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(AdsApiConstants.KEY_FROM_PACKAGE_NAME, packageName);
                    params.put(AdsApiConstants.KEY_CLICKED_PACKAGE_NAME, click_packageName);
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(postResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
