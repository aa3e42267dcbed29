/*
 * Shows one saved picture of "My Works" from a file path passed in as JSON, with a page label
 * built from the string extras "start" and "total". Delete removes the file, and share passes its
 * path to ShareHelper.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.objects.FrameData;
import com.fashion.latest.bridal.mehndi.designs.R;
import com.google.gson.Gson;
import com.pelvavex.photosuit.api.StickerPaths;
import com.pelvavex.photosuit.utils.AppUtils;
import com.pelvavex.photosuit.utils.ShareHelper;

import java.io.File;

/**
 * Viewer of one saved picture of "My Works": "start+1 / total", delete (returns RESULT_OK so the
 * gallery reloads) and share.
 */
public class ImageViewsActivity extends LocalBaseActivity implements View.OnClickListener {
    private FrameData frameData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        frameData = new Gson().fromJson(getIntent().getStringExtra("FrameCategory"), FrameData.class);
        // "start" is the picture's 0-based index, sent as a string; index 2 of 9 reads "3 / 9".
        int start = Integer.parseInt(getIntent().getStringExtra("start"));
        ((TextView) findViewById(R.id.txt_page)).setText((start + 1) + " / " + getIntent().getStringExtra("total"));
        AppUtils.getImageLoader(this).displayImage(StickerPaths.getImageUri(this, frameData),
                (ImageView) findViewById(R.id.img_view));
        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_delete) {
            // RESULT_OK is set only if the file was actually deleted; otherwise the caller gets
            // the default cancelled result.
            if (new File(frameData.path).delete()) {
                setResult(Activity.RESULT_OK);
            }
            finish();
        } else {
            ShareHelper.shareToAll(this, frameData.path, getString(R.string.app_name));
        }
    }
}
