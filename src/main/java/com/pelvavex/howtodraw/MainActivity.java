/*
 * Shows a vertical list of drawing categories and opens DashboardActivity for the one the user
 * picks. On create, when online, it either downloads the category JSON, if the saved timestamp is
 * more than a day old, or parses the copy saved in preferences. Both paths turn each name of the
 * form "N-words" into a difficulty type and a display category, append it to the shared categories
 * list and hand that list to CategoryAdapter. The return button reopens the category whose display
 * name matches the stored "category_NAME". A local broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, applies splash data: service and ad flags and an update dialog.
 */
package com.pelvavex.howtodraw;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.objects.CategoryDataResponceClass;
import com.android.objects.CategoryInfoClass;
import com.android.objects.ResponceData;
import com.android.progressview.ProgressView;
import com.fashion.latest.bridal.mehndi.designs.R;
import com.google.gson.Gson;
import com.pelvavex.photosuit.adapter.CategoryAdapter;
import com.pelvavex.photosuit.api.CategoryMainActivityResponseHandler;
import com.pelvavex.photosuit.api.StickerPaths;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.reflect.TypeToken;
import com.pelvavex.photosuit.LocalBaseActivity;
import com.pelvavex.photosuit.utils.AdUtils;
import com.pelvavex.photosuit.utils.AppConstants;
import com.pelvavex.photosuit.utils.AppUtils;
import com.pelvavex.photosuit.utils.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MainActivity extends LocalBaseActivity implements View.OnClickListener {

    public ImageLoader imageLoader;
    RelativeLayout       returnLayout;
    /**
     * categoryJson holds the last raw category body, read from preferences or the server;
     * selectionSource is set to "0" for list taps and in onCreate, and to "1" for the return
     * button.
     */
    String categoryJson, selectionSource;
    UpdateReceiver            updateReceiver;
    private RecyclerView            recyclerView;
    private CategoryAdapter         categoryAdapter;
    private ProgressView            progressView;
    private String                  logTag     = "MainActivity";
    /**
     * Filled by loadCategoriesLocal or CategoryDataCallback, passed to the adapter, and searched
     * by onClick to find the category to reopen.
     */
    private ArrayList<CategoryInfoClass> categories = new ArrayList<>();
    /**
     * Kept as a field so that a later fetch can cancel the requests of the previous client.
     */
    private AsyncHttpClient   httpClient;

    /**
     * Handles taps on list rows; it expects the tapped view's tag to hold its CategoryInfoClass,
     * and does nothing beyond resetting the page value when the tag is null.
     */
    View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick (View view) {
            // Writing 0 here means updateReturnButton hides the return button on the next resume,
            // unless a positive value is written again.
            AppUtils.putInt(getActivity(), "category_page", 0);
            try {
                CategoryInfoClass categoryInfoClass = (CategoryInfoClass) view.getTag();
                if (categoryInfoClass != null) {
                    setAdFlag(true);
                    // The category travels to DashboardActivity as a JSON string under
                    // "categoryInfoClass", since the whole object is put into the Intent as text.
                    String json = new Gson().toJson(categoryInfoClass,
                                                    new TypeToken<CategoryInfoClass>() {
                                                    }.getType());
                    selectionSource = "0";
                    Log.e(logTag, "categoryInfoClass:" + json);
                    Intent intent = new Intent(getActivity(), DashboardActivity.class);
                    intent.putExtra("categoryInfoClass", json);
                    intent.putExtra("main_category_name", StickerPaths.getMainCategoryName(getActivity()));
                    // Both branches use request code 333, so onActivityResult shows the banner
                    // again when the dashboard returns; the ad-wrapped start is used only when a
                    // connection exists.
                    if (AppUtils.isOnline(getActivity())) {
                        startActivityWithAd(getActivity(), intent, 333);
                    } else {
                        startActivityForResult(intent, 333);
                    }
                    // Called right after starting the activity so the slide animation applies to
                    // this transition.
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    };

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android rejects the feature
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.title_how_to_draw));
            getSupportActionBar().setElevation(0);
        }


        // Registered before any data loads, so splash updates sent while the list is loading are
        // still handled.
        registerUpdateReceiver();
        selectionSource = "0";
        imageLoader = AppUtils.getImageLoader(getActivity());
        returnLayout = findViewById(R.id.rl_return);
        returnLayout.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.lstlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager
                .VERTICAL, false));
        categoryAdapter = new CategoryAdapter(getActivity(),
                                              StickerPaths.getMainCategoryName(getActivity()),
                                              imageLoader,
                                              categoryClickListener);
        recyclerView.setAdapter(categoryAdapter);
        // Offline, neither the cache nor the server is read, so the list stays empty and onClick
        // finds nothing to reopen.
        if (AppUtils.isOnline(getActivity())) {
            // Times are in seconds. Example: saved 1,000,000 and now 1,090,000 gives a gap of
            // 90,000, which is more than 86,400, so the server is used. On first run saveTime
            // defaults to 0, so the gap is the whole epoch time and the server is always called.
            long currentTime = System.currentTimeMillis() / 1000;
            long saveTime    = AppUtils.getLong(getActivity(), "category_time", 0L);
            Logger.log(logTag, "----save_time-----" + saveTime);
            // cached categories are refreshed from the server once a day
            if ((currentTime - saveTime) > (60 * 60 * 24)) {
                Logger.log(logTag, "----DATA FROM SERVER-----");
                fetchCategoriesFromServer();
            } else {
                Logger.log(logTag, "----DATA FROM LOCAL-----");
                loadCategoriesLocal();
            }
        } else {
            try {
                dialogHelper.showAlert(getActivity(),
                                         getString(R.string.connection_title),
                                         getString(R.string.connection_not_available));
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        // Sets the ad flag to AppConstants.AD_FLAG only when the base activity reports that no ad
        // is loaded yet.
        if (!isAdLoaded()) {
            setAdFlag(AppConstants.AD_FLAG);
        }

        // The ad SDK is started and ads are requested only with a connection, while onDestroy
        // stops it in every case.
        if (AppUtils.isOnline(getActivity())) {
            AdUtils.start(getActivity());
            showBannerAd(R.id.adLayout);
            initAds();
            requestAds();

        }


        returnLayout.setOnClickListener(this);
        ImageView imageView = findViewById(R.id.iv_finish_return);
        // The return icon is tinted with the theme colour saved as "APP_COLOR_THEME", falling back
        // to the given hex value; MULTIPLY darkens the icon's pixels by that colour.
        imageView.setColorFilter(Color.parseColor(AppUtils
                                                          .getString(getActivity(),
                                                                    "APP_COLOR_THEME",
                                                                    "#cc9933")),
                                 PorterDuff.Mode.MULTIPLY);


    }

    /**
     * Runs from onResume; any positive "category_page" value shows the return button, and 0, the
     * default, hides it.
     */
    private void updateReturnButton () {
        int catValue = AppUtils.getInt(getActivity(), "category_page", 0);
        if (catValue > 0) {
            returnLayout.setVisibility(View.VISIBLE);
        } else {
            returnLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Parses the category JSON saved by CategoryDataCallback. When nothing is saved, the default
     * "0" passes the length check and goes to Gson; any parse exception is logged, and the list
     * and adapter stay as they were.
     */
    private void loadCategoriesLocal () {
        String json = AppUtils.getString(getApplicationContext(),
                                        "category_json_data", "0");
        try {
            categoryJson = json;
            if (categoryJson.length() > 0) {
                Logger.log(logTag, "getCategoryData response: LOCAL" + categoryJson);
                Type                         type         = new TypeToken<CategoryDataResponceClass>() {
                }.getType();
                CategoryDataResponceClass responceData = new Gson()
                        .fromJson(categoryJson, type);
                // Only a statuscode of 1 is treated as a usable body, which is the same rule used
                // for caching.
                if (responceData != null
                        && responceData.statuscode == 1) {
                    if (responceData.categoryMainInfoClass != null &&
                            responceData.categoryMainInfoClass.categoryInfoClasses != null &&
                            !responceData.categoryMainInfoClass.categoryInfoClasses.isEmpty()) {
                        for (int j = 0; j < responceData.categoryMainInfoClass.categoryInfoClasses
                                .size(); j++) {
                            // A name is used only if it is non-empty and contains "-". Example:
                            // "2-flower_vase" splits into ["2", "flower_vase"], giving type
                            // "Medium" and category formatName("flower vase").
                            if (responceData.categoryMainInfoClass.categoryInfoClasses.get(j).name != null && responceData.categoryMainInfoClass.categoryInfoClasses.get(j).name
                                    .length() != 0 && responceData
                                    .categoryMainInfoClass.categoryInfoClasses.get(j).name
                                    .contains("-")) {
                                String[] list = responceData
                                        .categoryMainInfoClass.categoryInfoClasses.get(j).name
                                        .split("-");
                                // Names with more than one hyphen, such as "1-a-b", give three
                                // parts and are skipped. "1-" gives a single part, because split
                                // drops trailing empty strings, and is skipped too.
                                if (list.length == 2) {
                                    if (list[0].equalsIgnoreCase("1")) {
                                        responceData
                                                .categoryMainInfoClass.categoryInfoClasses.get(j).type = "Easy";
                                    } else if (list[0].equalsIgnoreCase("2")) {
                                        responceData
                                                .categoryMainInfoClass.categoryInfoClasses.get(j).type = "Medium";
                                    } else if (list[0].equalsIgnoreCase("3")) {
                                        responceData
                                                .categoryMainInfoClass.categoryInfoClasses.get(j).type = "Hard";
                                    } else {
                                        responceData
                                                .categoryMainInfoClass.categoryInfoClasses.get(j).type = "Easy";
                                    }

                                    responceData
                                            .categoryMainInfoClass.categoryInfoClasses.get(j).category = AppUtils
                                            .formatName(list[1]
                                                              .replaceAll("_", " "));
                                    categories
                                            .add(responceData.categoryMainInfoClass.categoryInfoClasses
                                                         .get(j));

                                }
                            }
                        }
                    }
                    // The adapter is updated only when at least one category was collected, so an
                    // empty result leaves its current items in place.
                    if (categories.size() != 0) {
                        categoryAdapter.setItems(categories);
                    }

                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    /**
     * Listens only for in-process broadcasts whose action is the package name plus
     * ".UPDATE_ACTION"; a failure is printed and leaves the activity without the receiver.
     */
    private void registerUpdateReceiver () {
        try {
            updateReceiver = new UpdateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(getActivity().getPackageName() + ".UPDATE_ACTION");
            LocalBroadcastManager.getInstance(getActivity())
                      .registerReceiver(updateReceiver, intentFilter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Skips unregistering when no receiver was created; errors are logged so that onDestroy can
     * still reach super.onDestroy.
     */
    private void unregisterUpdateReceiver () {
        try {
            if (updateReceiver != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    /**
     * Handles the return button. It reads the stored "category_NAME", default "", and compares it
     * case-sensitively with each category's display name. The first match opens the dashboard as a
     * list tap does, but with slide_in/slide_out; when there is no match, nothing is opened.
     */
    @Override
    public void onClick (View v) {
        selectionSource = "1";
        String name = AppUtils.getString(getActivity(), "category_NAME", "");
        try {
            for (int i = 0; i < categories.size(); i++) {
                Logger.log("catName:" + name + "==", "NAME:->" + categories.get(i).category);
                if (name.equals(categories.get(i).category)) {
                    CategoryInfoClass categoryInfoClass = categories.get(i);
                    if (categoryInfoClass != null) {
                        setAdFlag(true);
                        String json = new Gson().toJson(categoryInfoClass,
                                                           new TypeToken<CategoryInfoClass>() {
                                                           }.getType());
                        Log.e(logTag, "categoryInfoClass:" + json);
                        Intent intent = new Intent(getActivity(), DashboardActivity.class);
                        intent.putExtra("categoryInfoClass", json);
                        intent.putExtra("main_category_name", StickerPaths.getMainCategoryName(getActivity()));
                        if (AppUtils.isOnline(getActivity())) {
                            startActivityWithAd(getActivity(), intent, 333);
                        } else {
                            startActivityForResult(intent, 333);
                        }
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }
                    // Stops at the first match, so if display names repeat, the earliest entry in
                    // the list wins.
                    break;
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Cleanup runs inside its own try so that super.onDestroy is always reached, even if the ad
     * SDK or the unregister call throws.
     */
    @Override
    public void onDestroy () {
        try {
            setAdFlag(true);
            AdUtils.stop(getActivity());
            unregisterUpdateReceiver();
        } catch (Exception e) {
            Logger.logException(e);
        }
        super.onDestroy();
    }


    /**
     * Both request codes only show the banner again; 333 is the code used for the dashboard starts
     * in this activity.
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 333) {
            showBannerAd(R.id.adLayout);

        } else if (requestCode == 444) {
            showBannerAd(R.id.adLayout);
        }
    }

    /**
     * Creates one ProgressView lazily and reuses it for later requests; hiding before anything was
     * shown does nothing.
     */
    private void showProgress (boolean show) {
        try {
            if (show) {
                if (progressView == null) {
                    progressView = new ProgressView(getActivity());
                }
                progressView.setCancelable(true);
                progressView.run();
            } else {
                if (progressView != null) {
                    progressView.dismiss();
                }
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Does nothing when offline. The previous client's requests are cancelled, and the new client
     * is set up by AppUtils before the GET to the category URL.
     */
    public void fetchCategoriesFromServer () {
        if (AppUtils.isOnline(getActivity())) {
            try {
                // An earlier httpClient gets cancelRequests before it is replaced, so only the
                // newest request's callback is expected.
                if (httpClient != null) {
                    httpClient.cancelRequests(getActivity(), true);
                }
                httpClient = new AsyncHttpClient();
                AppUtils.setupClient(getActivity(), httpClient);
                httpClient.get(getActivity(), StickerPaths.getCategoryUrl(getActivity()),
                                       new CategoryDataCallback(getActivity()));
            } catch (Exception e) {
                Logger.logException(e);
            }

        }
    }

    @Override
    public void onResume () {
        updateReturnButton();
        super.onResume();
    }

    /**
     * Inner handler for the category request; it shows progress in onStart and hides it in
     * onFinish, and writes the outer activity's categoryJson, preferences and categories list.
     */
    private class CategoryDataCallback extends CategoryMainActivityResponseHandler {
        public CategoryDataCallback (Activity activity) {
            super(activity);
        }

        @Override
        public void onStart () {
            super.onStart();
            showProgress(true);
        }

        @Override
        public void onFinish () {
            super.onFinish();
            showProgress(false);
        }

        @Override
        public void onSuccess (int statusCode, Header[] headers, byte[] bytes) {
            try {
                // The body is decoded as UTF-8; a null body or a decoding failure ends in the
                // catch below, and the list stays unchanged.
                categoryJson = new String(bytes, "UTF-8");
                if (categoryJson.length() > 0) {
                    Logger.log(logTag, "getCategoryData response:" + categoryJson);
                    Type                         type         = new TypeToken<CategoryDataResponceClass>() {
                    }.getType();
                    CategoryDataResponceClass responceData = new Gson()
                            .fromJson(categoryJson, type);
                    if (responceData != null
                            && responceData.statuscode == 1) {
                        // Only a statuscode 1 body and its time are cached; for the next day,
                        // launches read it instead of the server.
                        AppUtils.putString(MainActivity.this.getActivity(), "category_json_data", categoryJson);
                        // Saved in seconds, the same unit onCreate subtracts it from when deciding
                        // whether a day has passed.
                        long currentTime = System.currentTimeMillis() / 1000;
                        AppUtils.putLong(MainActivity.this.getActivity(), "category_time", currentTime);
                        if (responceData.categoryMainInfoClass != null &&
                                responceData.categoryMainInfoClass.categoryInfoClasses != null &&
                                !responceData.categoryMainInfoClass.categoryInfoClasses.isEmpty()) {
                            // Applies the same name rules as loadCategoriesLocal, so cached and
                            // fresh data produce the same types and display names.
                            for (int j = 0; j < responceData.categoryMainInfoClass.categoryInfoClasses
                                    .size(); j++) {
                                if (responceData.categoryMainInfoClass.categoryInfoClasses.get(j).name != null && responceData.categoryMainInfoClass.categoryInfoClasses.get(j).name
                                        .length() != 0
                                        && responceData
                                        .categoryMainInfoClass.categoryInfoClasses.get(j).name
                                        .contains("-")) {
                                    String[] list = responceData
                                            .categoryMainInfoClass.categoryInfoClasses.get(j).name
                                            .split("-");
                                    if (list.length == 2) {
                                        if (list[0].equalsIgnoreCase("1")) {
                                            responceData
                                                    .categoryMainInfoClass.categoryInfoClasses.get(j).type = "Easy";
                                        } else if (list[0].equalsIgnoreCase("2")) {
                                            responceData
                                                    .categoryMainInfoClass.categoryInfoClasses.get(j).type = "Medium";
                                        } else if (list[0].equalsIgnoreCase("3")) {
                                            responceData
                                                    .categoryMainInfoClass.categoryInfoClasses.get(j).type = "Hard";
                                        } else {
                                            responceData
                                                    .categoryMainInfoClass.categoryInfoClasses.get(j).type = "Easy";
                                        }

                                        responceData
                                                .categoryMainInfoClass.categoryInfoClasses.get(j).category = AppUtils
                                                .formatName(list[1]
                                                                  .replaceAll("_", " "));
                                        categories
                                                .add(responceData.categoryMainInfoClass.categoryInfoClasses
                                                             .get(j));

                                    }
                                }
                            }
                        }
                        if (categories.size() != 0) {
                            categoryAdapter.setItems(categories);
                        }

                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }


    /**
     * Applies the splash JSON sent under the package name plus ".SPLASH_DATA". Statuscode 1 or 2
     * clears the no-service flag, stores the ads-disabled flag and may offer an update. Statuscode
     * 3 sets the no-service flag and shows an alert. Any other code changes nothing.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive (Context context, Intent intent) {
            Logger.log(logTag, "UpdateAppData UPDATE_ACTION Call:" + intent.getAction());
            // The action is checked again even though the filter matches only this action; a
            // broadcast without that extra, or with an empty string, is ignored.
            if (intent.getAction().equals(getActivity()
                                                          .getPackageName() + ".UPDATE_ACTION")) {
                Logger.log(logTag, "UpdateAppData UPDATE_ACTION Call:");
                Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey(getActivity().getPackageName()
                                                                            + ".SPLASH_DATA")) {
                    String jsonResponse = extras.getString(getActivity()
                                                                           .getPackageName() + ".SPLASH_DATA");


                    if (jsonResponse != null && jsonResponse.length() > 0) {
                        Logger.log(logTag, "UpdateAppData response:" + jsonResponse);
                        Type         type           = new TypeToken<ResponceData>() {
                        }.getType();
                        ResponceData responceData = new Gson()
                                .fromJson(jsonResponse, type);
                        if (responceData != null && (responceData.statuscode == 1 ||
                                responceData.statuscode == 2)) {
                            AppUtils.putBoolean(getActivity(),
                                                        AppConstants.NO_SERVICE,
                                                        false);
                            // Only disabled_ad == 1 hides the ads right away; any other value
                            // stores false but does not show ads again here.
                            if (responceData.disabled_ad == 1) {
                                AppUtils.putBoolean(getActivity(),
                                                            AppConstants.ADS_DISABLED, true);
                                hideAds();
                            } else {
                                AppUtils.putBoolean(getActivity(),
                                                            AppConstants.ADS_DISABLED, false);
                            }
                            // The update dialog is shown only for update_app 1 or 2, and only when
                            // the server's version code is higher than the installed one. Example:
                            // server 12 and installed 11 shows it, while 11 and 11 does not.
                            if (responceData.meta_values != null && (responceData.meta_values
                                    .update_app == 1 || responceData.meta_values
                                    .update_app == 2)) {
                                if (responceData.meta_values
                                        .current_version_code > AppUtils
                                        .getVersionCode(getActivity())) {
                                    dialogHelper.showUpdateDialog(getActivity(),
                                                             responceData.meta_values
                                                                     .update_app,
                                                             responceData.meta_values
                                                                     .update_url);
                                }
                            }
                        } else if (responceData != null && responceData.statuscode == 3) {
                            AppUtils.putBoolean(getActivity(),
                                                        AppConstants.NO_SERVICE,
                                                        true);
                            dialogHelper
                                    .showAlertDialog(getActivity(),
                                                  getString(R.string.no_service_available), false, true);
                        }
                    }


                }
            }

        }
    }

}
