/*
 * Shows a non-cancelable exit dialog with buttons to stay, quit the activity or open more apps,
 * and fills its list with back-dialog ads from the ad service. showDialog inflates and shows the
 * dialog, then, if the device is connected, loadAds posts a download count once per install and
 * requests ads of type 2. The Volley response is parsed into ads, and showAdsList binds them with
 * AdGridAdapter. Tapping an ad posts a click count and launches that package through AppLauncher.
 * Responses arrive asynchronously, so the list may fill after the dialog is already on screen.
 */
package photo.maker.frames.animalprint.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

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

import photo.maker.frames.animalprint.MitUtils.AppLauncher;
import photo.maker.frames.animalprint.MitUtils.LoadMakSekure;
import photo.maker.frames.animalprint.R;
import photo.maker.frames.animalprint.utils.ConnectivityReceiver;

public class BackDialogAds {
    /**
     * Uses the same preference key and file as GridAdsLoader and ListAdsLoader, so whichever of
     * them checks it first sends the download count and the others skip it.
     */
    private static String installPrefKey = "install_pref";
    private ArrayList<AdItem> ads;
    private Activity activity;

    /**
     * Set from the "success" field of a parsed response; showAdsList binds ads only when it is 1.
     */
    private int successCode = 0;

    private String lastResponse = "";

    private String clickedPackage = "";

    private ListView adsListView;

    private String baseUrl = "";

    private LoadMakSekure makSekure;


    public BackDialogAds(Activity activity) {
        this.activity = activity;
        makSekure = new LoadMakSekure(activity);
        // Prefix for every request URL; each endpoint name is appended to it, e.g. baseUrl +
        // "getad.php".
        baseUrl = makSekure.KetchAdsService();
    }

    public void showDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final LayoutInflater inflater = LayoutInflater.from(activity);
        final View removeLayout = inflater.inflate(R.layout.layout_onbackdialog, null);

        Button noButton = removeLayout.findViewById(R.id.btn_no_backadsdialog);
        Button yesButton = removeLayout.findViewById(R.id.btn_yes_backadsdialog);
        Button moreAppsButton = removeLayout.findViewById(R.id.btn_more_backadsdialog);

        adsListView = removeLayout.findViewById(R.id.list_adsview_backdialog);

        dialog.setContentView(removeLayout);

        // With both flags false, the back key and outside taps do not close the dialog; only the
        // three buttons do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        dialog.show();

        // The attributes are changed after show() so the full-width, wrap-height size applies to
        // the window now displayed.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        assert dialog.getWindow() != null;

        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(lp);


        // A fresh list for each showDialog call, so ads from an earlier dialog are not shown
        // again.
        ads = new ArrayList<>();

        // When offline, no request is made and this code never makes the list visible, leaving the
        // dialog with just its buttons.
        if (ConnectivityReceiver.isConnected()) {
            loadAds();
        }

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.finish();
            }
        });


        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppLauncher.launch(activity);
            }
        });
    }


    private void loadAds() {
        // checkFirstInstall returns false only the first time the shared flag is read, so the
        // download count is posted once per install, before the ad request.
        if (!checkFirstInstall()) {
            updateDownloadCount();
        }

        fetchBackAds();
    }

    /**
     * Returns the stored flag and sets it to true if it was false. The first call returns false
     * and every later call returns true, even across launches, since the flag lives in
     * SharedPreferences.
     */
    private boolean checkFirstInstall() {
        SharedPreferences appSharedPrefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean isFirstRun = appSharedPrefs.getBoolean(installPrefKey, false);
        if (!isFirstRun) {
            appSharedPrefs.edit().putBoolean(installPrefKey, true).apply();
        }
        return isFirstRun;
    }

    private void fetchBackAds() {
        try {
            String api_url = baseUrl + AdsApiConstants.GET_AD_PATH;
            Response.Listener<String> resListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseBackAds(response);
                    Log.e("onResponse: ", "Back diloge Respons...:::>> " + " " + response);
                }
            };

            Response.ErrorListener errListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error Grid Ads", "==>" + error.getMessage());
                }
            };

            final String packageName = activity.getPackageName();
            // The anonymous subclass supplies the form content type and fields; Volley calls
            // getParams when it builds the body, giving packagename set to this app's package and
            // adtype set to 2.
            StringRequest postResult = new StringRequest(Request.Method.POST, api_url, resListener, errListener) {
                @Override
                public String getBodyContentType() {
                    return AdsApiConstants.CONTENT_TYPE_FORM;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(AdsApiConstants.KEY_PACKAGE_NAME, packageName);
                    params.put(AdsApiConstants.KEY_AD_TYPE, AdsApiConstants.AD_TYPE_2);
                    return params;
                }
            };
            // Queued with the default tag; the response runs later on the main thread, after
            // showDialog has returned.
            AppController.getInstance().addToRequestQueue(postResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseBackAds(String res) {
        JSONObject obj;
        try {
            obj = new JSONObject(res);
            // getInt throws a JSONException if "success" is missing or not a number, which skips
            // straight to showAdsList.
            successCode = obj.getInt("success");
            if (successCode == 1) {
                String appName = "", packageName = "", iconUrl = "";

                // Example:
                // {"success":1,"data":[{"app_name":"A","package_name":"a.b","app_icon":"i"}]}
                // yields one AdItem with those three values. A missing key in any entry stops the
                // loop there and keeps the entries already added.
                JSONArray appsList = obj.getJSONArray("data");
                for (int k = 0; k < appsList.length(); k++) {
                    JSONObject jsonObject = appsList.getJSONObject(k);

                    appName = jsonObject.getString("app_name");
                    packageName = jsonObject.getString("package_name");
                    iconUrl = jsonObject.getString("app_icon");

                    AdItem adItem = new AdItem();
                    adItem.setAppName(appName);
                    adItem.setPackageName(packageName);
                    adItem.setIconUrl(iconUrl);

                    this.ads.add(adItem);
                    // Points the static AdItem.adList at this same list on every pass.
                    AdItem.setAdList(this.ads);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Also called after the catch, so a failed parse still reaches the checks in showAdsList.
        showAdsList();
    }

    private void showAdsList() {
        // Needs a success code of 1, at least one ad, and the list view found in showDialog.
        if (successCode == 1 && ads.size() > 0 && adsListView != null) {
            adsListView.setVisibility(View.VISIBLE);

            AdGridAdapter adapter = new AdGridAdapter(activity, R.layout.ads_listitem_backdialog, ads);
            adsListView.setAdapter(adapter);

            adsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes ads directly, because the adapter shows the ads in order
                    // and adds nothing to them.
                    String packageName = ads.get(position).getPackageName();
                    updateClickCount(packageName);
                    AppLauncher.launch(activity, packageName);
                }
            });

        }
    }


    private void updateDownloadCount() {
        try {
            // Posts only packagename; the reply is kept in lastResponse and errors are ignored.
            String api_url = baseUrl + "updatedownloadcount.php";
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
     * Posts this app's package as frompackagename and the tapped ad's package as
     * clickedpackagename. The caller gets nothing back: the reply is stored and errors are
     * dropped.
     */
    public void updateClickCount(String clickedPackage) {
        this.clickedPackage = clickedPackage;
        try {
            String api_url = baseUrl + "updatecount.php";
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
            // Copied to a final local so the anonymous request can use it. Volley reads getParams
            // only when sending, and the copy keeps this request's value even if clickedPackage
            // changes first.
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
