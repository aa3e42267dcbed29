package com.pelvavex.photosuit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fashion.latest.bridal.mehndi.designs.R;
import com.pelvavex.photosuit.utils.AppUtils;
import com.pelvavex.photosuit.utils.Logger;

import java.io.File;

/**
 * Crop: the user drags out a rectangle over the picture (a new drag replaces it); Done cuts the
 * bitmap to it and returns the PNG's path under "cropp_path".
 */
public class CropActivity extends LocalBaseActivity {
    private Bitmap bitmap;
    private ImageView imageView;
    private View areaView;
    private float startX, startY;
    private RectF area;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("image-path");
        // A missing path, a missing file or an undecodable file all leave bitmap null.
        bitmap = path == null || !new File(path).exists() ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            dialogHelper.showToast(this, getString(R.string.Picture_not_exist_in_memory_card));
            finish();
            return;
        }
        setContentView(R.layout.activity_crop);
        imageView = findViewById(R.id.img_crop_source);
        imageView.setImageBitmap(bitmap);
        areaView = findViewById(R.id.view_crop_area);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch sets the anchor; move and up events stretch the rectangle
                // from it to the current point.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startX = event.getX();
                    startY = event.getY();
                }
                // min and max normalise the corners, so dragging up or left still gives a positive
                // width and height.
                area = new RectF(Math.min(startX, event.getX()), Math.min(startY, event.getY()),
                        Math.max(startX, event.getX()), Math.max(startY, event.getY()));
                // The cast requires the area view's parent to be a FrameLayout; its margins place
                // the rectangle in view coordinates.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) areaView.getLayoutParams();
                params.leftMargin = (int) area.left;
                params.topMargin = (int) area.top;
                params.width = (int) area.width();
                params.height = (int) area.height();
                areaView.setLayoutParams(params);
                return true;
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
    }

    /**
     * Turns the rectangle drawn in view coordinates into bitmap pixels, cuts that region out, and
     * writes it as a PNG in the app's files folder.
     */
    private void crop() {
        RectF pixels = new RectF();
        if (area != null) {
            // The image matrix maps bitmap pixels to view coordinates, so its inverse takes the
            // touched rectangle back into bitmap pixels.
            Matrix inverse = new Matrix();
            imageView.getImageMatrix().invert(inverse);
            inverse.mapRect(pixels, area);
            // Clips to the bitmap's bounds; a rectangle lying entirely off the image becomes
            // empty.
            if (!pixels.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
                pixels.setEmpty();
            }
        }
        // Sizes are truncated before the check, so a selection 0.7 pixels wide counts as 0 and is
        // refused; no drag at all also ends here.
        if ((int) pixels.width() < 1 || (int) pixels.height() < 1) {
            dialogHelper.showToast(this, getString(R.string.select_area));
            return;
        }
        try {
            Bitmap cropped = Bitmap.createBitmap(bitmap, (int) pixels.left, (int) pixels.top,
                    (int) pixels.width(), (int) pixels.height());
            // The millisecond timestamp gives each crop its own file name.
            File file = new File(getFilesDir(), "crop_" + System.currentTimeMillis() + ".png");
            AppUtils.writeBitmap(cropped, file, "png", 100);
            Intent result = new Intent();
            result.putExtra("cropp_path", file.getAbsolutePath());
            setResult(Activity.RESULT_OK, result);
            finish();
        } catch (Exception e) {
            Logger.error(e);
            dialogHelper.showToast(this, getString(R.string.failed_to_save));
        }
    }
}
