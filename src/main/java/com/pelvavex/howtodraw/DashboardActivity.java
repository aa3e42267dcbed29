/*
 * Shows one design of a category at a time, with previous and next buttons and a page counter. The
 * category arrives as JSON in the intent, and each design is fetched through the shared image
 * loader. Editing reads the shown design from the loader's disk cache, so it works only once that
 * design has been downloaded. An empty image list shows a notice and turns every button into a
 * no-op.
 */
package com.pelvavex.howtodraw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.objects.CategoryInfoClass;
import com.fashion.latest.bridal.mehndi.designs.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.photosuit.DashActivity;
import com.pelvavex.photosuit.LocalBaseActivity;
import com.pelvavex.photosuit.analytics.Analytics;
import com.pelvavex.photosuit.utils.AppUtils;

import java.io.File;

/**
 * Category viewer: the category's designs one at a time. The page and the category's display name
 * are stored on each change, so the home screen's return button can reopen them; edit opens the
 * shown design in the editor.
 */
public class DashboardActivity extends LocalBaseActivity implements View.OnClickListener {
    private CategoryInfoClass category;
    private ImageLoader imageLoader;
    private ImageView designView;
    private TextView pageText;
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // The caller passes the whole category as JSON under "categoryInfoClass", including its
        // display name and image URLs.
        category = new Gson().fromJson(getIntent().getStringExtra("categoryInfoClass"), CategoryInfoClass.class);
        // The screen name joins the main category and the display name with a slash.
        Analytics.trackScreen(this, getIntent().getStringExtra("main_category_name") + "/" + category.category);
        // The action bar can be absent under some themes, so the title is set only when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(category.category);
        }
        imageLoader = AppUtils.getImageLoader(this);
        designView = findViewById(R.id.img_design);
        pageText = findViewById(R.id.txt_page);
        findViewById(R.id.btn_previous).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.btn_edit).setOnClickListener(this);
        // With no images showPage is never called, so page stays 0 and onClick returns at once.
        if (category.images == null || category.images.isEmpty()) {
            findViewById(R.id.txt_empty).setVisibility(View.VISIBLE);
        } else {
            // The stored page can be larger than this category allows, so it is clamped to the
            // last index; for example, a saved 7 with 5 images opens index 4, shown as "5 / 5".
            showPage(Math.min(AppUtils.getInt(this, "category_page", 0), category.images.size() - 1));
        }
        showBannerAd(R.id.adLayout);
    }

    /**
     * Each page change also stores the page and display name, so the last viewed spot is
     * remembered.
     */
    private void showPage(int newPage) {
        page = newPage;
        AppUtils.putInt(this, "category_page", page);
        AppUtils.putString(this, "category_NAME", category.category);
        // The label counts from 1; index 0 of 12 reads "1 / 12".
        pageText.setText((page + 1) + " / " + category.images.size());
        imageLoader.displayImage(category.images.get(page), designView);
    }

    @Override
    public void onClick(View view) {
        if (category.images == null || category.images.isEmpty()) {
            return;
        }
        // Previous does nothing on the first page and next does nothing on the last, so page stays
        // within the list.
        if (view.getId() == R.id.btn_previous && page > 0) {
            showPage(page - 1);
        } else if (view.getId() == R.id.btn_next && page < category.images.size() - 1) {
            showPage(page + 1);
        } else if (view.getId() == R.id.btn_edit) {
            // The file is looked up in the loader's disk cache by image URL; it is null or missing
            // until the download finishes.
            File file = imageLoader.getDiskCache().get(category.images.get(page));
            if (file == null || !file.exists()) {
                dialogHelper.showToast(this, getString(R.string.not_loaded_yet));
            } else {
                Intent intent = new Intent(this, DashActivity.class);
                intent.putExtra("image_uri", file.getAbsolutePath());
                startActivity(intent);
            }
        }
    }
}
