/*
 * Requests list ads (type 5) from the ad service and passes the parsed AdItems to an
 * OnAdsLoadedListener, in the same flow as GridAdsLoader with a different ad type. Construction
 * reads the base URL, takes the activity as listener when it implements the interface, and calls
 * loadAds if connected. loadAds sends a download count only on the first check of the shared
 * install flag, then posts the ad request. The Volley response goes through parseListAds into ads
 * and out through notifyListener. updateClickCount posts a click count for a package passed in.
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

public class ListAdsLoader {
    // Shared Preferences
    private static String installPrefKey = "install_pref";
    Activity activity;

    private int successCode = 0;

    /**
     * One list kept for the loader's life: each success-1 response clears and refills it. The
     * listener and AdItem.adList hold this same instance, so they see later reloads too.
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
     * Needs a value before a success-1 response with ads arrives, either from the activity
     * implementing the interface or from setListener.
     */
    public OnAdsLoadedListener listener;

    /**
     * Volley posts responses to the main thread, so a call made on the main thread right after
     * construction is in place before the first delivery.
     */
    public void setListener(OnAdsLoadedListener listener) {
        this.listener = listener;
    }

    public ListAdsLoader(Activity activity) {
        this.activity = activity;
        makSekure = new LoadMakSekure(this.activity);
        baseUrl = makSekure.KetchAdsService();

        ads = new ArrayList<>();

        // Spares an activity that implements OnAdsLoadedListener a setListener call.
        if (this.activity instanceof OnAdsLoadedListener) {
            listener = (OnAdsLoadedListener) this.activity;
        }

        // When offline here, nothing loads until loadAds is called again.
        if (ConnectivityReceiver.isConnected()) {
            loadAds();
        }
    }

    /**
     * Public so callers can reload; a second call skips the download count, and its response
     * replaces the earlier list.
     */
    public void loadAds() {
        if (!checkFirstInstall()) {
            updateDownloadCount();
        }

        fetchListAds();
    }

    /**
     * Uses the same key and preferences file, named after the package, as GridAdsLoader and
     * BackDialogAds. It returns the old flag and sets it to true, so it is false only on the very
     * first check among them.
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
        // Passes ads on only for success 1 with at least one entry; failures and empty data reach
        // no callback.
        if (successCode == 1 && ads.size() > 0 && ads != null) {
            listener.onAdsLoaded(ads);
        }
    }

    private void fetchListAds() {
        try {
            String api_url = baseUrl+AdsApiConstants.GET_AD_PATH;
            Response.Listener<String> resListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseListAds(response);
                }
            };

            Response.ErrorListener errListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error Grid Ads", " MitListAds::  ==>" + error.getMessage());
                }
            };

            final String packageName = activity.getPackageName();
            // Volley asks getParams for the body when it sends, producing packagename set to this
            // app's package and adtype set to 5 as form fields.
            StringRequest postResult = new StringRequest(Request.Method.POST, api_url, resListener, errListener) {
                @Override
                public String getBodyContentType() {
                    return AdsApiConstants.CONTENT_TYPE_FORM;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(AdsApiConstants.KEY_PACKAGE_NAME, packageName);
                    params.put(AdsApiConstants.KEY_AD_TYPE, AdsApiConstants.AD_TYPE_5);
                    return params;
                }
            };
            // Queued under AppController's default tag, so
            // cancelPendingRequests(AppController.TAG) would drop it.
            AppController.getInstance().addToRequestQueue(postResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseListAds(String res) {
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

                // For a response with success 1 and three entries in data, the loop builds three
                // AdItems in order; with success 0, the last list stays as it was.
                JSONArray appsList = obj.getJSONArray("data");
                for (int k = 0; k < appsList.length(); k++) {
                    JSONObject jsonObject = appsList.getJSONObject(k);

                    // A missing key throws here, ending the loop with the earlier entries kept.
                    appName = jsonObject.getString("app_name");
                    packageName = jsonObject.getString("package_name");
                    iconUrl = jsonObject.getString("app_icon");

                    AdItem adItem = new AdItem();
                    adItem.setAppName(appName);
                    adItem.setPackageName(packageName);
                    adItem.setIconUrl(iconUrl);

                    this.ads.add(adItem);
                    // Re-points AdItem.adList at this list on each pass; the reference is stored,
                    // not a copy.
                    AdItem.setAdList(this.ads);

                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Also runs after a JSONException, which can deliver a partly filled list if this
        // response's success was 1.
        notifyListener();
    }

    private void updateDownloadCount() {
        try {
            // Only packagename is sent; the reply lands in lastResponse and errors are dropped.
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
     * Posts this app's package and the given one as frompackagename and clickedpackagename; the
     * caller gets no result or error back.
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
            // The final copy lets the anonymous request use the value and pins it for this
            // request, since getParams only runs when Volley sends.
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
