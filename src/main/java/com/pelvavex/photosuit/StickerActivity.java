/*
 * Shows the emoji images found in five asset folders as a paged grid of twenty cells, and returns
 * the tapped one's path to the caller as an activity result. onCreate wires the views, selects the
 * places category and calls resetAndLoad, which zeroes the paging state and passes a delta code to
 * loadPage. loadPage lists all five folders once on an AsyncTask and fills stickerList for the
 * selected category. showStickerPage then binds file names and images to the cells. Next and
 * previous move within a category and roll into the neighbouring category at either end, so the
 * categories form one loop.
 */
package com.pelvavex.photosuit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.progressview.ProgressView;
import com.fashion.latest.bridal.mehndi.designs.R;
import com.pelvavex.photosuit.analytics.Analytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvavex.photosuit.api.StickerPaths;
import com.pelvavex.photosuit.helpers.DialogHelper;
import com.pelvavex.photosuit.utils.AppUtils;
import com.pelvavex.photosuit.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Extends LocalBaseActivity, which supplies getActivityContext, registerClick, maybeShowAd and the
 * ad helpers called here. Each sticker cell is a separate field with its own spinner and spinner
 * setter. Adding or removing a cell therefore means changing initViews, applyThemeColors,
 * showStickerPage, releaseImages and clearImages together, and pageSize has to stay equal to the
 * number of cells.
 */
public class StickerActivity extends LocalBaseActivity {

    /**
     * Log tag for every Logger.log call that carries a message. It is the runtime simple class
     * name, so it follows a rename of the class.
     */
    private String tagName = getClass().getSimpleName();
    /**
     * Used only for the no-images toast in showStickerPage.
     */
    private DialogHelper toaster = new DialogHelper();

    /**
     * Cell NN shows the sticker at index pageIndex * pageSize + (NN - 1) of stickerList. Its view
     * tag holds that sticker's file name, or null when the cell is empty on the current page.
     */
    private ImageView stickerImage01;
    private ImageView stickerImage02;
    private ImageView stickerImage03;
    private ImageView stickerImage04;
    private ImageView stickerImage05;
    private ImageView stickerImage06;
    private ImageView stickerImage07;
    private ImageView stickerImage08;
    private ImageView stickerImage09;
    private ImageView stickerImage10;
    private ImageView stickerImage11;
    private ImageView stickerImage12;
    private ImageView stickerImage13;
    private ImageView stickerImage14;
    private ImageView stickerImage15;
    private ImageView stickerImage16;
    private ImageView stickerImage17;
    private ImageView stickerImage18;
    private ImageView stickerImage19;
    private ImageView stickerImage20;

    /**
     * One spinner per cell, in the same order as the cells. Each is hidden in initViews and shown
     * only while its own cell's image is loading.
     */
    private ProgressBar progressBar01;
    private ProgressBar progressBar02;
    private ProgressBar progressBar03;
    private ProgressBar progressBar04;
    private ProgressBar progressBar05;
    private ProgressBar progressBar06;
    private ProgressBar progressBar07;
    private ProgressBar progressBar08;
    private ProgressBar progressBar09;
    private ProgressBar progressBar10;
    private ProgressBar progressBar11;
    private ProgressBar progressBar12;
    private ProgressBar progressBar13;
    private ProgressBar progressBar14;
    private ProgressBar progressBar15;
    private ProgressBar progressBar16;
    private ProgressBar progressBar17;
    private ProgressBar progressBar18;
    private ProgressBar progressBar19;
    private ProgressBar progressBar20;
    /**
     * The frames receive the clicks, while previousButtonIcon and nextButtonIcon carry the bright
     * or dimmed tint.
     */
    private FrameLayout previousButton;
    private FrameLayout nextButton;

    /**
     * Category tabs. categoryClickListener tells them apart by reference, so each must be the
     * exact view the listener was registered on.
     */
    private FrameLayout smileyTab;
    private FrameLayout symbolsTab;
    private FrameLayout natureTab;
    private FrameLayout objectsTab;
    private FrameLayout placesTab;

    /**
     * Tab icons. updateCategoryIcons resets all of them to white and then tints the selected one
     * with the theme color.
     */
    private ImageView smileyTabIcon;
    private ImageView symbolsTabIcon;
    private ImageView natureTabIcon;
    private ImageView objectsTabIcon;
    private ImageView placesTabIcon;

    /**
     * The icons are tinted white when usable and with #4D4D4D when dimmed. The tint is the only
     * visual state, because this class never disables the clicks themselves.
     */
    private ImageView previousButtonIcon;
    private ImageView nextButtonIcon;

    /**
     * Stays null if ImageLoader.getInstance() throws in initImageLoader.
     */
    ImageLoader imageLoader;
    /**
     * Full-screen progress shown while loadAssetLists runs. It is created on first use in
     * setProgressVisible and reused afterwards.
     */
    ProgressView progressView;

