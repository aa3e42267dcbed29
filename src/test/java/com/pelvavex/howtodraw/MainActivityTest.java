package com.pelvavex.howtodraw;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.objects.CategoryInfoClass;
import com.fashion.latest.bridal.mehndi.designs.R;
import com.pelvavex.photosuit.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.pointAtServer();
    }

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

    @Test
    public void startsAndListsTheServersCategories() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.getSupportActionBar());
        RecyclerView list = activity.findViewById(R.id.lstlist);
        TestSupport.waitFor(() -> list.getChildCount() == 4);
        assertEquals("[Rose|Easy|1-Rose, Flower Vase|Medium|2-Flower_Vase, Peacock|Hard|3-Peacock, Lotus|Easy|5-Lotus]",
                rows(list).toString());
    }
}
