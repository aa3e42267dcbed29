/*
 * Robolectric tests for the design viewer. Each opens DashboardActivity through open() with a
 * hand-built category JSON whose image URLs point at the test server's mehndi/ folder. They check
 * the page counter and the page and name it stores in preferences, the hand-off of the downloaded
 * design to DashActivity as a local file, the toast-only edit before a design loads, and the
 * empty-category text.
 */
package com.pelvavex.howtodraw;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fashion.latest.bridal.mehndi.designs.R;
import com.pelvavex.photosuit.DashActivity;
import com.pelvavex.photosuit.TestSupport;
import com.pelvavex.photosuit.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String base;

    @Before
    public void setUp() throws Exception {
        TestSupport.pointAtServer();
        // Read after pointAtServer, so every image URL that open() builds starts with this value
        // followed by mehndi/.
        base = AppUtils.getString(app, "server_base_url", null) + "mehndi/";
    }

    private DashboardActivity open(String name, String... images) {
        // For open("1-Rose", "1-Rose/a.png") the extra reads
        // {"name":"1-Rose","category":"Rose","type":"Easy","images":["<base>1-Rose/a.png"]}; the
        // fixed category Rose is what the title check expects.
        StringBuilder json = new StringBuilder("{\"name\":\"" + name + "\",\"category\":\"Rose\",\"type\":\"Easy\",\"images\":[");
        for (int i = 0; i < images.length; i++) {
            // A comma goes before every entry but the first, so the array stays valid JSON; with
            // no images it stays [].
            json.append(i > 0 ? "," : "").append('"').append(base).append(images[i]).append('"');
        }
        Intent intent = new Intent(app, DashboardActivity.class).putExtra("categoryInfoClass", json + "]}")
                .putExtra("main_category_name", "mehndi");
        // setup() drives create, start, resume and visible, so the layout and the first page exist
        // on return.
        return Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
    }

    private static String page(DashboardActivity activity) {
        return ((TextView) activity.findViewById(R.id.txt_page)).getText().toString();
    }

    @Test
    public void pagesThroughTheDesignsAndRemembersPageAndName() throws Exception {
        // The stored page is zero-based: with three images, page 1 opens the second design, shown
        // as 2 / 3.
        AppUtils.putInt(app, "category_page", 1);
        DashboardActivity activity = open("1-Rose", "1-Rose/design_1.png", "1-Rose/design_2.png", "1-Rose/design_3.png");
        assertEquals("Rose", activity.getSupportActionBar().getTitle());
        assertEquals("2 / 3", page(activity));
        View next = activity.findViewById(R.id.btn_next), previous = activity.findViewById(R.id.btn_previous);
        next.performClick();
        // The first next goes from index 1 to 2; the second shows that next stops at the last page
        // instead of wrapping.
        next.performClick();
        assertEquals("3 / 3", page(activity));
        assertEquals(2, AppUtils.getInt(app, "category_page", -1));
        assertEquals("Rose", AppUtils.getString(app, "category_NAME", ""));
        // Three presses from index 2 go 2, 1, 0, 0, so the last one checks the stop at the first
        // page.
        previous.performClick();
        previous.performClick();
        previous.performClick();
        assertEquals("1 / 3", page(activity));
        assertEquals(0, AppUtils.getInt(app, "category_page", -1));
    }

    @Test
    public void editOpensTheLoadedDesignInTheEditor() throws Exception {
        DashboardActivity activity = open("1-Rose", "1-Rose/design_1.png");
        ImageView design = activity.findViewById(R.id.img_design);
        // The design downloads asynchronously, and edit only hands it on once the ImageView holds
        // a drawable.
        TestSupport.waitFor(() -> design.getDrawable() != null);
        activity.findViewById(R.id.btn_edit).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(new File(started.getStringExtra("image_uri")).isFile());
    }

    @Test
    public void editBeforeTheDesignLoadsOnlySaysSo() throws Exception {
        // missing.png is not served, so the ImageView never gets a drawable before edit is
        // clicked.
        DashboardActivity activity = open("1-Rose", "1-Rose/missing.png");
        TestSupport.waitFor(() -> true);
        activity.findViewById(R.id.btn_edit).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.not_loaded_yet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryWithoutImagesShowsNoImagesFound() {
        // With no images, the empty text shows and next leaves the page label blank instead of
        // producing a count.
        DashboardActivity activity = open("1-Rose");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_empty).getVisibility());
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals("", page(activity));
    }
}
