/*
 * Checks the sticker picker under Robolectric: twenty cells show one page of a category's emoji
 * assets, and next, previous and five tabs move between pages and categories. tags reads the
 * cells' tags, which hold asset file names. page builds the expected list from the same asset
 * folder, padded with null to twenty, so each step compares as one list. setUp waits until the
 * first cell is tagged before any test clicks.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;

import com.fashion.latest.bridal.mehndi.designs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StickerActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(StickerActivity.class).setup().get();
        TestSupport.waitFor(() -> cell(1).getTag() != null);
    }

    private ImageView cell(int n) {
        // Cell ids run image01 to image20, zero-padded by %02d.
        return activity.findViewById(activity.getResources().getIdentifier(String.format("image%02d", n), "id", app.getPackageName()));
    }

    private List<Object> tags() {
        List<Object> tags = new ArrayList<>();
        for (int n = 1; n <= 20; n++) {
            tags.add(cell(n).getTag());
        }
        return tags;
    }

    private List<Object> page(String category, int from, int to) throws Exception {
        // subList throws when to exceeds the number of assets. Together with the null padding, the
        // bounds used below imply that places holds 45 names, smiley 3, nature 6 and symbols 7.
        List<Object> page = new ArrayList<>(Arrays.asList(app.getAssets().list("emoji/" + category)).subList(from, to));
        while (page.size() < 20) {
            page.add(null);
        }
        return page;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void nextPagesThroughACategoryAndThenOpensTheNextOne() throws Exception {
        // The picker opens on places, whose 45 names page as 20, 20 and 5. Next after the 5-name
        // page opens objects, then symbols, nature, smiley and back to places, each on its first
        // page.
        assertEquals(page("places", 0, 20), tags());
        TestSupport.waitFor(() -> cell(20).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        click(R.id.frm_next);
        assertEquals(page("places", 20, 40), tags());
        click(R.id.frm_next);
        assertEquals(page("places", 40, 45), tags());
        for (String category : new String[]{"objects", "symbols", "nature", "smiley", "places"}) {
            click(R.id.frm_next);
            String[] names = app.getAssets().list("emoji/" + category);
            assertEquals(page(category, 0, Math.min(20, names.length)), tags());
        }
    }

    @Test
    public void previousOnTheFirstPageOpensThePreviousCategorysLastPage() throws Exception {
        // Previous from places' first page opens the last page of smiley (its only page, 3 names),
        // then nature with 6. From objects' first page it opens places' last page (40 to 45), then
        // steps back within places to 20 to 40.
        click(R.id.frm_previous);
        assertEquals(page("smiley", 0, 3), tags());
        click(R.id.frm_previous);
        assertEquals(page("nature", 0, 6), tags());
        click(R.id.frm_objects_emoji);
        click(R.id.frm_previous);
        assertEquals(page("places", 40, 45), tags());
        click(R.id.frm_previous);
        assertEquals(page("places", 20, 40), tags());
    }

    @Test
    public void aTabOpensItsFirstPageAndTintsOnlyItsIcon() throws Exception {
        click(R.id.frm_next);
        // A tab opens its category on page one even after next had moved places to page two. Only
        // the symbols icon then carries the MULTIPLY filter of #cc9933, compared by colour and
        // mode; the assertion message names any tab that differs.
        click(R.id.frm_symbols_emoji);
        assertEquals(page("symbols", 0, 7), tags());
        PorterDuffColorFilter theme = new PorterDuffColorFilter(Color.parseColor("#cc9933"), PorterDuff.Mode.MULTIPLY);
        for (String tab : new String[]{"smiley", "symbols", "nature", "objects", "places"}) {
            ImageView icon = activity.findViewById(activity.getResources().getIdentifier("img_" + tab + "_emoji", "id", app.getPackageName()));
            assertEquals(tab, tab.equals("symbols"), theme.equals(icon.getColorFilter()));
        }
    }

    @Test
    public void aFilledCellReturnsItsStickerAndAnEmptyOneNothing() throws Exception {
        click(R.id.frm_smiley_emoji);
        cell(4).performClick();
        assertFalse(activity.isFinishing());
        cell(2).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("assets://emoji/smiley/" + app.getAssets().list("emoji/smiley")[1],
                shadowOf(activity).getResultIntent().getStringExtra("sticker_path"));
    }
}