    /**
     * Returns the tapped sticker to the caller. showStickerPage sets the tag to the sticker's file
     * name and releaseImages clears it. A cell with no sticker on the current page, such as cells
     * 06 to 20 on a last page holding five stickers, therefore has a null tag and only logs.
     */
    View.OnClickListener stickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The cast relies on every tag being a String. This class stores only file names from
            // stickerList, or null, as tags.
            String tag = (String) view.getTag();
            if (tag != null) {
                sendStickerResult(tag);
            } else {
                Logger.log(tagName, "No photo");
            }
        }
    };

    /**
     * Switches to the tapped category and opens its first page. resetAndLoad zeroes pageIndex, and
     * -2 makes loadPage leave it at zero.
     */
    View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // registerClick runs for every tap, including a tap on the category that is already
            // selected, which reloads that category from its first page.
            registerClick();
            // Views are compared by identity. A view that matches none of the tabs still reaches
            // registerClick but changes nothing else.
            if (view == smileyTab) {
                showSmileys(-2);
            } else if (view == natureTab) {
                showNature(-2);
            } else if (view == objectsTab) {
                showObjects(-2);
            } else if (view == placesTab) {
                showPlaces(-2);
            } else if (view == symbolsTab) {
                showSymbols(-2);
            }
        }
    };

    /**
     * Handles both page buttons. Within a category it moves one page with loadPage(1) or
     * loadPage(-1). At either end it rolls over to a neighbouring category through
     * reloadCurrentPage or reloadPreviousPage.
     */
    View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // totalStickerCount stays zero until a category's list has been loaded. A press at
            // that time only retries loading from page 0 and calls neither registerClick nor
            // maybeShowAd.
            if (totalStickerCount != 0) {
                // Logs the last zero-based page index. For example, (45 - 1) / 20 = page 2.
                Logger.log(tagName, "page number:" + (totalStickerCount - 1) / pageSize);
                if (view == nextButton) {
                    // With 45 stickers the last page index is 2. Next on page 2 leaves the
                    // category, while Next on page 0 or 1 moves forward one page.
                    if (pageIndex == (totalStickerCount - 1) / pageSize) {
                        enableNextButton();
                        // Opens the first page of the next category in the loop places, objects,
                        // symbols, nature, smileys.
                        reloadCurrentPage();
                        // registerClick and maybeShowAd run after every move made by either
                        // button, including a category rollover.
                        registerClick();
                        maybeShowAd();
                    } else {
                        // Both icons are brightened before moving. loadPage then reaches
                        // updatePageButtons, which can only brighten them again.
                        enablePreviousButton();
                        enableNextButton();
                        // pageIndex is below the last page here, so the increment in loadPage
                        // stays in range. For 45 stickers it goes from 0 to 1 or from 1 to 2.
                        loadPage(1);
                        registerClick();
                        maybeShowAd();
                    }
                } else if (view == previousButton) {
                    // On the first page, Previous leaves the category and opens the last page of
                    // the previous one.
                    if (pageIndex == 0) {
                        reloadPreviousPage();
                        registerClick();
                        maybeShowAd();
                    } else {
                        enableNextButton();
                        enablePreviousButton();
                        // pageIndex is greater than zero on this branch, so the decrement inside
                        // loadPage cannot take it below zero.
                        loadPage(-1);
                        registerClick();
                        maybeShowAd();
                    }
                }
            } else {
                Logger.log(tagName, "total page is " + totalStickerCount);
                // Delta 0 resets pageIndex to 0 inside loadPage before the list is checked.
                loadPage(0);
            }
        }
    };

    /**
     * Number of stickers per page. It must match the twenty cells, because showStickerPage binds
     * exactly the offsets startIndex to startIndex + 19.
     */
    private int pageSize = 20;
    /**
     * Zero-based page within the current category. loadPage changes it for deltas 1, -1 and 0,
     * showStickerPage changes it for -3, and resetAndLoad zeroes it.
     */
    private int pageIndex = 0;
    /**
     * Size of stickerList once the category has been listed. Zero means not loaded yet, and both
     * the page buttons and loadPage treat it as the signal to load.
     */
    private int totalStickerCount = 0;
    /**
     * Holds the file names of the selected category only. resetAndLoad clears it on every category
     * switch, and loadPage appends a whole category at once.
     */
    private ArrayList<String> stickerList = new ArrayList<String>();

    /**
     * Asset folder that the current file names live in. loadPage sets it to the selected
     * category's folder, with a trailing slash, before any cell is bound, so showStickerPage never
     * reads this first value.
     */
    private String stickerFolder = "emoji/smiley";

    /**
     * The selected category, kept one-hot by the show methods. Readers test the flags in a fixed
     * order, so if more than one were set, the first one in that order would win.
     */
    private boolean smileyCategorySelected = false;
    private boolean placesCategorySelected = false;
    private boolean objectsCategorySelected = false;
    private boolean symbolsCategorySelected = false;
    private boolean natureCategorySelected = false;

    /**
     * File names for each asset folder. An empty array means the folders have not been listed yet,
     * which makes loadPage start loadAssetLists. That task fills all five arrays in one pass.
     */
    private String smileyFileNames[] = {};
    private String symbolsFileNames[] = {};
    private String placesFileNames[] = {};
    private String objectsFileNames[] = {};
    private String natureFileNames[] = {};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        Analytics.trackScreen(getActivityContext(), "Sticker");
        initImageLoader();
        initViews();

        // Ads are set up only when AppUtils.isAdEnabled returns true, after the grid is already
        // wired and loading. The banner goes into the adLayout view.
        if (AppUtils.isAdEnabled(getActivityContext())) {
            loadBannerAd(R.id.adLayout);
            initAds();
        }
    }

    /**
     * Fetches the Universal Image Loader singleton. Any exception is only logged, which leaves
     * imageLoader null.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * Looks up every view, attaches the three listeners, hides the spinners, tints icons and
     * spinners, and finally selects places and loads its first page. The lookups must come before
     * applyThemeColors and resetAndLoad, which dereference these fields.
     */
    private void initViews() {
        smileyTabIcon = findViewById(R.id.img_smiley_emoji);
        smileyTab = findViewById(R.id.frm_smiley_emoji);
        smileyTab.setOnClickListener(categoryClickListener);

        natureTabIcon = findViewById(R.id.img_nature_emoji);
        natureTab = findViewById(R.id.frm_nature_emoji);
        natureTab.setOnClickListener(categoryClickListener);

        objectsTabIcon = findViewById(R.id.img_objects_emoji);
        objectsTab = findViewById(R.id.frm_objects_emoji);
        objectsTab.setOnClickListener(categoryClickListener);

        placesTabIcon = findViewById(R.id.img_places_emoji);
        placesTab = findViewById(R.id.frm_places_emoji);
        placesTab.setOnClickListener(categoryClickListener);

        symbolsTabIcon = findViewById(R.id.img_symbols_emoji);
        symbolsTab = findViewById(R.id.frm_symbols_emoji);
        symbolsTab.setOnClickListener(categoryClickListener);

        nextButtonIcon = findViewById(R.id.img_next);
        nextButton = findViewById(R.id.frm_next);
        nextButton.setOnClickListener(pageClickListener);

        previousButtonIcon = findViewById(R.id.img_previous);
        previousButton = findViewById(R.id.frm_previous);
        previousButton.setOnClickListener(pageClickListener);

        // All twenty cells share stickerClickListener, which reads the sticker from the cell's tag
        // rather than from the cell's position.
        stickerImage01 = findViewById(R.id.image01);
        stickerImage01.setOnClickListener(stickerClickListener);
        stickerImage02 = findViewById(R.id.image02);
        stickerImage02.setOnClickListener(stickerClickListener);
        stickerImage03 = findViewById(R.id.image03);
        stickerImage03.setOnClickListener(stickerClickListener);
        stickerImage04 = findViewById(R.id.image04);
        stickerImage04.setOnClickListener(stickerClickListener);
        stickerImage05 = findViewById(R.id.image05);
        stickerImage05.setOnClickListener(stickerClickListener);
        stickerImage06 = findViewById(R.id.image06);
        stickerImage06.setOnClickListener(stickerClickListener);
        stickerImage07 = findViewById(R.id.image07);
        stickerImage07.setOnClickListener(stickerClickListener);
        stickerImage08 = findViewById(R.id.image08);
        stickerImage08.setOnClickListener(stickerClickListener);
        stickerImage09 = findViewById(R.id.image09);
        stickerImage09.setOnClickListener(stickerClickListener);
        stickerImage10 = findViewById(R.id.image10);
        stickerImage10.setOnClickListener(stickerClickListener);
        stickerImage11 = findViewById(R.id.image11);
        stickerImage11.setOnClickListener(stickerClickListener);
        stickerImage12 = findViewById(R.id.image12);
        stickerImage12.setOnClickListener(stickerClickListener);
        stickerImage13 = findViewById(R.id.image13);
        stickerImage13.setOnClickListener(stickerClickListener);
        stickerImage14 = findViewById(R.id.image14);
        stickerImage14.setOnClickListener(stickerClickListener);
        stickerImage15 = findViewById(R.id.image15);
        stickerImage15.setOnClickListener(stickerClickListener);
        stickerImage16 = findViewById(R.id.image16);
        stickerImage16.setOnClickListener(stickerClickListener);
        stickerImage17 = findViewById(R.id.image17);
        stickerImage17.setOnClickListener(stickerClickListener);
        stickerImage18 = findViewById(R.id.image18);
        stickerImage18.setOnClickListener(stickerClickListener);
        stickerImage19 = findViewById(R.id.image19);
        stickerImage19.setOnClickListener(stickerClickListener);
        stickerImage20 = findViewById(R.id.image20);
        stickerImage20.setOnClickListener(stickerClickListener);

        // Spinners start hidden. Only a cell's onLoadingStarted callback shows one.
        progressBar01 = findViewById(R.id.progressBar01);
        progressBar01.setVisibility(View.GONE);
        progressBar02 = findViewById(R.id.progressBar02);
        progressBar02.setVisibility(View.GONE);
        progressBar03 = findViewById(R.id.progressBar03);
        progressBar03.setVisibility(View.GONE);
        progressBar04 = findViewById(R.id.progressBar04);
        progressBar04.setVisibility(View.GONE);
        progressBar05 = findViewById(R.id.progressBar05);
        progressBar05.setVisibility(View.GONE);
        progressBar06 = findViewById(R.id.progressBar06);
        progressBar06.setVisibility(View.GONE);
        progressBar07 = findViewById(R.id.progressBar07);
        progressBar07.setVisibility(View.GONE);
        progressBar08 = findViewById(R.id.progressBar08);
        progressBar08.setVisibility(View.GONE);
        progressBar09 = findViewById(R.id.progressBar09);
        progressBar09.setVisibility(View.GONE);
        progressBar10 = findViewById(R.id.progressBar10);
        progressBar10.setVisibility(View.GONE);
        progressBar11 = findViewById(R.id.progressBar11);
        progressBar11.setVisibility(View.GONE);
        progressBar12 = findViewById(R.id.progressBar12);
        progressBar12.setVisibility(View.GONE);
        progressBar13 = findViewById(R.id.progressBar13);
        progressBar13.setVisibility(View.GONE);
        progressBar14 = findViewById(R.id.progressBar14);
        progressBar14.setVisibility(View.GONE);
        progressBar15 = findViewById(R.id.progressBar15);
        progressBar15.setVisibility(View.GONE);
        progressBar16 = findViewById(R.id.progressBar16);
        progressBar16.setVisibility(View.GONE);
        progressBar17 = findViewById(R.id.progressBar17);
        progressBar17.setVisibility(View.GONE);
        progressBar18 = findViewById(R.id.progressBar18);
        progressBar18.setVisibility(View.GONE);
        progressBar19 = findViewById(R.id.progressBar19);
        progressBar19.setVisibility(View.GONE);
        progressBar20 = findViewById(R.id.progressBar20);
        progressBar20.setVisibility(View.GONE);

        applyThemeColors();

        // Places is the starting category. It is also the point where the next-category loop in
        // reloadCurrentPage begins.
        smileyCategorySelected = false;
        placesCategorySelected = true;
        objectsCategorySelected = false;
        symbolsCategorySelected = false;
        natureCategorySelected = false;

        // -2 keeps the pageIndex that resetAndLoad has just set to 0, so the first page of places
        // opens. On a fresh start this call also triggers the asset listing.
        resetAndLoad(-2);
    }

    /**
     * Sets the page icons to the bright look and tints all twenty spinners with the theme color.
     * The whole body sits in one try, so an unparsable theme string or a null view stops the
     * tinting at that point and is only logged.
     */
    public void applyThemeColors() {
        try {
            // Apply theme colors
            // Multiplying by white (each channel × 255/255) leaves the icon's own colors. This is
            // the same "enabled" look that enableNextButton and enablePreviousButton apply.
            nextButtonIcon.setColorFilter(Color.WHITE, Mode.MULTIPLY);
            previousButtonIcon.setColorFilter(Color.WHITE, Mode.MULTIPLY);

            // The theme color comes from the APP_COLOR_THEME string preference, with #cc9933 when
            // unset. Color.parseColor throws IllegalArgumentException for text it cannot read.
            int theme_color = Color.parseColor(AppUtils.getStringPref(getActivityContext(),
                    "APP_COLOR_THEME",
                    "#cc9933"));

            // MULTIPLY scales each channel of the spinner drawable by the theme color. A white
            // spinner therefore takes on the theme color exactly, while its shape and transparency
            // stay the same.
            progressBar01.getIndeterminateDrawable().setColorFilter(theme_color, Mode.MULTIPLY);
            progressBar02.getIndeterminateDrawable().setColorFilter(theme_color, Mode.MULTIPLY);
            progressBar03.getIndeterminateDrawable().setColorFilter(theme_color, Mode.MULTIPLY);
            progressBar04.getIndeterminateDrawable().setColorFilter(theme_color, Mode.MULTIPLY);
            progressBar05.getIndeterminateDrawable().setColorFilter(theme_color, Mode.MULTIPLY);
            progressBar06.getIndeterminateDrawable().setColorFilter(theme_color, Mode.MULTIPLY);
            progressBar07.getIndeterminateDrawable().setColorFilter(theme_color, Mode.MULTIPLY);
            progressBar08.getIndeterminateDrawable().setColorFilter(theme_color, Mode.MULTIPLY);
            progressBar09.getIndeterminateDrawable().setColorFilter(theme_color, Mode.MULTIPLY);
            progressBar10.getIndeterminateDrawable().setColorFilter(theme_color, Mode.MULTIPLY);
            progressBar11.getIndeterminateDrawable().setColorFilter(theme_color, Mode.MULTIPLY);
            progressBar12.getIndeterminateDrawable().setColorFilter(theme_color, Mode.MULTIPLY);
            progressBar13.getIndeterminateDrawable().setColorFilter(theme_color, Mode.MULTIPLY);
            progressBar14.getIndeterminateDrawable().setColorFilter(theme_color, Mode.MULTIPLY);
            progressBar15.getIndeterminateDrawable().setColorFilter(theme_color, Mode.MULTIPLY);
            progressBar16.getIndeterminateDrawable().setColorFilter(theme_color, Mode.MULTIPLY);
            progressBar17.getIndeterminateDrawable().setColorFilter(theme_color, Mode.MULTIPLY);
            progressBar18.getIndeterminateDrawable().setColorFilter(theme_color, Mode.MULTIPLY);
            progressBar19.getIndeterminateDrawable().setColorFilter(theme_color, Mode.MULTIPLY);
            progressBar20.getIndeterminateDrawable().setColorFilter(theme_color, Mode.MULTIPLY);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * Marks the selected tab. Every icon is reset to white first, so the previous selection loses
     * its tint. Then the first flag that is set picks the icon to tint.
     */
    public void updateCategoryIcons() {
        smileyTabIcon.setColorFilter(Color.WHITE, Mode.MULTIPLY);
        symbolsTabIcon.setColorFilter(Color.WHITE, Mode.MULTIPLY);
        objectsTabIcon.setColorFilter(Color.WHITE, Mode.MULTIPLY);
        placesTabIcon.setColorFilter(Color.WHITE, Mode.MULTIPLY);
        natureTabIcon.setColorFilter(Color.WHITE, Mode.MULTIPLY);

        int theme_color = Color.parseColor(AppUtils.getStringPref(getActivityContext(),
                "APP_COLOR_THEME",
                "#cc9933"));

        // The flags are tested in the order smiley, places, objects, symbols, nature. That order
        // only matters if two flags were set at once. When none is set, every icon stays white.
        if (smileyCategorySelected)
            smileyTabIcon.setColorFilter(theme_color, Mode.MULTIPLY);
        else if (placesCategorySelected)
            placesTabIcon.setColorFilter(theme_color, Mode.MULTIPLY);
        else if (objectsCategorySelected)
            objectsTabIcon.setColorFilter(theme_color, Mode.MULTIPLY);
        else if (symbolsCategorySelected)
            symbolsTabIcon.setColorFilter(theme_color, Mode.MULTIPLY);
        else if (natureCategorySelected)
            natureTabIcon.setColorFilter(theme_color, Mode.MULTIPLY);
    }

    /**
     * Ends the picker with RESULT_OK and an Intent whose sticker_path extra StickerPaths builds
     * from the current folder and the tapped file name. If building the result throws, the error
     * is logged and the activity stays open without this call setting a result.
     */
    private void sendStickerResult(String stickerName) {
        try {
            Intent intentResult = new Intent();
            // stickerFolder is changed only inside loadPage, which first releases every cell and
            // clears its tag. A tag set on the shown page therefore goes with the folder of that
            // same category.
            intentResult.putExtra("sticker_path", StickerPaths.getStickerPath(getActivityContext(),
                    stickerFolder,
                    stickerName));
            setResult(Activity.RESULT_OK, intentResult);
            // finish runs only after setResult, so the caller receives RESULT_OK together with the
            // extra.
            finish();
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * Only ever brightens the buttons; dimming happens only in reloadCurrentPage and
     * reloadPreviousPage when no category flag is set. Next stays bright on the last page
     * (pageIndex == (totalStickerCount - 1) / pageSize) because pressing it there moves to the
     * next category.
     */
    private void updatePageButtons() {
        if (pageIndex == (totalStickerCount - 1) / pageSize) {
            enableNextButton();
        }
        // Previous is likewise kept bright on page 0, because pressing it there opens the previous
        // category's last page instead of doing nothing.
        if (pageIndex == 0) {
            enablePreviousButton();
        }
    }

    /**
     * Multiplying by #4D4D4D scales each color channel by 77/255, about 30 percent, which darkens
     * the icon. This is reached only from reloadCurrentPage when no category flag is set.
     */
    private void dimNextButton() {
        nextButtonIcon.setColorFilter(Color.parseColor("#4D4D4D"), Mode.MULTIPLY);
    }

    private void enableNextButton() {
        nextButtonIcon.setColorFilter(Color.WHITE, Mode.MULTIPLY);
    }

    /**
     * Same darkening as dimNextButton. This is reached only from reloadPreviousPage when no
     * category flag is set.
     */
    private void dimPreviousButton() {
        previousButtonIcon.setColorFilter(Color.parseColor("#4D4D4D"), Mode.MULTIPLY);
    }

    private void enablePreviousButton() {
        previousButtonIcon.setColorFilter(Color.WHITE, Mode.MULTIPLY);
    }

    /**
     * Each show method sets its own flag, clears the other four and reloads through resetAndLoad.
     * The delta passes through unchanged: -2 for the first page, -3 for the last.
     */
    private void showSmileys(int pageIndexDelta) {
        smileyCategorySelected = true;
        placesCategorySelected = false;
        objectsCategorySelected = false;
        symbolsCategorySelected = false;
        natureCategorySelected = false;
        resetAndLoad(pageIndexDelta);
    }

    /**
     * Same pattern as showSmileys, for the nature category.
     */
    private void showNature(int pageIndexDelta) {
        smileyCategorySelected = false;
        placesCategorySelected = false;
        objectsCategorySelected = false;
        symbolsCategorySelected = false;
        natureCategorySelected = true;
        resetAndLoad(pageIndexDelta);
    }

    private void showObjects(int pageIndexDelta) {
        smileyCategorySelected = false;
        placesCategorySelected = false;
        objectsCategorySelected = true;
        symbolsCategorySelected = false;
        natureCategorySelected = false;
        resetAndLoad(pageIndexDelta);
    }

    private void showPlaces(int pageIndexDelta) {
        smileyCategorySelected = false;
        placesCategorySelected = true;
        objectsCategorySelected = false;
        symbolsCategorySelected = false;
        natureCategorySelected = false;
        resetAndLoad(pageIndexDelta);
    }

    private void showSymbols(int pageIndexDelta) {
        smileyCategorySelected = false;
        placesCategorySelected = false;
        objectsCategorySelected = false;
        symbolsCategorySelected = true;
        natureCategorySelected = false;
        resetAndLoad(pageIndexDelta);
    }

    /**
     * Common entry point for every category switch. Clearing stickerList and zeroing
     * totalStickerCount forces loadPage past its two fast paths into the listing branch. The new
     * category's names then replace the old ones instead of being appended after them.
     */
    private void resetAndLoad(int delta) {
        pageIndex = 0;
        totalStickerCount = 0;
        stickerList.clear();
        // Both page icons start bright on every switch. Nothing later on this path dims them
        // again.
        enablePreviousButton();
        enableNextButton();
        // updateCategoryIcons reads the flags, so it has to follow the flag change. Every show
        // method makes that change before calling here.
        updateCategoryIcons();
        // The callers pass -2 or -3, and neither changes pageIndex in loadPage. Paging therefore
        // starts from 0 unless showStickerPage later jumps to the last page for -3.
        loadPage(delta);
    }

    // Past the last page: switches to the first page of the next category
    public void reloadCurrentPage() {
        // Each category moves to the next one in the loop: places to objects, objects to symbols,
        // symbols to nature, nature to smileys, smileys to places. The test order does not matter
        // while only one flag is set.
        if (placesCategorySelected) {
            Logger.log(tagName, "places_emojis_loaded:");
            showObjects(-2);
        } else if (objectsCategorySelected) {
            Logger.log(tagName, "objects_emojis_loaded:");
            showSymbols(-2);
        } else if (symbolsCategorySelected) {
            Logger.log(tagName, "symbols_emojis_loaded:");
            showNature(-2);
        } else if (natureCategorySelected) {
            Logger.log(tagName, "nature_emojis_loaded:");
            showSmileys(-2);
        } else if (smileyCategorySelected) {
            Logger.log(tagName, "smiley_emojis_loaded:");
            showPlaces(-2);
        } else {
            // Runs only when none of the five flags is set. The page stays as it is and Next is
            // dimmed.
            dimNextButton();
        }
    }

    // Before the first page: switches to the last page of the previous category
    public void reloadPreviousPage() {
        // Reverse of reloadCurrentPage: places goes to smileys, objects to places, symbols to
        // objects, nature to symbols and smileys to nature.
        if (placesCategorySelected) {
            Logger.log(tagName, "places_emojis_loaded:");
            // -3 is resolved in showStickerPage after the new category's list is loaded, because
            // the last page index depends on that list's size.
            showSmileys(-3);
        } else if (objectsCategorySelected) {
            Logger.log(tagName, "objects_emojis_loaded:");
            showPlaces(-3);
        } else if (symbolsCategorySelected) {
            Logger.log(tagName, "symbols_emojis_loaded:");
            showObjects(-3);
        } else if (natureCategorySelected) {
            Logger.log(tagName, "nature_emojis_loaded:");
            showSymbols(-3);
        } else if (smileyCategorySelected) {
            Logger.log(tagName, "smiley_emojis_loaded:");
            showNature(-3);
        } else {
            // Runs only when no category flag is set. The page stays as it is and Previous is
            // dimmed.
            dimPreviousButton();
        }
    }

    /**
     * Moves pageIndex by the delta code and shows that page, loading the category first when
     * needed. The codes are 1 for next, -1 for previous and 0 for the first page. -2 and -3 leave
     * pageIndex untouched, and showStickerPage turns -3 into the last page. Any exception is
     * logged, leaving the grid as releaseImages left it.
     */
    public void loadPage(int delta) {
        try {
            // Every call first empties all cells, clears their tags and cancels pending image
            // loads. No image or tag from the previous page remains once the new page is bound.
            releaseImages();
            if (delta == 1) {
                pageIndex++;
            } else if (delta == -1) {
                pageIndex--;
            } else if (delta == 0) {
                pageIndex = 0;
            }
            // Number of names needed for this page to be full. For example, pageIndex 1 needs 1 *
            // 20 + 20 = 40.
            int availableStickerLocalCount = (pageIndex * pageSize) + pageSize;
            // Fast path when the list already reaches past this page, as 45 names do for page 1,
            // which needs 40.
            if (stickerList.size() >= availableStickerLocalCount) {
                showStickerPage(delta);
            } else if (totalStickerCount != 0 && totalStickerCount == stickerList.size()) {
                showStickerPage(delta);
            } else {
                // Reached with an empty or short list, in practice right after resetAndLoad. The
                // selected flag picks both the folder and the names. The folder is set here,
                // before any cell is bound, so the sticker paths use the new folder.
                if (smileyCategorySelected) {
                    stickerFolder = "emoji/smiley/";
                    // An empty array means the folders were never listed. loadAssetLists lists
                    // them in the background and calls loadPage again with the same delta, while
                    // this call falls through with an empty list.
                    if (smileyFileNames != null && smileyFileNames.length == 0) {
                        loadAssetLists(delta);
                    } else {
                        // Appends the whole category. resetAndLoad has just cleared the list, so
                        // it ends up holding exactly this folder's names.
                        Collections.addAll(stickerList, smileyFileNames);
                    }
                } else if (placesCategorySelected) {
                    stickerFolder = "emoji/places/";
                    if (placesFileNames != null && placesFileNames.length == 0) {
                        loadAssetLists(delta);
                    } else {
                        Collections.addAll(stickerList, placesFileNames);
                    }
                } else if (objectsCategorySelected) {
                    stickerFolder = "emoji/objects/";
                    if (objectsFileNames != null && objectsFileNames.length == 0) {
                        loadAssetLists(delta);
                    } else {
                        Collections.addAll(stickerList, objectsFileNames);
                    }
                } else if (symbolsCategorySelected) {
                    stickerFolder = "emoji/symbols/";
                    if (symbolsFileNames != null && symbolsFileNames.length == 0) {
                        loadAssetLists(delta);
                    } else {
                        Collections.addAll(stickerList, symbolsFileNames);
                    }
                } else if (natureCategorySelected) {
                    stickerFolder = "emoji/nature/";
                    if (natureFileNames != null && natureFileNames.length == 0) {
                        loadAssetLists(delta);
                    } else {
                        Collections.addAll(stickerList, natureFileNames);
                    }
                }
                // Still zero while loadAssetLists is running, because nothing was appended on that
                // path.
                totalStickerCount = stickerList.size();
                // Right after the assignment the equality holds, so the call is made whenever
                // names were appended. It is skipped while the background listing is still
                // pending.
                if (totalStickerCount != 0 && totalStickerCount == stickerList.size()) {
                    showStickerPage(delta);
                }
            }
        } catch (Exception e) {
            // Any failure while paging or binding is only logged. The cells stay in the empty
            // state that releaseImages set.
            Logger.log(e);
        }
    }

    /**
     * Lists all five asset folders once, off the main thread, then repeats the original request.
     * onPostExecute runs on the main thread and calls loadPage with the same offset, which now
     * finds the arrays filled. The full-screen progress covers the gap.
     */
    private void loadAssetLists(final int offset) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The progress is shown before the listing starts and hidden in onPostExecute
                // before loadPage runs again.
                setProgressVisible(true);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // One try covers all five listings. If one throws IOException, the folders after
                // it keep their previous arrays, and onPostExecute still runs.
                try {
                    // Asset paths are given here without a trailing slash. loadPage stores the
                    // folder with one, for use when building sticker paths.
                    smileyFileNames = getAssets().list("emoji/smiley");
                    symbolsFileNames = getAssets().list("emoji/symbols");
                    placesFileNames = getAssets().list("emoji/places");
                    objectsFileNames = getAssets().list("emoji/objects");
                    natureFileNames = getAssets().list("emoji/nature");
                } catch (IOException e) {
                    Logger.log(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void sticker_Array) {
                super.onPostExecute(sticker_Array);
                setProgressVisible(false);
                // Passing the offset through keeps the requested page: -2 still opens the first
                // page and -3 the last.
                loadPage(offset);
            }
        }.execute();
    }

    /**
     * Shows or hides the full-screen ProgressView in the theme color. Hiding before it was ever
     * shown does nothing. Any exception, such as an unparsable theme color, is only logged.
     */
    private void setProgressVisible(boolean visible) {
        try {
            if (visible) {
                // Created once and then reused, so a later hide reaches the same instance that was
                // shown.
                if (progressView == null) {
                    progressView = new ProgressView(getActivityContext());
                }
                int theme_color = Color.parseColor(AppUtils.getStringPref(getActivityContext(),
                        "APP_COLOR_THEME",
                        "#cc9933"));
                progressView.setColor(theme_color);
                progressView.run();
            } else {
                // Guards against a hide with no earlier show, which onActivityResult can request.
                if (progressView != null) {
                    progressView.dismiss();
                }
            }
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * Binds up to pageSize names to the twenty cells, starting at pageIndex * pageSize. Cells
     * without a name keep the empty state from releaseImages: transparent image, no tag, hidden
     * spinner. An empty list shows the no-images toast instead.
     */
    private void showStickerPage(int delta) {
        if (stickerList.size() > 0) {
            // -3 opens the last page of the category
            if (delta == -3) {
                // For example, with 45 stickers, (45 - 1) / 20 = 2, so the last page starts at
                // index 40 and fills cells 01 to 05.
                pageIndex = (totalStickerCount - 1) / pageSize;
                Logger.log(tagName, "page number:" + pageIndex);
            }
            // Declared final because the image listeners below read it later, in onLoadingFailed.
            // For example, page 2 starts at 2 * 20 = 40.
            final int startIndex = pageIndex * pageSize;
            // Called after any -3 jump, so the button check sees the final pageIndex.
            updatePageButtons();

            // Each block is guarded by the list size, so a short last page stops binding after its
            // last name.
            if (stickerList.size() > startIndex) {
                // The tag is set before the image loads, so the cell can be tapped while its image
                // is still loading.
                stickerImage01.setTag(stickerList.get(startIndex));
                String imagePath = StickerPaths.getStickerPath(getActivityContext(), stickerFolder, stickerList.get(startIndex));
                // onLoadingStarted shows this cell's spinner; every other callback hides it.
                // onLoadingFailed also requests the same path once more without a listener. That second request shows no spinner and
                // is not repeated.
                imageLoader.displayImage(imagePath, stickerImage01, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setProgressBar01Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setProgressBar01Visible(false);
                        imageLoader.displayImage(StickerPaths.getStickerPath(getActivityContext(),
                                        stickerFolder,
                                        stickerList.get(startIndex)),
                                stickerImage01);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setProgressBar01Visible(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setProgressBar01Visible(false);
                    }
                });
            }

            // Repeats the cell 01 block with offset 1 and its own spinner. The blocks that follow
            // continue the same pattern up to offset 19.
            if (stickerList.size() > startIndex + 1) {
                stickerImage02.setTag(stickerList.get(startIndex + 1));
                String imagePath = StickerPaths.getStickerPath(getActivityContext(), stickerFolder, stickerList.get(startIndex + 1));
                imageLoader.displayImage(imagePath, stickerImage02, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setProgressBar02Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setProgressBar02Visible(false);
                        imageLoader.displayImage(StickerPaths.getStickerPath(getActivityContext(),
                                        stickerFolder,
                                        stickerList.get(startIndex + 1)),
                                stickerImage02);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setProgressBar02Visible(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setProgressBar02Visible(false);
                    }
                });
            }

            if (stickerList.size() > startIndex + 2) {
                stickerImage03.setTag(stickerList.get(startIndex + 2));
                String imagePath = StickerPaths.getStickerPath(getActivityContext(), stickerFolder, stickerList.get(startIndex + 2));
                imageLoader.displayImage(imagePath, stickerImage03, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setProgressBar03Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setProgressBar03Visible(false);
                        imageLoader.displayImage(StickerPaths.getStickerPath(getActivityContext(),
                                        stickerFolder,
                                        stickerList.get(startIndex + 2)),
                                stickerImage03);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setProgressBar03Visible(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setProgressBar03Visible(false);
                    }
                });
            }

            if (stickerList.size() > startIndex + 3) {
                stickerImage04.setTag(stickerList.get(startIndex + 3));
                String imagePath = StickerPaths.getStickerPath(getActivityContext(), stickerFolder, stickerList.get(startIndex + 3));
                imageLoader.displayImage(imagePath, stickerImage04, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setProgressBar04Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setProgressBar04Visible(false);
                        imageLoader.displayImage(StickerPaths.getStickerPath(getActivityContext(),
                                        stickerFolder,
                                        stickerList.get(startIndex + 3)),
                                stickerImage04);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setProgressBar04Visible(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setProgressBar04Visible(false);
                    }
                });
            }

            // On the 45-name example's final page this is the last cell filled: index 44 passes
            // the size check, and index 45 in the next block does not.
            if (stickerList.size() > startIndex + 4) {
                stickerImage05.setTag(stickerList.get(startIndex + 4));
                String imagePath = StickerPaths.getStickerPath(getActivityContext(), stickerFolder, stickerList.get(startIndex + 4));
                imageLoader.displayImage(imagePath, stickerImage05, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setProgressBar05Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setProgressBar05Visible(false);
                        imageLoader.displayImage(StickerPaths.getStickerPath(getActivityContext(),
                                        stickerFolder,
                                        stickerList.get(startIndex + 4)),
                                stickerImage05);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setProgressBar05Visible(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setProgressBar05Visible(false);
                    }
                });
            }

            if (stickerList.size() > startIndex + 5) {
                stickerImage06.setTag(stickerList.get(startIndex + 5));
                String imagePath = StickerPaths.getStickerPath(getActivityContext(), stickerFolder, stickerList.get(startIndex + 5));
                imageLoader.displayImage(imagePath, stickerImage06, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setProgressBar06Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setProgressBar06Visible(false);
                        imageLoader.displayImage(StickerPaths.getStickerPath(getActivityContext(),
                                        stickerFolder,
                                        stickerList.get(startIndex + 5)),
                                stickerImage06);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setProgressBar06Visible(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setProgressBar06Visible(false);
                    }
                });
            }

            if (stickerList.size() > startIndex + 6) {
                stickerImage07.setTag(stickerList.get(startIndex + 6));
                String imagePath = StickerPaths.getStickerPath(getActivityContext(), stickerFolder, stickerList.get(startIndex + 6));
                imageLoader.displayImage(imagePath, stickerImage07, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setProgressBar07Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setProgressBar07Visible(false);
                        imageLoader.displayImage(StickerPaths.getStickerPath(getActivityContext(),
                                        stickerFolder,
                                        stickerList.get(startIndex + 6)),
                                stickerImage07);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setProgressBar07Visible(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setProgressBar07Visible(false);
                    }
                });
            }

            if (stickerList.size() > startIndex + 7) {
                stickerImage08.setTag(stickerList.get(startIndex + 7));
                String imagePath = StickerPaths.getStickerPath(getActivityContext(), stickerFolder, stickerList.get(startIndex + 7));
                imageLoader.displayImage(imagePath, stickerImage08, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setProgressBar08Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setProgressBar08Visible(false);
                        imageLoader.displayImage(StickerPaths.getStickerPath(getActivityContext(),
                                        stickerFolder,
                                        stickerList.get(startIndex + 7)),
                                stickerImage08);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setProgressBar08Visible(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setProgressBar08Visible(false);
                    }
                });
            }

            if (stickerList.size() > startIndex + 8) {
                stickerImage09.setTag(stickerList.get(startIndex + 8));
                String imagePath = StickerPaths.getStickerPath(getActivityContext(), stickerFolder, stickerList.get(startIndex + 8));
                imageLoader.displayImage(imagePath, stickerImage09, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setProgressBar09Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setProgressBar09Visible(false);
                        imageLoader.displayImage(StickerPaths.getStickerPath(getActivityContext(),
                                        stickerFolder,
                                        stickerList.get(startIndex + 8)),
                                stickerImage09);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setProgressBar09Visible(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setProgressBar09Visible(false);
                    }
                });
            }

            // Offset 9 binds the tenth cell. Each offset maps to the cell and spinner numbered
            // offset + 1.
            if (stickerList.size() > startIndex + 9) {
                stickerImage10.setTag(stickerList.get(startIndex + 9));
                String imagePath = StickerPaths.getStickerPath(getActivityContext(), stickerFolder, stickerList.get(startIndex + 9));
                imageLoader.displayImage(imagePath, stickerImage10, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setProgressBar10Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setProgressBar10Visible(false);
                        imageLoader.displayImage(StickerPaths.getStickerPath(getActivityContext(),
                                        stickerFolder,
                                        stickerList.get(startIndex + 9)),
                                stickerImage10);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setProgressBar10Visible(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setProgressBar10Visible(false);
                    }
                });
            }

            if (stickerList.size() > startIndex + 10) {
                stickerImage11.setTag(stickerList.get(startIndex + 10));
                String imagePath = StickerPaths.getStickerPath(getActivityContext(), stickerFolder, stickerList.get(startIndex + 10));
                imageLoader.displayImage(imagePath, stickerImage11, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setProgressBar11Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setProgressBar11Visible(false);
                        imageLoader.displayImage(StickerPaths.getStickerPath(getActivityContext(),
                                        stickerFolder,
                                        stickerList.get(startIndex + 10)),
                                stickerImage11);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setProgressBar11Visible(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setProgressBar11Visible(false);
                    }
                });
            }

            if (stickerList.size() > startIndex + 11) {
                stickerImage12.setTag(stickerList.get(startIndex + 11));
                String imagePath = StickerPaths.getStickerPath(getActivityContext(), stickerFolder, stickerList.get(startIndex + 11));
                imageLoader.displayImage(imagePath, stickerImage12, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setProgressBar12Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setProgressBar12Visible(false);
                        imageLoader.displayImage(StickerPaths.getStickerPath(getActivityContext(),
                                        stickerFolder,
                                        stickerList.get(startIndex + 11)),
                                stickerImage12);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setProgressBar12Visible(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setProgressBar12Visible(false);
                    }
                });
            }

            if (stickerList.size() > startIndex + 12) {
                stickerImage13.setTag(stickerList.get(startIndex + 12));
                String imagePath = StickerPaths.getStickerPath(getActivityContext(), stickerFolder, stickerList.get(startIndex + 12));
                imageLoader.displayImage(imagePath, stickerImage13, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setProgressBar13Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setProgressBar13Visible(false);
                        imageLoader.displayImage(StickerPaths.getStickerPath(getActivityContext(),
                                        stickerFolder,
                                        stickerList.get(startIndex + 12)),
                                stickerImage13);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setProgressBar13Visible(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setProgressBar13Visible(false);
                    }
                });
            }

            if (stickerList.size() > startIndex + 13) {
                stickerImage14.setTag(stickerList.get(startIndex + 13));
                String imagePath = StickerPaths.getStickerPath(getActivityContext(), stickerFolder, stickerList.get(startIndex + 13));
                imageLoader.displayImage(imagePath, stickerImage14, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setProgressBar14Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setProgressBar14Visible(false);
                        imageLoader.displayImage(StickerPaths.getStickerPath(getActivityContext(),
                                        stickerFolder,
                                        stickerList.get(startIndex + 13)),
                                stickerImage14);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setProgressBar14Visible(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setProgressBar14Visible(false);
                    }
                });
            }

            if (stickerList.size() > startIndex + 14) {
                stickerImage15.setTag(stickerList.get(startIndex + 14));
                String imagePath = StickerPaths.getStickerPath(getActivityContext(), stickerFolder, stickerList.get(startIndex + 14));
                imageLoader.displayImage(imagePath, stickerImage15, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setProgressBar15Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setProgressBar15Visible(false);
                        imageLoader.displayImage(StickerPaths.getStickerPath(getActivityContext(),
                                        stickerFolder,
                                        stickerList.get(startIndex + 14)),
                                stickerImage15);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setProgressBar15Visible(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setProgressBar15Visible(false);
                    }
                });
            }

            if (stickerList.size() > startIndex + 15) {
                stickerImage16.setTag(stickerList.get(startIndex + 15));
                String imagePath = StickerPaths.getStickerPath(getActivityContext(), stickerFolder, stickerList.get(startIndex + 15));
                imageLoader.displayImage(imagePath, stickerImage16, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setProgressBar16Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setProgressBar16Visible(false);
                        imageLoader.displayImage(StickerPaths.getStickerPath(getActivityContext(),
                                        stickerFolder,
                                        stickerList.get(startIndex + 15)),
                                stickerImage16);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setProgressBar16Visible(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setProgressBar16Visible(false);
                    }
                });
            }

            if (stickerList.size() > startIndex + 16) {
                stickerImage17.setTag(stickerList.get(startIndex + 16));
                String imagePath = StickerPaths.getStickerPath(getActivityContext(), stickerFolder, stickerList.get(startIndex + 16));
                imageLoader.displayImage(imagePath, stickerImage17, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setProgressBar17Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setProgressBar17Visible(false);
                        imageLoader.displayImage(StickerPaths.getStickerPath(getActivityContext(),
                                        stickerFolder,
                                        stickerList.get(startIndex + 16)),
                                stickerImage17);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setProgressBar17Visible(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setProgressBar17Visible(false);
                    }
                });
            }

            if (stickerList.size() > startIndex + 17) {
                stickerImage18.setTag(stickerList.get(startIndex + 17));
                String imagePath = StickerPaths.getStickerPath(getActivityContext(), stickerFolder, stickerList.get(startIndex + 17));
                imageLoader.displayImage(imagePath, stickerImage18, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setProgressBar18Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setProgressBar18Visible(false);
                        imageLoader.displayImage(StickerPaths.getStickerPath(getActivityContext(),
                                        stickerFolder,
                                        stickerList.get(startIndex + 17)),
                                stickerImage18);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setProgressBar18Visible(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setProgressBar18Visible(false);
                    }
                });
            }

            if (stickerList.size() > startIndex + 18) {
                stickerImage19.setTag(stickerList.get(startIndex + 18));
                String imagePath = StickerPaths.getStickerPath(getActivityContext(), stickerFolder, stickerList.get(startIndex + 18));
                imageLoader.displayImage(imagePath, stickerImage19, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setProgressBar19Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setProgressBar19Visible(false);
                        imageLoader.displayImage(StickerPaths.getStickerPath(getActivityContext(),
                                        stickerFolder,
                                        stickerList.get(startIndex + 18)),
                                stickerImage19);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setProgressBar19Visible(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setProgressBar19Visible(false);
                    }
                });
            }

            // Offset 19 is the last cell, matching pageSize 20. With a larger pageSize, names past
            // this offset would be counted by paging but never shown.
            if (stickerList.size() > startIndex + 19) {
                stickerImage20.setTag(stickerList.get(startIndex + 19));
                String imagePath = StickerPaths.getStickerPath(getActivityContext(), stickerFolder, stickerList.get(startIndex + 19));
                imageLoader.displayImage(imagePath, stickerImage20, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        setProgressBar20Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        setProgressBar20Visible(false);
                        imageLoader.displayImage(StickerPaths.getStickerPath(getActivityContext(),
                                        stickerFolder,
                                        stickerList.get(startIndex + 19)),
                                stickerImage20);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        setProgressBar20Visible(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        setProgressBar20Visible(false);
                    }
                });
            }
        } else {
            // Shown when stickerList has no names at all. The text comes from the No_images_found
            // string resource.
            toaster.showToast(getActivityContext(), getString(R.string.No_images_found));
        }
    }

    @Override
    public void onDestroy() {
        destroyAds(true);
        releaseImages();
        clearImages();
        super.onDestroy();
    }

    /**
     * Drops each cell's image in three ways. Each pass has its own try, so a failure in one pass
     * does not skip the next.
     */
    public void clearImages() {
        try {
            stickerImage01.setImageBitmap(null);
            stickerImage02.setImageBitmap(null);
            stickerImage03.setImageBitmap(null);
            stickerImage04.setImageBitmap(null);
            stickerImage05.setImageBitmap(null);
            stickerImage06.setImageBitmap(null);
            stickerImage07.setImageBitmap(null);
            stickerImage08.setImageBitmap(null);
            stickerImage09.setImageBitmap(null);
            stickerImage10.setImageBitmap(null);
            stickerImage11.setImageBitmap(null);
            stickerImage12.setImageBitmap(null);
            stickerImage13.setImageBitmap(null);
            stickerImage14.setImageBitmap(null);
            stickerImage15.setImageBitmap(null);
            stickerImage16.setImageBitmap(null);
            stickerImage17.setImageBitmap(null);
            stickerImage18.setImageBitmap(null);
            stickerImage19.setImageBitmap(null);
            stickerImage20.setImageBitmap(null);
        } catch (Exception e) {
            Logger.log(e);
        }
        try {
            // Resource id 0 sets no drawable, which removes the transparent placeholder that
            // releaseImages put in.
            stickerImage01.setImageResource(0);
            stickerImage02.setImageResource(0);
            stickerImage03.setImageResource(0);
            stickerImage04.setImageResource(0);
            stickerImage05.setImageResource(0);
            stickerImage06.setImageResource(0);
            stickerImage07.setImageResource(0);
            stickerImage08.setImageResource(0);
            stickerImage09.setImageResource(0);
            stickerImage10.setImageResource(0);
            stickerImage11.setImageResource(0);
            stickerImage12.setImageResource(0);
            stickerImage13.setImageResource(0);
            stickerImage14.setImageResource(0);
            stickerImage15.setImageResource(0);
            stickerImage16.setImageResource(0);
            stickerImage17.setImageResource(0);
            stickerImage18.setImageResource(0);
            stickerImage19.setImageResource(0);
            stickerImage20.setImageResource(0);
        } catch (Exception e) {
            Logger.log(e);
        }
        try {
            stickerImage01.setImageDrawable(null);
            stickerImage02.setImageDrawable(null);
            stickerImage03.setImageDrawable(null);
            stickerImage04.setImageDrawable(null);
            stickerImage05.setImageDrawable(null);
            stickerImage06.setImageDrawable(null);
            stickerImage07.setImageDrawable(null);
            stickerImage08.setImageDrawable(null);
            stickerImage09.setImageDrawable(null);
            stickerImage10.setImageDrawable(null);
            stickerImage11.setImageDrawable(null);
            stickerImage12.setImageDrawable(null);
            stickerImage13.setImageDrawable(null);
            stickerImage14.setImageDrawable(null);
            stickerImage15.setImageDrawable(null);
            stickerImage16.setImageDrawable(null);
            stickerImage17.setImageDrawable(null);
            stickerImage18.setImageDrawable(null);
            stickerImage19.setImageDrawable(null);
            stickerImage20.setImageDrawable(null);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * Returns every cell to the empty state, both before a page is bound and on destroy. The cell
     * shows the transparent drawable, its tag is cleared so a tap only logs, and its pending
     * display task is cancelled. An image still loading for the old page then does not arrive in
     * the cell. The null checks skip cells whose fields are still null.
     */
    private void releaseImages() {
        try {
            if (stickerImage01 != null) {
                stickerImage01.invalidate();
                stickerImage01.setImageBitmap(null);
                stickerImage01.setImageResource(R.drawable.transperent_full);
                stickerImage01.setTag(null);
                // If imageLoader is null this call throws. The single catch logs it, and the
                // remaining cells and all spinners are left as they were.
                imageLoader.cancelDisplayTask(stickerImage01);
            }
            if (stickerImage02 != null) {
                stickerImage02.invalidate();
                stickerImage02.setImageBitmap(null);
                stickerImage02.setImageResource(R.drawable.transperent_full);
                stickerImage02.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage02);
            }
            if (stickerImage03 != null) {
                stickerImage03.invalidate();
                stickerImage03.setImageBitmap(null);
                stickerImage03.setImageResource(R.drawable.transperent_full);
                stickerImage03.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage03);
            }
            if (stickerImage04 != null) {
                stickerImage04.invalidate();
                stickerImage04.setImageBitmap(null);
                stickerImage04.setImageResource(R.drawable.transperent_full);
                stickerImage04.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage04);
            }
            if (stickerImage05 != null) {
                stickerImage05.invalidate();
                stickerImage05.setImageBitmap(null);
                stickerImage05.setImageResource(R.drawable.transperent_full);
                stickerImage05.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage05);
            }
            if (stickerImage06 != null) {
                stickerImage06.invalidate();
                stickerImage06.setImageBitmap(null);
                stickerImage06.setImageResource(R.drawable.transperent_full);
                stickerImage06.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage06);
            }
            if (stickerImage07 != null) {
                stickerImage07.invalidate();
                stickerImage07.setImageBitmap(null);
                stickerImage07.setImageResource(R.drawable.transperent_full);
                stickerImage07.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage07);
            }
            if (stickerImage08 != null) {
                stickerImage08.invalidate();
                stickerImage08.setImageBitmap(null);
                stickerImage08.setImageResource(R.drawable.transperent_full);
                stickerImage08.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage08);
            }
            if (stickerImage09 != null) {
                stickerImage09.invalidate();
                stickerImage09.setImageBitmap(null);
                stickerImage09.setImageResource(R.drawable.transperent_full);
                stickerImage09.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage09);
            }
            if (stickerImage10 != null) {
                stickerImage10.invalidate();
                stickerImage10.setImageBitmap(null);
                stickerImage10.setImageResource(R.drawable.transperent_full);
                stickerImage10.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage10);
            }
            if (stickerImage11 != null) {
                stickerImage11.invalidate();
                stickerImage11.setImageBitmap(null);
                stickerImage11.setImageResource(R.drawable.transperent_full);
                stickerImage11.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage11);
            }
            if (stickerImage12 != null) {
                stickerImage12.invalidate();
                stickerImage12.setImageBitmap(null);
                stickerImage12.setImageResource(R.drawable.transperent_full);
                stickerImage12.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage12);
            }
            if (stickerImage13 != null) {
                stickerImage13.invalidate();
                stickerImage13.setImageBitmap(null);
                stickerImage13.setImageResource(R.drawable.transperent_full);
                stickerImage13.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage13);
            }
            if (stickerImage14 != null) {
                stickerImage14.invalidate();
                stickerImage14.setImageBitmap(null);
                stickerImage14.setImageResource(R.drawable.transperent_full);
                stickerImage14.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage14);
            }
            if (stickerImage15 != null) {
                stickerImage15.invalidate();
                stickerImage15.setImageBitmap(null);
                stickerImage15.setImageResource(R.drawable.transperent_full);
                stickerImage15.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage15);
            }
            if (stickerImage16 != null) {
                stickerImage16.invalidate();
                stickerImage16.setImageBitmap(null);
                stickerImage16.setImageResource(R.drawable.transperent_full);
                stickerImage16.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage16);
            }
            if (stickerImage17 != null) {
                stickerImage17.invalidate();
                stickerImage17.setImageBitmap(null);
                stickerImage17.setImageResource(R.drawable.transperent_full);
                stickerImage17.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage17);
            }
            if (stickerImage18 != null) {
                stickerImage18.invalidate();
                stickerImage18.setImageBitmap(null);
                stickerImage18.setImageResource(R.drawable.transperent_full);
                stickerImage18.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage18);
            }
            if (stickerImage19 != null) {
                stickerImage19.invalidate();
                stickerImage19.setImageBitmap(null);
                stickerImage19.setImageResource(R.drawable.transperent_full);
                stickerImage19.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage19);
            }
            if (stickerImage20 != null) {
                stickerImage20.invalidate();
                stickerImage20.setImageBitmap(null);
                stickerImage20.setImageResource(R.drawable.transperent_full);
                stickerImage20.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage20);
            }

            // Spinners are hidden after every cell has been released, so no spinner is left
            // showing from the previous page.
            if (progressBar01 != null) {
                setProgressBar01Visible(false);
            }
            if (progressBar02 != null) {
                setProgressBar02Visible(false);
            }
            if (progressBar03 != null) {
                setProgressBar03Visible(false);
            }
            if (progressBar04 != null) {
                setProgressBar04Visible(false);
            }
            if (progressBar05 != null) {
                setProgressBar05Visible(false);
            }
            if (progressBar06 != null) {
                setProgressBar06Visible(false);
            }
            if (progressBar07 != null) {
                setProgressBar07Visible(false);
            }
            if (progressBar08 != null) {
                setProgressBar08Visible(false);
            }
            if (progressBar09 != null) {
                setProgressBar09Visible(false);
            }
            if (progressBar10 != null) {
                setProgressBar10Visible(false);
            }
            if (progressBar11 != null) {
                setProgressBar11Visible(false);
            }
            if (progressBar12 != null) {
                setProgressBar12Visible(false);
            }
            if (progressBar13 != null) {
                setProgressBar13Visible(false);
            }
            if (progressBar14 != null) {
                setProgressBar14Visible(false);
            }
            if (progressBar15 != null) {
                setProgressBar15Visible(false);
            }
            if (progressBar16 != null) {
                setProgressBar16Visible(false);
            }
            if (progressBar17 != null) {
                setProgressBar17Visible(false);
            }
            if (progressBar18 != null) {
                setProgressBar18Visible(false);
            }
            if (progressBar19 != null) {
                setProgressBar19Visible(false);
            }
            if (progressBar20 != null) {
                setProgressBar20Visible(false);
            }
        } catch (Exception e) {
            // One catch covers all cells and spinners, so the first failure ends the release at
            // that point.
            Logger.log(e);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden spinner takes no layout space.
     */
    public void setProgressBar01Visible(boolean isVisible) {
        if (isVisible)
            progressBar01.setVisibility(View.VISIBLE);
        else
            progressBar01.setVisibility(View.GONE);
    }

    /**
     * Same as setProgressBar01Visible, for cell 02. The setters for cells 03 to 20 follow the same
     * pattern.
     */
    public void setProgressBar02Visible(boolean isVisible) {
        if (isVisible)
            progressBar02.setVisibility(View.VISIBLE);
        else
            progressBar02.setVisibility(View.GONE);
    }

    public void setProgressBar03Visible(boolean isVisible) {
        if (isVisible)
            progressBar03.setVisibility(View.VISIBLE);
        else
            progressBar03.setVisibility(View.GONE);
    }

    public void setProgressBar04Visible(boolean isVisible) {
        if (isVisible)
            progressBar04.setVisibility(View.VISIBLE);
        else
            progressBar04.setVisibility(View.GONE);
    }

    public void setProgressBar05Visible(boolean isVisible) {
        if (isVisible)
            progressBar05.setVisibility(View.VISIBLE);
        else
            progressBar05.setVisibility(View.GONE);
    }

    public void setProgressBar06Visible(boolean isVisible) {
        if (isVisible)
            progressBar06.setVisibility(View.VISIBLE);
        else
            progressBar06.setVisibility(View.GONE);
    }

    public void setProgressBar07Visible(boolean isVisible) {
        if (isVisible)
            progressBar07.setVisibility(View.VISIBLE);
        else
            progressBar07.setVisibility(View.GONE);
    }

    public void setProgressBar08Visible(boolean isVisible) {
        if (isVisible)
            progressBar08.setVisibility(View.VISIBLE);
        else
            progressBar08.setVisibility(View.GONE);
    }

    public void setProgressBar09Visible(boolean isVisible) {
        if (isVisible)
            progressBar09.setVisibility(View.VISIBLE);
        else
            progressBar09.setVisibility(View.GONE);
    }

    public void setProgressBar10Visible(boolean isVisible) {
        if (isVisible)
            progressBar10.setVisibility(View.VISIBLE);
        else
            progressBar10.setVisibility(View.GONE);
    }

    public void setProgressBar11Visible(boolean isVisible) {
        if (isVisible)
            progressBar11.setVisibility(View.VISIBLE);
        else
            progressBar11.setVisibility(View.GONE);
    }

    public void setProgressBar12Visible(boolean isVisible) {
        if (isVisible)
            progressBar12.setVisibility(View.VISIBLE);
        else
            progressBar12.setVisibility(View.GONE);
    }

    public void setProgressBar13Visible(boolean isVisible) {
        if (isVisible)
            progressBar13.setVisibility(View.VISIBLE);
        else
            progressBar13.setVisibility(View.GONE);
    }

    public void setProgressBar14Visible(boolean isVisible) {
        if (isVisible)
            progressBar14.setVisibility(View.VISIBLE);
        else
            progressBar14.setVisibility(View.GONE);
    }

    public void setProgressBar15Visible(boolean isVisible) {
        if (isVisible)
            progressBar15.setVisibility(View.VISIBLE);
        else
            progressBar15.setVisibility(View.GONE);
    }

    public void setProgressBar16Visible(boolean isVisible) {
        if (isVisible)
            progressBar16.setVisibility(View.VISIBLE);
        else
            progressBar16.setVisibility(View.GONE);
    }

    public void setProgressBar17Visible(boolean isVisible) {
        if (isVisible)
            progressBar17.setVisibility(View.VISIBLE);
        else
            progressBar17.setVisibility(View.GONE);
    }

    public void setProgressBar18Visible(boolean isVisible) {
        if (isVisible)
            progressBar18.setVisibility(View.VISIBLE);
        else
            progressBar18.setVisibility(View.GONE);
    }

    public void setProgressBar19Visible(boolean isVisible) {
        if (isVisible)
            progressBar19.setVisibility(View.VISIBLE);
        else
            progressBar19.setVisibility(View.GONE);
    }

    public void setProgressBar20Visible(boolean isVisible) {
        if (isVisible)
            progressBar20.setVisibility(View.VISIBLE);
        else
            progressBar20.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hides the full-screen progress whenever any result comes back, whatever the request or
        // result code.
        setProgressVisible(false);
    }
}
