/*
 * Builds the two custom text views on the Robolectric application with native graphics. It checks
 * that each view uses the typeface instance AppUtils returns, that the regular one is not the
 * platform default, and that the same word renders at different widths in each.
 */
package com.android.views;

import android.app.Application;
import android.graphics.Typeface;

import com.pelvavex.photosuit.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextViewsTest {

    @Test
    public void textViewsShowTheRegularAndTheBoldFont() {
        Application app = RuntimeEnvironment.getApplication();
        CTextView regular = new CTextView(app);
        CBTextView bold = new CBTextView(app);
        assertSame(AppUtils.getRegularTypeface(app), regular.getTypeface());
        assertSame(AppUtils.getBoldTypeface(app), bold.getTypeface());
        assertNotEquals(Typeface.DEFAULT, regular.getTypeface());
        regular.setText("Mehndi");
        bold.setText("Mehndi");
        // The 0.5f delta makes this fail unless the two widths differ by more than half a pixel.
        assertNotEquals(regular.getPaint().measureText("Mehndi"), bold.getPaint().measureText("Mehndi"), 0.5f);
    }
}
