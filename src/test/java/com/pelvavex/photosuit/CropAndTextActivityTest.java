/*
 * Robolectric tests for the crop and text screens. The crop tests write a 100x100 PNG, red on the
 * left half and blue on the right, drag selections over it in bitmap coordinates and check the
 * saved crop; another test opens a file that does not exist. The text test checks the empty-input
 * toast and that typed text becomes a transparent PNG holding opaque glyph pixels.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.fashion.latest.bridal.mehndi.designs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropAndTextActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Passes the picture through the image-path extra and returns the fully set-up screen.
     */
    private CropActivity crop(String path) {
        return Robolectric.buildActivity(CropActivity.class, new Intent(app, CropActivity.class).putExtra("image-path", path))
                .setup().get();
    }

    /** Drags over the image from bitmap point (x1, y1) to (x2, y2). */
    private static void drag(ImageView image, float x1, float y1, float x2, float y2) {
        float[] points = {x1, y1, x2, y2};
        // The image matrix maps bitmap points to view points, e.g. with the 100 px bitmap fitted
        // into a 200 px view and no offset, (10, 10) becomes (20, 20).
        image.getImageMatrix().mapPoints(points);
        long now = SystemClock.uptimeMillis();
        // Down at the start, one move and up at the end, all at the same time, so the rectangle
        // spans the first and last points.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, points[2], points[3], 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, points[2], points[3], 0));
    }

    @Test
    public void cropCutsTheLastDraggedRectangle() throws Exception {
        Bitmap source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // Blue covers x 50 to 100, so any crop inside the right half is solid blue.
        new Canvas(source).drawRect(50, 0, 100, 100, blue);
        File file = new File(app.getFilesDir(), "halves.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropActivity activity = crop(file.getPath());
        ImageView image = activity.findViewById(R.id.img_crop_source);

        // Done with no selection only shows the select_area toast and keeps the screen open.
        activity.findViewById(R.id.btn_done).performClick();
        assertEquals(app.getString(R.string.select_area), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        drag(image, 10, 10, 40, 90);
        // The second drag replaces the first, so only x 60 to 90 and y 10 to 90 is cut.
        drag(image, 60, 10, 90, 90);
        activity.findViewById(R.id.btn_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("cropp_path"));
        // The expected size is 90 - 60 = 30 by 90 - 10 = 80; the delta of 1 allows rounding when
        // view points map back to pixels.
        assertEquals(30, cropped.getWidth(), 1);
        assertEquals(80, cropped.getHeight(), 1);
        // Blue corners show the crop came from the second rectangle in the right half and not from
        // the first, red one.
        assertEquals(Color.BLUE, cropped.getPixel(0, 0));
        assertEquals(Color.BLUE, cropped.getPixel(cropped.getWidth() - 1, cropped.getHeight() - 1));
    }

    @Test
    public void cropOfAMissingPictureSaysSoAndCloses() {
        // none.png is never written, so the path points at a missing file.
        CropActivity activity = crop(new File(app.getFilesDir(), "none.png").getPath());
        assertEquals(app.getString(R.string.Picture_not_exist_in_memory_card), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textBecomesATransparentPngSizedToIt() {
        TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        // Empty text only shows the enter_text toast and keeps the screen open.
        activity.findViewById(R.id.btn_done).performClick();
        assertEquals(app.getString(R.string.enter_text), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.edt_text)).setText("Henna");
        activity.findViewById(R.id.btn_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap text = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("text_path"));
        // A single word on one line comes out wider than it is tall.
        assertTrue(text.getWidth() > text.getHeight());
        // The top-left corner lies outside the glyphs and stays transparent.
        assertEquals(Color.TRANSPARENT, text.getPixel(0, 0));
        int[] pixels = new int[text.getWidth() * text.getHeight()];
        text.getPixels(pixels, 0, text.getWidth(), 0, 0, text.getWidth(), text.getHeight());
        int drawn = 0;
        for (int pixel : pixels) {
            // Counts fully opaque pixels; at least one shows that the text was drawn onto the
            // otherwise transparent bitmap.
            drawn += Color.alpha(pixel) == 255 ? 1 : 0;
        }
        assertNotEquals(0, drawn);
    }
}
