/*
 * Robolectric tests for the category list screen against the local test server. They cover the
 * first fetch with the naming and filtering of what it shows, and the one-day preference cache
 * kept as raw JSON plus a timestamp in seconds. They also cover the offline and failed-fetch
 * alerts, and an error body that is not cached. Further tests cover the tap and return-button
 * launches of DashboardActivity with the saved page, and the update broadcast's effect on ads and
 * on the update and no-service dialogs. Shared preferences carry state between the screens and
 * between steps.
 */
package com.pelvavex.howtodraw;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.objects.CategoryInfoClass;
import com.fashion.latest.bridal.mehndi.designs.R;
import com.google.gson.Gson;
import com.pelvavex.photosuit.TestSupport;
import com.pelvavex.photosuit.utils.AppConstants;
import com.pelvavex.photosuit.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.pointAtServer();
    }

    /**
     * Each laid-out row becomes "shown name|level|raw name", with the raw name taken from the
     * CategoryInfoClass kept in the row's tag; rows the RecyclerView has not laid out are not
     * counted.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            CategoryInfoClass info = (CategoryInfoClass) row.getTag();
            rows.add(((TextView) row.findViewById(R.id.txt_category_name)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.txt_category_type)).getText() + "|" + info.name);
        }
        return rows;
    }

    /**
     * Waiting for exactly rows children also waits out the background fetch or cache load.
     */
    private MainActivity startWithList(int rows) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.lstlist);
        TestSupport.waitFor(() -> list.getChildCount() == rows);
        return activity;
    }

    @Test
    public void firstLaunchFetchesTheListWithTheNameRulesAndCachesIt() throws Exception {
        MainActivity activity = startWithList(4);
        assertNotNull(activity.getSupportActionBar());
        // Levels 1, 2, 3 and any other; "Sketches" (no dash) and "1-Leaf-Vine" (two) are skipped.
        assertEquals("[Rose|Easy|1-Rose, Flower Vase|Medium|2-Flower_Vase, Peacock|Hard|3-Peacock, Lotus|Easy|5-Lotus]",
                rows(activity.findViewById(R.id.lstlist)).toString());
        // The raw response body is cached, so a name from it appears in the stored JSON.
        assertTrue(AppUtils.getString(app, "category_json_data", "").contains("Flower_Vase"));
        // category_time is in seconds since the epoch, not milliseconds; the check allows a minute
        // between the save and this line.
        assertTrue(System.currentTimeMillis() / 1000 - AppUtils.getLong(app, "category_time", 0) < 60);
    }

    private void cache(long ageSeconds) {
        AppUtils.putString(app, "category_json_data",
                "{\"statuscode\":1,\"categoryMainInfoClass\":{\"categoryInfoClasses\":[{\"name\":\"2-cached_set\",\"images\":[]}]}}");
        // Uses the same seconds unit: ageSeconds 3600 stores now minus one hour.
        AppUtils.putLong(app, "category_time", System.currentTimeMillis() / 1000 - ageSeconds);
    }

    @Test
    public void launchWithinTheDayShowsTheCacheAndLaterLaunchesFetch() throws Exception {
        // One hour old is inside the one-day window, so the list shows the single cached entry.
        cache(60 * 60);
        MainActivity activity = startWithList(1);
        // 2-cached_set becomes "Cached Set" at level Medium: the digit before the dash picks the
        // level, and the rest has underscores spaced and words capitalised.
        assertEquals("[Cached Set|Medium|2-cached_set]", rows(activity.findViewById(R.id.lstlist)).toString());

        // Twenty-five hours is past one day, so the screen fetches and the four server rows
        // replace the cached one.
        cache(60 * 60 * 25);
        activity = startWithList(4);
        // category holds the shown name, which is Rose for 1-Rose.
        assertEquals("Rose", ((CategoryInfoClass) ((RecyclerView) activity.findViewById(R.id.lstlist)).getChildAt(0).getTag()).category);
    }

    @Test
    public void offlineLaunchShowsTheConnectionAlertAndAnEmptyList() throws Exception {
        // Even a one-minute-old cache is not shown offline: the list stays empty.
        cache(60);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports that no connection is available.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> true);
        assertEquals(app.getString(R.string.connection_not_available), TestSupport.dialogMessage());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.lstlist)).getChildCount());
    }

    @Test
    public void failedFetchTellsTheUser() throws Exception {
        java.net.ServerSocket socket = new java.net.ServerSocket(0);
        // Binding a free port and closing it at once leaves a port where connections are refused,
        // so the fetch fails.
        socket.close();
        AppUtils.putString(app, com.pelvavex.photosuit.api.StickerPaths.BASE_URL_KEY, "http://127.0.0.1:" + socket.getLocalPort() + "/");
        Robolectric.buildActivity(MainActivity.class).setup();
        String failed = app.getString(R.string.category_load_failed);
        // The failure dialog only appears after the network error comes back, so this waits
        // instead of checking at once.
        TestSupport.waitFor(() -> failed.equals(TestSupport.dialogMessage()));
    }

    @Test
    public void errorBodyIsNotCachedSoTheNextLaunchFetchesAgain() throws Exception {
        // A server with no main category answers statuscode 0.
        com.sun.net.httpserver.HttpServer empty = server.CategoryServer.start(0,
                java.nio.file.Files.createTempDirectory("none").toFile());
        // The BASE_URL_KEY preference points the screen at the empty server instead of the usual
        // one.
        AppUtils.putString(app, com.pelvavex.photosuit.api.StickerPaths.BASE_URL_KEY, "http://127.0.0.1:" + empty.getAddress().getPort() + "/");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The progress dialog being shown and then dismissed marks the response as handled.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.android.progressview.ProgressView
                && !ShadowDialog.getLatestDialog().isShowing());
        empty.stop(0);
        // Both cache keys keep their defaults: the statuscode 0 body was neither stored nor
        // timestamped.
        assertEquals(0, AppUtils.getLong(app, "category_time", 0));
        assertEquals("", AppUtils.getString(app, "category_json_data", ""));
    }

    @Test
    public void tapOpensTheCategoryAndTheReturnButtonReopensTheSavedOne() throws Exception {
        // A stored page other than zero makes the return button visible on the list.
        AppUtils.putInt(app, "category_page", 3);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.lstlist);
        TestSupport.waitFor(() -> list.getChildCount() == 4);
        View returnButton = activity.findViewById(R.id.rl_return);
        assertEquals(View.VISIBLE, returnButton.getVisibility());

        list.getChildAt(1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 333 is the request code the list uses when it opens the viewer.
        assertEquals(333, started.requestCode);
        assertEquals(DashboardActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("2-Flower_Vase", new Gson().fromJson(started.intent.getStringExtra("categoryInfoClass"),
                CategoryInfoClass.class).name);
        assertEquals("mehndi", started.intent.getStringExtra("main_category_name"));
        // Opening a category from the list resets the stored page to 0.
        assertEquals(0, AppUtils.getInt(app, "category_page", -1));

        controller.pause().resume();
        // After pause and resume, the button reads the reset page 0 and hides.
        assertEquals(View.GONE, returnButton.getVisibility());

        // The viewer stored page 2 of "Peacock": back on the list the return button reopens it.
        AppUtils.putInt(app, "category_page", 2);
        AppUtils.putString(app, "category_NAME", "Peacock");
        controller.pause().resume();
        assertEquals(View.VISIBLE, returnButton.getVisibility());
        // The stored category_NAME holds the shown name, and the return button reopens the listed
        // entry with that name, here 3-Peacock.
        returnButton.performClick();
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("3-Peacock", new Gson().fromJson(started.intent.getStringExtra("categoryInfoClass"),
                CategoryInfoClass.class).name);
    }

    @Test
    public void updateBroadcastAppliesTheServiceStatus() throws Exception {
        MainActivity activity = startWithList(4);
        View ads = activity.findViewById(R.id.adLayout);
        // Ads are on by default, so the banner tagged ad_banner exists before any broadcast.
        assertNotNull(ads.findViewWithTag("ad_banner"));

        // Status 1 with ads disabled and a newer forced version: ads go, the update dialog shows.
        TestSupport.broadcastUpdate("{\"statuscode\":1,\"disabled_ad\":1,\"meta_values\":{\"update_app\":2,"
                + "\"current_version_code\":5,\"update_url\":\"http://127.0.0.1/app\"}}");
        assertTrue(AppUtils.getPrefBoolean(app, AppConstants.ADS_DISABLED, false));
        assertFalse(AppUtils.isAdEnabled(app));
        assertNull(ads.findViewWithTag("ad_banner"));
        assertEquals(app.getString(R.string.update_message), TestSupport.dialogMessage());
        // Not cancelable, so back cannot dismiss the forced update.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        // -1 is DialogInterface.BUTTON_POSITIVE; it starts a view intent on update_url.
        TestSupport.clickDialogButton(-1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1/app", view.getDataString());
        // Dismissed by hand so it is not still the latest dialog when the next status is checked.
        ShadowDialog.getLatestDialog().dismiss();

        // Status 2 with ads allowed and no newer version: no dialog.
        TestSupport.broadcastUpdate("{\"statuscode\":2,\"disabled_ad\":0,\"meta_values\":{\"update_app\":1,"
                + "\"current_version_code\":1,\"update_url\":\"x\"}}");
        // disabled_ad 0 writes the flag back to false; the true default shows that a value was
        // really stored.
        assertFalse(AppUtils.getPrefBoolean(app, AppConstants.ADS_DISABLED, true));
        assertNull(TestSupport.dialogMessage());

        // Status 3: the service is stopped and OK closes the screen.
        TestSupport.broadcastUpdate("{\"statuscode\":3}");
        assertTrue(AppUtils.getPrefBoolean(app, AppConstants.NO_SERVICE, false));
        assertEquals(app.getString(R.string.no_service_available), TestSupport.dialogMessage());
        TestSupport.clickDialogButton(-1);
        assertTrue(activity.isFinishing());
    }
}
