/*
 * Checks the gallery of saved pictures under Robolectric. open fills the editor's save folder and
 * starts MyWorksActivity. shown and clicks then reduce the nine image slots and the page label to
 * "page:filled" strings, so a whole paging run compares as one list. Later tests tap a slot, start
 * ImageViewsActivity from the intent the gallery sent, and check its extras, the delete result fed
 * back to the gallery, and the share chooser. open must run before the other helpers, because it
 * sets the activity field they all read.
 */
package com.pelvavex.photosuit;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.objects.FrameData;
import com.fashion.latest.bridal.mehndi.designs.R;
import com.google.gson.Gson;
import com.pelvavex.photosuit.utils.AppConstants;
import com.pelvavex.photosuit.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWorksActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MyWorksActivity activity;

    /** Saves count pictures where the editor saves them, then opens the gallery. */
    private void open(int count, boolean access) throws Exception {
        // Runs first so that file URIs in this test resolve against this test's storage folders.
        TestSupport.resetFileProviderRoots();
        // Nothing clears this folder, so a second open in one test adds its pictures to those
        // already there.
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/Bridal Mehndi Designs");
        folder.mkdirs();
        for (int i = 0; i < count; i++) {
            // Each picture is an 8x8 PNG written to the files folder and then moved into the save
            // folder. The red channel steps by 10 per index, e.g. pic3 is rgb(30, 100, 200).
            File file = new File(TestSupport.writePng("pic" + i + ".png", Color.rgb(i * 10, 100, 200), 8, 8));
            File saved = new File(folder, file.getName());
            // A failed move would leave the folder short, so the test fails here instead of at a
            // later count.
            assertTrue(file.renameTo(saved));
            // The times are one second apart and rise with i, e.g. pic2 is two seconds after pic0,
            // so no two files tie in any ordering by date.
            saved.setLastModified(1_700_000_000_000L + i * 1000L);
        }
        if (access) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // setup runs create, start and resume. The idle then runs work posted to the main looper,
        // so the slots are filled when open returns.
        activity = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Slot ids are image01 to image09, so n must be 1 to 9; n = 10 would look up image010.
     */
    private ImageView slot(int n) {
        return activity.findViewById(activity.getResources().getIdentifier("image0" + n, "id", app.getPackageName()));
    }

    /** The page number and how many slots hold a picture. */
    private String shown() {
        // A slot counts as filled when its tag is set; the tag holds the slot's FrameData.
        int filled = 0;
        for (int n = 1; n <= 9; n++) {
            filled += slot(n).getTag() != null ? 1 : 0;
        }
        return ((TextView) activity.findViewById(R.id.txt_page)).getText() + ":" + filled;
    }

    private List<String> clicks(int id, int times) {
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
            pages.add(shown());
        }
        return pages;
    }

    @Test
    public void picturesArePagedByNineWithinBothEnds() throws Exception {
        // 20 pictures split as 9, 9 and 2. Next reaches page 3 with two filled slots and stays
        // there on a further click; previous walks back to page 1 and stays.
        open(20, true);
        assertEquals("1:9", shown());
        // The first slot of page 1 holds entry 0 of AppUtils.getSavedFrames(), so the slots follow
        // that list's order.
        assertEquals(AppUtils.getSavedFrames().get(0).path, ((FrameData) slot(1).getTag()).path);
        assertEquals("[2:9, 3:2, 3:2]", clicks(R.id.frm_next, 3).toString());
        assertEquals("[2:9, 1:9, 1:9]", clicks(R.id.frm_previous, 3).toString());
    }

    @Test
    public void eighteenPicturesMakeTwoPages() throws Exception {
        // 18 pictures make exactly two full pages, so no empty third page exists and the second
        // click stays on page 2.
        open(18, true);
        assertEquals("[2:9, 2:9]", clicks(R.id.frm_next, 2).toString());
    }

    @Test
    public void noPicturesOrNoAccessShowTheEmptyText() throws Exception {
        // An empty folder with access, and three pictures without access, both show imgNoMedia.
        // Without access, a tap on a slot asks for the permission with
        // AppConstants.ACCESS_REQUEST.
        open(0, true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgNoMedia).getVisibility());
        open(3, false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgNoMedia).getVisibility());
        slot(1).performClick();
        assertEquals(AppConstants.ACCESS_REQUEST, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void aTapOpensTheViewerAtItsPosition() throws Exception {
        // With 25 pictures, two next clicks reach page 3. Slot 5 there is zero-based index 2 * 9 +
        // 4 = 22, which the viewer gets as the string "22" along with the total "25" and that
        // frame's Gson JSON.
        open(25, true);
        clicks(R.id.frm_next, 2);
        slot(5).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageViewsActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("22", viewer.getStringExtra("start"));
        assertEquals("25", viewer.getStringExtra("total"));
        assertEquals(new Gson().toJson(AppUtils.getSavedFrames().get(22)), viewer.getStringExtra("FrameCategory"));
    }

    @Test
    public void deletingTheLastPagesOnlyPictureStepsBackAPage() throws Exception {
        // 10 pictures leave page 2 holding one picture, index 9, which the viewer shows one-based
        // as "10 / 10".
        open(10, true);
        clicks(R.id.frm_next, 1);
        slot(1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ImageViewsActivity viewer = Robolectric.buildActivity(ImageViewsActivity.class, started.intent).setup().get();
        assertEquals("10 / 10", ((TextView) viewer.findViewById(R.id.txt_page)).getText().toString());
        viewer.findViewById(R.id.btn_delete).performClick();
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertEquals(9, AppUtils.getSavedFrames().size());
        // Handing the result back makes the gallery reload. The 9 remaining pictures fill one
        // page, so it shows page 1 full instead of an empty page 2.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1:9", shown());
    }

    @Test
    public void theViewerSharesThePicture() throws Exception {
        open(1, true);
        slot(1).performClick();
        ImageViewsActivity viewer = Robolectric.buildActivity(ImageViewsActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        // Share wraps an ACTION_SEND intent in a chooser and leaves the viewer open.
        viewer.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertFalse(viewer.isFinishing());
    }
}
