/*
 * Shows the saved frames from AppUtils.getSavedFrames() nine at a time, with previous and next
 * arrows to move between pages. Tapping an image opens ImageViewsActivity at that image's index in
 * the whole list. loadFrames refills frameDataList on the handler, then changePage resets the
 * slots, moves currentPage by a direction code and calls bindPageImages, which tags each slot that
 * has an item and starts its asynchronous load. frameDataList, currentPage and totalImages are
 * shared by the click listeners, the page logic and the return path from the viewer, which reloads
 * the list and steps back a page when the current one has no items left. An empty list shows
 * emptyText and greys both arrows.
 */
package com.pelvavex.photosuit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.objects.FrameData;
import com.android.progressview.ProgressView;
import com.fashion.latest.bridal.mehndi.designs.R;
import com.google.gson.Gson;
import com.pelvavex.photosuit.analytics.Analytics;
import com.pelvavex.photosuit.utils.AppConstants;
import com.pelvavex.photosuit.utils.AppUtils;
import com.pelvavex.photosuit.utils.Logger;
import com.pelvavex.photosuit.helpers.DialogHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.photosuit.api.StickerPaths;

import java.util.ArrayList;

public class MyWorksActivity extends LocalBaseActivity {

    /**
     * Tag passed to every Logger.debug call in this activity.
     */
    private String className = getClass().getSimpleName();
    private DialogHelper helper = new DialogHelper();
    /**
     * Shared instance from ImageLoader.getInstance(). It stays null if that call throws; its uses
     * in resetViews and in bindPageImages (reached through changePage) sit inside try blocks that
     * log the exception.
     */
    ImageLoader imageLoader;
    /**
     * Created with the activity on the main thread, so posted runnables run on the main thread
     * after the current message, for example after onCreate returns.
     */
    private Handler handler = new Handler();
    /**
     * Full list of saved frames for all pages, where slot k (0 to 8) of page p shows index p*9+k.
     * Only loadFrames replaces its contents.
     */
    private ArrayList<FrameData> frameDataList = new ArrayList<FrameData>();
    /**
     * imageViewN shows index currentPage*itemsPerPage+N-1 and is paired with loadingBarN.
     */
    private ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8, imageView9;
    private ProgressBar loadingBar1, loadingBar2, loadingBar3, loadingBar4, loadingBar5, loadingBar6, loadingBar7, loadingBar8, loadingBar9;
    private ImageView nextImage, prevImage;
    private FrameLayout nextButton, prevButton;
    private TextView pageNumberText;
    /**
     * Must equal the number of slots. The listeners, updateNavArrows and bindPageImages all
     * multiply or divide by it.
     */
    private int itemsPerPage = 9;
    /**
     * Zero-based page index; the page label shows currentPage+1.
     */
    private int currentPage = 0;
    /**
     * Set only by bindPageImages, to the list size when the list is not empty. It stays 0 until
     * the first non-empty bind, which keeps navClickListener inert, and it keeps its last value if
     * the list later becomes empty.
     */
    private int totalImages = 0;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallary);
        Analytics.trackScreen(getActivityContext(), "My Works");
        initImageLoader();
        initViews();
        // Banner and full-screen ads are loaded only when AppUtils.isAdEnabled is true for this
        // context.
        if (AppUtils.isAdEnabled(getActivityContext())) {
            loadBanner(R.id.adLayout);
            loadFullScreenAd();
        }
    }

    /**
     * A throw from getInstance is only logged, leaving imageLoader null.
     */
    private void initImageLoader() {

        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * Finds every view, wires the two shared click listeners and hides emptyText and all loading
     * bars. It then colours the arrows and starts the first load.
     */
    private void initViews() {
        emptyText = findViewById(R.id.imgNoMedia);
        emptyText.setBackgroundResource(R.drawable.bg_white);
        emptyText.setText(R.string.no_download);
        emptyText.setTextColor(getResources().getColor(R.color.colorAccent));
        // Stays hidden until updateEmptyState finds the list empty.
        emptyText.setVisibility(View.GONE);

        pageNumberText = findViewById(R.id.txt_page);
        pageNumberText.setVisibility(View.INVISIBLE);
        nextImage = findViewById(R.id.img_next);
        nextButton = findViewById(R.id.frm_next);
        // Both arrows share navClickListener, which tells them apart by comparing the view with
        // nextButton and prevButton.
        nextButton.setOnClickListener(navClickListener);
        prevImage = findViewById(R.id.img_previous);
        prevButton = findViewById(R.id.frm_previous);
        prevButton.setOnClickListener(navClickListener);
        imageView1 = findViewById(R.id.image01);
        // All nine images share imageClickListener, which finds the tapped slot by comparing the
        // view with each field in turn.
        imageView1.setOnClickListener(imageClickListener);
        imageView2 = findViewById(R.id.image02);
        imageView2.setOnClickListener(imageClickListener);
        imageView3 = findViewById(R.id.image03);
        imageView3.setOnClickListener(imageClickListener);
        imageView4 = findViewById(R.id.image04);
        imageView4.setOnClickListener(imageClickListener);
        imageView5 = findViewById(R.id.image05);
        imageView5.setOnClickListener(imageClickListener);
        imageView6 = findViewById(R.id.image06);
        imageView6.setOnClickListener(imageClickListener);
        imageView7 = findViewById(R.id.image07);
        imageView7.setOnClickListener(imageClickListener);
        imageView8 = findViewById(R.id.image08);
        imageView8.setOnClickListener(imageClickListener);
        imageView9 = findViewById(R.id.image09);
        imageView9.setOnClickListener(imageClickListener);

        loadingBar1 = findViewById(R.id.progressBar01);
        loadingBar1.setVisibility(View.GONE);
        loadingBar2 = findViewById(R.id.progressBar02);
        loadingBar2.setVisibility(View.GONE);
        loadingBar3 = findViewById(R.id.progressBar03);
        loadingBar3.setVisibility(View.GONE);
        loadingBar4 = findViewById(R.id.progressBar04);
        loadingBar4.setVisibility(View.GONE);
        loadingBar5 = findViewById(R.id.progressBar05);
        loadingBar5.setVisibility(View.GONE);
        loadingBar6 = findViewById(R.id.progressBar06);
        loadingBar6.setVisibility(View.GONE);
        loadingBar7 = findViewById(R.id.progressBar07);
        loadingBar7.setVisibility(View.GONE);
        loadingBar8 = findViewById(R.id.progressBar08);
        loadingBar8.setVisibility(View.GONE);
        loadingBar9 = findViewById(R.id.progressBar09);
        loadingBar9.setVisibility(View.GONE);
        // Arrows are coloured before the posted load, so both start in the enabled colour; the
        // bind then greys whichever one the page position calls for.
        applyThemeColor();
        // -2 matches no branch in changePage, so currentPage keeps its initial 0 and the first
        // page is bound without moving.
        loadFrames(-2);
    }

    /**
     * Arrow images get a fixed colour; loading bars get the colour saved under APP_COLOR_THEME,
     * with the same fixed value as the fallback. If Color.parseColor rejects the stored value, it
     * throws, the error is logged, and the bars keep their default colour.
     */
    public void applyThemeColor() {

        try {
            int  color = Color.parseColor("#cc9933");
            nextImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            prevImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

            color = Color.parseColor(AppUtils.getString(getActivityContext(), "APP_COLOR_THEME", "#cc9933"));
            loadingBar1.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            loadingBar2.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            loadingBar3.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            loadingBar4.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            loadingBar5.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            loadingBar6.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            loadingBar7.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            loadingBar8.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            loadingBar9.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * Posts the reload so it runs on the main thread after the current call returns, and passes
     * page straight to changePage as its direction code. When hasAccess() is false, the list stays
     * empty and only updateEmptyState runs, which shows emptyText.
     */
    public void loadFrames(final int page) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Clearing before the access check means a failed check leaves no stale items from
                // an earlier load.
                frameDataList.clear();
                if (hasAccess()) {
                    frameDataList.addAll(AppUtils.getSavedFrames());
                    changePage(page);
                }
                // Runs whether or not access was granted, and after any bind, so it sees the list
                // as just loaded.
                updateEmptyState();
            }
        });
    }

    /**
     * Changes emptyText only when its state differs. An empty list also greys both arrows; a
     * non-empty list leaves the arrow colours to updateNavArrows and the click handlers.
     */
    private void updateEmptyState() {

        if (frameDataList != null && frameDataList.isEmpty()) {
            if (emptyText.getVisibility() == View.GONE) {
                emptyText.setVisibility(View.VISIBLE);
            }
            disablePrevArrow();
            disableNextArrow();
        } else if (emptyText.getVisibility() == View.VISIBLE) {
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Serialises the tapped FrameData to JSON with Gson and sends it with the start index and
     * total count as string extras. Request code 555 is matched in onActivityResult to reload the
     * list on return. For example, the third slot on currentPage 1 sends start "11".
     */
    private void openImageViewer(FrameData frameData, int pos) {

        try {
            String clickedFrameCategory = new Gson().toJson(frameData);

            Logger.debug(className, "FrameCategory::" + clickedFrameCategory);
            Intent intent = new Intent(this, ImageViewsActivity.class);
            intent.putExtra("start", "" + pos);
            // Full list size from the last non-empty bind, not the number of items on this page.
            intent.putExtra("total", "" + totalImages);
            intent.putExtra("FrameCategory", clickedFrameCategory);
            startActivityForResult(intent, 555);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * When hasAccess() is false, the tap requests access with AppConstants.ACCESS_REQUEST and
     * opens nothing. Otherwise the slot's tag, set by bindPageImages, holds its FrameData; a slot
     * past the end of the list has a null tag from resetViews and only logs.
     */
    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!hasAccess()) {
                requestAccess(AppConstants.ACCESS_REQUEST);
            } else {
                FrameData frameData = (FrameData) view.getTag();
                if (frameData != null) {
                    // Position of the tapped image in the whole list
                    int pos = currentPage * itemsPerPage;
                    // Slot offsets run from 0 to 8, so on currentPage 2 imageView6 gives 2*9+5 =
                    // 23. imageView1 adds nothing, which is why its branch is empty.
                    if (view == imageView1) {
                    } else if (view == imageView2) {
                        pos = pos + 1;
                    } else if (view == imageView3) {
                        pos = pos + 2;
                    } else if (view == imageView4) {
                        pos = pos + 3;
                    } else if (view == imageView5) {
                        pos = pos + 4;
                    } else if (view == imageView6) {
                        pos = pos + 5;
                    } else if (view == imageView7) {
                        pos = pos + 6;
                    } else if (view == imageView8) {
                        pos = pos + 7;
                    } else if (view == imageView9) {
                        pos = pos + 8;
                    }
                    openImageViewer(frameData, pos);
                } else Logger.debug(className, "No photo");
            }
        }
    };

    /**
     * Only logs while totalImages is 0. Every branch for either arrow calls trackNavigationClick
     * and showPendingAd, even when the page does not change.
     */
    View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (totalImages != 0) {
                if (view == nextButton) {
                    Logger.debug(className, "page number:" + totalImages / itemsPerPage);
                    // totalImages/itemsPerPage is the last page index only when the count is not a
                    // multiple of 9. With 20 items it gives 2 and the pages are 0 to 2; with 18
                    // items it also gives 2 but the last page is 1, which the size check below
                    // catches.
                    if (currentPage == totalImages / itemsPerPage) {
                        disableNextArrow();
                        trackNavigationClick();
                        showPendingAd();
                    } else {
                        // start is the first index of the next page. With 18 items on page 1 it is
                        // 18, equal to the size, so there is no next page and the arrow greys
                        // instead of moving.
                        int start = (currentPage + 1) * itemsPerPage;
                        if (frameDataList.size() == start) {
                            disableNextArrow();
                            trackNavigationClick();
                            showPendingAd();
                        } else {
                            // Both arrows are re-enabled before changePage, so updateNavArrows,
                            // run inside the bind, can grey the one that applies on the new page.
                            enableNextArrow();
                            enablePrevArrow();
                            changePage(1);
                            trackNavigationClick();
                            showPendingAd();
                        }
                    }
                } else if (view == prevButton) {
                    // On page 0 the tap only greys the previous arrow and does not move.
                    if (currentPage == 0) {
                        disablePrevArrow();
                        trackNavigationClick();
                        showPendingAd();
                    } else {
                        enableNextArrow();
                        enablePrevArrow();
                        changePage(-1);
                        trackNavigationClick();
                        showPendingAd();
                    }
                }
            } else Logger.debug(className, "total page is " + totalImages);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        toggleProgressView(false);
        if (requestCode == 555) {
            try {
                loadFrames(2);
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }
    }

    /**
     * Greys the arrow at either end but never re-enables one, so callers must enable first. With
     * 19 items the last page is (19-1)/9 = 2; with exactly 9 items both checks hit on page 0 and
     * both arrows grey.
     */
    private void updateNavArrows() {
        if (currentPage == (totalImages - 1) / itemsPerPage) {
            disableNextArrow();
        }
        if (currentPage == 0) {
            disablePrevArrow();
        }
    }

    /**
     * Greyed and enabled arrows differ only in their multiply colour. Taps still reach
     * navClickListener, which does its own bounds checks.
     */
    private void disableNextArrow() {
        int color = Color.parseColor("#4D4D4D");
        nextImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    private void enableNextArrow() {
        int color = Color.parseColor("#cc9933");
        nextImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    private void disablePrevArrow() {
        int color = Color.parseColor("#4D4D4D");
        prevImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    private void enablePrevArrow() {
        int color = Color.parseColor("#cc9933");
        prevImage.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Direction codes are 1 for the next page, -1 for the previous page, 0 for the first page, and
     * 2 to stay unless the list has shrunk below the current page. Any other value, such as -2
     * from initViews, keeps currentPage. resetViews runs first, so slots past the end of the list
     * stay empty and untagged after the bind. Exceptions are logged, leaving currentPage as far as
     * it was updated.
     */
    public void changePage(int direction) {
        try {
            resetViews();
            if (direction == 1) {
                // No bounds check is made here; navClickListener sends 1 or -1 only after its own
                // checks.
                currentPage = currentPage + 1;
            } else if (direction == -1) {
                currentPage = currentPage - 1;
            } else if (direction == 0) {
                currentPage = 0;
            } else if (direction == 2) {
                if (frameDataList.size() > 0) {
                    // Go back a page when the current one no longer has items
                    int start = (currentPage) * itemsPerPage;
                    Logger.debug(className, "frameData.size():" + frameDataList.size());
                    Logger.debug(className, "start:" + start);
                    // With currentPage 1 and the list cut to 9 items, start is 9 and 9 <= 9, so
                    // the page drops to 0. It steps back at most one page per call.
                    if (frameDataList.size() <= start) {
                        Logger.debug(className, "Need previous click");
                        // Steps back without the arrow's click handler, so bindPageImages below
                        // binds the previous page once, with no tracked click or ad.
                        currentPage = currentPage - 1;
                    } else {
                        Logger.debug(className, "No Need previous click");
                    }
                }
            }
            // Runs for every code, so an unrecognised code rebinds the current page.
            bindPageImages();
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * Reuses one ProgressView for the activity and recolours it with the theme colour each time
     * it is shown.
     */
    private void toggleProgressView(boolean show) {
        // If the theme colour fails to parse, the error is logged and the view is not run.
        // Dismissing happens only if a view has been created.
        if (show) {
            try {
                if (progressView == null) {
                    progressView = new ProgressView(getActivityContext());
                }
                int color = Color.parseColor(AppUtils.getString(getActivityContext(), "APP_COLOR_THEME", "#cc9933"));
                progressView.setColor(color);
                progressView.run();
            } catch (Exception ex) {
                Logger.error(ex);
            }
        } else {
            try {
                if (progressView != null) {
                    progressView.dismiss();
                }
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }
    }

    /**
     * Created the first time toggleProgressView(true) runs, then reused; null before that.
     */
    ProgressView progressView;

    /**
     * Does nothing when the list is empty, so totalImages and the page label keep their earlier
     * values. Otherwise it sets totalImages and the label and greys the end arrows, then tags each
     * slot k (0 to 8) that has an item at base+k and starts its load. For example, 12 items on
     * page 1 give base 9, so slots 1 to 3 show indices 9 to 11 and slots 4 to 9 stay as resetViews
     * left them.
     */
    private void bindPageImages() {

        int size = frameDataList.size();
        if (size > 0) {
            totalImages = size;
            Logger.debug(className, "total images :" + totalImages);
            pageNumberText.setText("" + (currentPage + 1));

            // Declared final so the anonymous listeners below can read it when they run later.
            final int base = currentPage * itemsPerPage;
            updateNavArrows();

            if (frameDataList.size() > base) {
                // The tag is set before the load starts, so a tap works while the image is still
                // loading.
                imageView1.setTag(frameDataList.get(base));
                // The listener shows loadingBar1 when loading starts and hides it on completion,
                // cancellation or failure.
                imageLoader.displayImage(StickerPaths.getImageUri(getActivityContext(), frameDataList.get(base)), imageView1, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setLoadingBar1Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // On failure the same URI is requested once more, without a listener. The
                        // retry therefore shows no loading bar, and a second failure is not
                        // retried again.
                        setLoadingBar1Visible(false);
                        imageLoader.displayImage(StickerPaths.getImageUri(getActivityContext(),
                                frameDataList.get(base)), imageView1);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        setLoadingBar1Visible(false);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setLoadingBar1Visible(false);
                    }
                });
            }
            // Slots 2 to 9 repeat slot 1 with offsets base+1 to base+8 and their own loading bars.
            if (frameDataList.size() > base + 1) {
                imageView2.setTag(frameDataList.get(base + 1));
                imageLoader.displayImage(StickerPaths.getImageUri(getActivityContext(), frameDataList.get(base + 1)), imageView2, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setLoadingBar2Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setLoadingBar2Visible(false);
                        imageLoader.displayImage(StickerPaths.getImageUri(getActivityContext(),
                                frameDataList.get(base + 1)), imageView2);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        setLoadingBar2Visible(false);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setLoadingBar2Visible(false);
                    }
                });
            }
            if (frameDataList.size() > base + 2) {
                imageView3.setTag(frameDataList.get(base + 2));
                imageLoader.displayImage(StickerPaths.getImageUri(getActivityContext(), frameDataList.get(base + 2)), imageView3, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setLoadingBar3Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setLoadingBar3Visible(false);
                        imageLoader.displayImage(StickerPaths.getImageUri(getActivityContext(),
                                frameDataList.get(base + 2)), imageView3);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        setLoadingBar3Visible(false);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setLoadingBar3Visible(false);
                    }
                });
            }
            if (frameDataList.size() > base + 3) {
                imageView4.setTag(frameDataList.get(base + 3));
                imageLoader.displayImage(StickerPaths.getImageUri(getActivityContext(), frameDataList.get(base + 3)), imageView4, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setLoadingBar4Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setLoadingBar4Visible(false);
                        imageLoader.displayImage(StickerPaths.getImageUri(getActivityContext(),
                                frameDataList.get(base + 3)), imageView4);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        setLoadingBar4Visible(false);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setLoadingBar4Visible(false);
                    }
                });
            }
            if (frameDataList.size() > base + 4) {
                imageView5.setTag(frameDataList.get(base + 4));
                imageLoader.displayImage(StickerPaths.getImageUri(getActivityContext(), frameDataList.get(base + 4)), imageView5, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setLoadingBar5Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setLoadingBar5Visible(false);
                        imageLoader.displayImage(StickerPaths.getImageUri(getActivityContext(),
                                frameDataList.get(base + 4)), imageView5);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        setLoadingBar5Visible(false);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setLoadingBar5Visible(false);
                    }
                });
            }
            if (frameDataList.size() > base + 5) {
                imageView6.setTag(frameDataList.get(base + 5));
                imageLoader.displayImage(StickerPaths.getImageUri(getActivityContext(), frameDataList.get(base + 5)), imageView6, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setLoadingBar6Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setLoadingBar6Visible(false);
                        imageLoader.displayImage(StickerPaths.getImageUri(getActivityContext(),
                                frameDataList.get(base + 5)), imageView6);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        setLoadingBar6Visible(false);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setLoadingBar6Visible(false);
                    }
                });
            }
            if (frameDataList.size() > base + 6) {
                imageView7.setTag(frameDataList.get(base + 6));
                imageLoader.displayImage(StickerPaths.getImageUri(getActivityContext(), frameDataList.get(base + 6)), imageView7, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setLoadingBar7Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setLoadingBar7Visible(false);
                        imageLoader.displayImage(StickerPaths.getImageUri(getActivityContext(),
                                frameDataList.get(base + 6)), imageView7);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        setLoadingBar7Visible(false);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setLoadingBar7Visible(false);
                    }
                });
            }
            if (frameDataList.size() > base + 7) {
                imageView8.setTag(frameDataList.get(base + 7));
                imageLoader.displayImage(StickerPaths.getImageUri(getActivityContext(), frameDataList.get(base + 7)), imageView8, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setLoadingBar8Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setLoadingBar8Visible(false);
                        imageLoader.displayImage(StickerPaths.getImageUri(getActivityContext(),
                                frameDataList.get(base + 7)), imageView8);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        setLoadingBar8Visible(false);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setLoadingBar8Visible(false);
                    }
                });
            }
            // Slot 9 takes base+8, the last index on this page; the next page starts at base+9.
            if (frameDataList.size() > base + 8) {
                imageView9.setTag(frameDataList.get(base + 8));
                imageLoader.displayImage(StickerPaths.getImageUri(getActivityContext(), frameDataList.get(base + 8)), imageView9, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setLoadingBar9Visible(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setLoadingBar9Visible(false);
                        imageLoader.displayImage(StickerPaths.getImageUri(getActivityContext(),
                                frameDataList.get(base + 8)), imageView9);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        setLoadingBar9Visible(false);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setLoadingBar9Visible(false);
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        // resetViews runs before clearImages, so pending loads are cancelled before the slots are
        // emptied.
        cleanUp(true);
        resetViews();
        clearImages();
        super.onDestroy();
    }

    /**
     * Three passes, each in its own try, so a failure in one kind of clear does not skip the
     * others. A null slot ends its pass at that point, and the error is logged.
     */
    public void clearImages() {
        try {
            imageView1.setImageBitmap(null);
            imageView2.setImageBitmap(null);
            imageView3.setImageBitmap(null);
            imageView4.setImageBitmap(null);
            imageView5.setImageBitmap(null);
            imageView6.setImageBitmap(null);
            imageView7.setImageBitmap(null);
            imageView8.setImageBitmap(null);
            imageView9.setImageBitmap(null);
        } catch (Exception ex) {
            Logger.error(ex);
        }
        try {
            imageView1.setImageResource(0);
            imageView2.setImageResource(0);
            imageView3.setImageResource(0);
            imageView4.setImageResource(0);
            imageView5.setImageResource(0);
            imageView6.setImageResource(0);
            imageView7.setImageResource(0);
            imageView8.setImageResource(0);
            imageView9.setImageResource(0);
        } catch (Exception ex) {
            Logger.error(ex);
        }
        try {
            imageView1.setImageDrawable(null);
            imageView2.setImageDrawable(null);
            imageView3.setImageDrawable(null);
            imageView4.setImageDrawable(null);
            imageView5.setImageDrawable(null);
            imageView6.setImageDrawable(null);
            imageView7.setImageDrawable(null);
            imageView8.setImageDrawable(null);
            imageView9.setImageDrawable(null);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * Each slot is invalidated, given the transparent drawable, untagged and has its pending load
     * cancelled; the bars are then hidden. Slots whose field is still null are skipped. If
     * imageLoader is null, the first cancel throws and is logged, and the remaining slots and bars
     * are left as they were.
     */
    private void resetViews() {

        try {
            if (imageView1 != null) {
                imageView1.invalidate();
                imageView1.setImageBitmap(null);
                imageView1.setImageResource(R.drawable.transperent_full);
                // A cleared tag is what makes imageClickListener ignore the empty slots on a short
                // last page.
                imageView1.setTag(null);
                // Stops a load started for an earlier page from drawing into this slot after it is
                // reused for the new page.
                imageLoader.cancelDisplayTask(imageView1);
            }
            if (imageView2 != null) {
                imageView2.invalidate();
                imageView2.setImageBitmap(null);
                imageView2.setImageResource(R.drawable.transperent_full);
                imageView2.setTag(null);
                imageLoader.cancelDisplayTask(imageView2);
            }
            if (imageView3 != null) {
                imageView3.invalidate();
                imageView3.setImageBitmap(null);
                imageView3.setImageResource(R.drawable.transperent_full);
                imageView3.setTag(null);
                imageLoader.cancelDisplayTask(imageView3);
            }
            if (imageView4 != null) {
                imageView4.invalidate();
                imageView4.setImageBitmap(null);
                imageView4.setImageResource(R.drawable.transperent_full);
                imageView4.setTag(null);
                imageLoader.cancelDisplayTask(imageView4);
            }
            if (imageView5 != null) {
                imageView5.invalidate();
                imageView5.setImageBitmap(null);
                imageView5.setImageResource(R.drawable.transperent_full);
                imageView5.setTag(null);
                imageLoader.cancelDisplayTask(imageView5);
            }
            if (imageView6 != null) {
                imageView6.invalidate();
                imageView6.setImageBitmap(null);
                imageView6.setImageResource(R.drawable.transperent_full);
                imageView6.setTag(null);
                imageLoader.cancelDisplayTask(imageView6);
            }
            if (imageView7 != null) {
                imageView7.invalidate();
                imageView7.setImageBitmap(null);
                imageView7.setImageResource(R.drawable.transperent_full);
                imageView7.setTag(null);
                imageLoader.cancelDisplayTask(imageView7);
            }
            if (imageView8 != null) {
                imageView8.invalidate();
                imageView8.setImageBitmap(null);
                imageView8.setImageResource(R.drawable.transperent_full);
                imageView8.setTag(null);
                imageLoader.cancelDisplayTask(imageView8);
            }
            if (imageView9 != null) {
                imageView9.invalidate();
                imageView9.setImageBitmap(null);
                imageView9.setImageResource(R.drawable.transperent_full);
                imageView9.setTag(null);
                imageLoader.cancelDisplayTask(imageView9);
            }
            if (loadingBar1 != null) setLoadingBar1Visible(false);
            if (loadingBar2 != null) setLoadingBar2Visible(false);
            if (loadingBar3 != null) setLoadingBar3Visible(false);
            if (loadingBar4 != null) setLoadingBar4Visible(false);
            if (loadingBar5 != null) setLoadingBar5Visible(false);
            if (loadingBar6 != null) setLoadingBar6Visible(false);
            if (loadingBar7 != null) setLoadingBar7Visible(false);
            if (loadingBar8 != null) setLoadingBar8Visible(false);
            if (loadingBar9 != null) setLoadingBar9Visible(false);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * VISIBLE while loading and GONE otherwise, so a hidden bar takes no layout space. It is
     * called from slot 1's load listener and from resetViews; the other eight setters do the same
     * for their own bar.
     */
    public void setLoadingBar1Visible(boolean visible) {
        if (visible) {
            loadingBar1.setVisibility(View.VISIBLE);
        } else {
            loadingBar1.setVisibility(View.GONE);
        }
    }

    public void setLoadingBar2Visible(boolean visible) {
        if (visible) {
            loadingBar2.setVisibility(View.VISIBLE);
        } else {
            loadingBar2.setVisibility(View.GONE);
        }
    }

    public void setLoadingBar3Visible(boolean visible) {
        if (visible) {
            loadingBar3.setVisibility(View.VISIBLE);
        } else {
            loadingBar3.setVisibility(View.GONE);
        }
    }

    public void setLoadingBar4Visible(boolean visible) {
        if (visible) {
            loadingBar4.setVisibility(View.VISIBLE);
        } else {
            loadingBar4.setVisibility(View.GONE);
        }
    }

    public void setLoadingBar5Visible(boolean visible) {
        if (visible) {
            loadingBar5.setVisibility(View.VISIBLE);
        } else {
            loadingBar5.setVisibility(View.GONE);
        }
    }

    public void setLoadingBar6Visible(boolean visible) {
        if (visible) {
            loadingBar6.setVisibility(View.VISIBLE);
        } else {
            loadingBar6.setVisibility(View.GONE);
        }
    }

    public void setLoadingBar7Visible(boolean visible) {
        if (visible) {
            loadingBar7.setVisibility(View.VISIBLE);
        } else {
            loadingBar7.setVisibility(View.GONE);
        }
    }

    public void setLoadingBar8Visible(boolean visible) {
        if (visible) {
            loadingBar8.setVisibility(View.VISIBLE);
        } else {
            loadingBar8.setVisibility(View.GONE);
        }
    }

    /**
     * Last of the nine setters, called by slot 9's load listener in bindPageImages and by
     * resetViews.
     */
    public void setLoadingBar9Visible(boolean visible) {
        if (visible) {
            loadingBar9.setVisibility(View.VISIBLE);
        } else {
            loadingBar9.setVisibility(View.GONE);
        }
    }
}
