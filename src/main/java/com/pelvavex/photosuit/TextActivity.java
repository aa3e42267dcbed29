/*
 * Turns typed text into a transparent PNG sticker. The bitmap is sized to the text plus a 4 pixel
 * margin on every side, and the text is drawn in the regular font and the theme color. The result
 * is returned to the caller as a file path.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fashion.latest.bridal.mehndi.designs.R;
import com.pelvavex.photosuit.utils.AppUtils;
import com.pelvavex.photosuit.utils.Logger;

import java.io.File;

/**
 * Text sticker: the typed text drawn with the regular font on a transparent bitmap sized to it,
 * returned as a PNG under "text_path".
 */
public class TextActivity extends LocalBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is only spaces trims to empty and is refused.
                String text = ((EditText) findViewById(R.id.edt_text)).getText().toString().trim();
                if (text.length() == 0) {
                    dialogHelper.showToast(getActivity(), getString(R.string.enter_text));
                    return;
                }
                // Any exception from writeText, including a bad stored color string, ends in the
                // failure toast, and the screen stays open.
                try {
                    Intent result = new Intent();
                    result.putExtra("text_path", writeText(text));
                    setResult(Activity.RESULT_OK, result);
                    finish();
                } catch (Exception e) {
                    Logger.error(e);
                    dialogHelper.showToast(getActivity(), getString(R.string.failed_to_save));
                }
            }
        });
    }

    private String writeText(String text) throws Exception {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(AppUtils.getRegularTypeface(this));
        // The size is 64 pixels, with no scaling for screen density.
        paint.setTextSize(64);
        // The color comes from the stored theme string, with "#cc9933" as the default.
        paint.setColor(Color.parseColor(AppUtils.getPrefString(this, "APP_COLOR_THEME", "#cc9933")));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Adding 8 leaves 4 pixels on each side; text measured at 200.3 pixels gives a width of
        // 209.
        int width = (int) Math.ceil(paint.measureText(text)) + 8;
        // ascent is negative, so descent minus ascent is the full line height; with ascent -60 and
        // descent 16 the height is 84.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + 8;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The baseline sits at 4 - ascent, which puts the top of the tallest glyph 4 pixels below
        // the edge; with ascent -60 that is y 64.
        new Canvas(bitmap).drawText(text, 4, 4 - metrics.ascent, paint);
        File file = new File(getFilesDir(), "text_" + System.currentTimeMillis() + ".png");
        AppUtils.writeBitmap(bitmap, file, "png", 100);
        return file.getAbsolutePath();
    }
}
