/*
 * Runs the main photo editing screen. It loads a base photo from a path passed in the launching
 * intent, shows it behind a canvas of movable sticker and text bitmaps, applies lookup-table color
 * filters, and saves or shares the composed frame. One click listener dispatches the toolbar. The
 * crop, sticker, text and photo-picker screens are launched for a result, and the file paths they
 * return reach loadImage or addSticker through onActivityResult. The fields originalBitmap,
 * filteredBitmap, activeSticker, stickerViews and hasEdits carry state between these paths, and
 * hasEdits decides whether back asks to save. SaveTask writes mainFrame to a file and then
 * finishes or opens the share dialog, while a local broadcast receiver applies server flags for
 * ads, service stop and update prompts.
 */
package com.pelvavex.photosuit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.collageviews.MultiTouchListener;
import com.android.collageviews.TouchCallbackListener;
import com.android.hlistview.widget.AdapterView;
import com.android.hlistview.widget.HListView;
import com.android.objects.ResponceData;
import com.android.progressview.ProgressView;
import com.android.stickerview.StickerView;
import com.fashion.latest.bridal.mehndi.designs.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.pelvavex.photosuit.adapters.EffectsAdapter;
import com.pelvavex.photosuit.analytics.Analytics;
import com.pelvavex.photosuit.helpers.DialogHelper;
import com.pelvavex.photosuit.utils.AppConstants;
import com.pelvavex.photosuit.utils.AppUtils;
import com.pelvavex.photosuit.utils.Logger;
import com.pelvavex.photosuit.utils.ShareHelper;
import com.pelvavex.photosuit.utils.UriPathResolver;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class DashActivity extends LocalBaseActivity {
    private String tag = getClass().getSimpleName();
    private String imagePath;
    /**
     * The layout that SaveTask turns into a bitmap, so whatever it draws when the task runs is
     * what ends up in the saved file.
     */
    RelativeLayout mainFrame;
    ImageView backgroundView;
    /**
     * Parent of every StickerView; stickerViews mirrors its children so that both can be emptied
     * together.
     */
    RelativeLayout canvasView;
    ImageView cropButton;
    ImageView addPhotoButton;
    ImageView emojiButton;
    ImageView textButton;
    ImageView resetButton;
    ImageView effectButton;
    ImageView saveButton;
    ImageView shareButton;
    private HListView effectsList;
    private EffectsAdapter effectsAdapter;
    ProgressView progressView;
    private LinearLayout helpScreen;
    /**
     * Panel holding the filter list. Its visibility is the filter-mode state that the effect
     * button toggles, and that every other button and back close.
     */
    private LinearLayout effectsLayout;
    /**
     * The single dialog this screen owns at a time, either the save prompt or the share sheet.
     * dismissDialog closes and clears it before a new one is built.
     */
    private AlertDialog dialog;
    /**
     * Created once in onCreate and reused by every FilterTask. Each task sets a fresh lookup
     * bitmap and source image on them before rendering.
     */
    private GPUImageLookupFilter gpuFilter;
    private GPUImage gpuImage;
    /**
     * Unfiltered base image from the last successful load; filters are always computed from it, so
     * they never stack.
     */
    private Bitmap originalBitmap;
    /**
     * Bitmap last produced by a FilterTask, or the original after a load, reset or position-0
     * pick; it is written from the task's background thread.
     */
    private Bitmap filteredBitmap;
    UpdateReceiver updateReceiver;
    private DialogHelper messageHelper = new DialogHelper();
    /**
     * File behind the crop action and the photo-picker result. It keeps its last value when a
     * picker result cannot be turned into a path, so the existence check that follows may see an
     * earlier file.
     */
    File imageFile;
    /**
     * Request codes for the four screens launched for a result; onActivityResult branches on them,
     * so they must stay distinct from each other.
     */
    private final static int PHOTO_PICKER_ID = 292;
    private final static int CROP_PHOTO_ID = 393;
    private final static int STICKER_REQUEST_ID = 333;
    private final static int TEXT_REQUEST_ID = 444;
    /**
     * Becomes true once the filter names load has been started, so the list is built only on the
     * first effect-button tap. If loadFilterList throws, the flag stays false and the next tap
     * tries again.
     */
    private boolean filterApplied = false;

    /**
     * Sticker currently in edit mode, or null until the first sticker is added. setActiveSticker
     * keeps this to one sticker at a time by switching the previous one off first.
     */
    private StickerView activeSticker;

    ImageLoader imageLoader;

    /**
     * Shared handler for all eight toolbar buttons; it tells them apart by object identity against
     * the bound fields.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // When canPerformAction returns false, the tap is turned into a crop launch with the
            // default crop path and no button action runs. Otherwise any sticker leaves edit mode
            // and the tapped button is handled below.
            boolean handledByCrop = true;

            if (!canPerformAction()) {
                startCrop(AppConstants.DEFAULT_CROP_PATH);
            } else {
                handledByCrop = false;
            }
            if (!handledByCrop) {
                clearStickerEdit();
                if (v == cropButton) {
                    // Every branch except the effect button restores the effect button's
                    // unselected look and fades out the filter panel, because choosing another
                    // tool ends filter mode.
                    resetEffectButton();
                    try {
                        if (effectsLayout.getVisibility() == View.VISIBLE) {
                            hideView(effectsLayout);
                        }
                        Analytics.trackEvent(getActivity(), "Google Play Store", "Dashboard", "Frame");
                        // Rebuilt from imagePath so that the crop editor receives the current base
                        // photo; openEditor shows a message instead if that file no longer exists.
                        imageFile = new File(imagePath);
                        openEditor();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                } else if (v == addPhotoButton) {
                    resetEffectButton();
                    try {
                        if (effectsLayout.getVisibility() == View.VISIBLE) {
                            hideView(effectsLayout);
                        }
                        Analytics.trackEvent(getActivity(), "Google Play Store", "Dashboard", "Add Photo");
                        pickImage();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                } else if (v == emojiButton) {
                    resetEffectButton();
                    try {
                        if (effectsLayout.getVisibility() == View.VISIBLE) {
                            hideView(effectsLayout);
                        }
                        Analytics.trackEvent(getActivity(), "Google Play Store", "Dashboard", "Emojo");
                        // Ads are stopped before leaving for the sticker screen. The chosen file
                        // comes back to onActivityResult under STICKER_REQUEST_ID.
                        stopAds(false);
                        Intent resultIntent = new Intent(getActivity(), StickerActivity.class);
                        // With ads enabled the launch goes through startActivityForResultWithAd
                        // from the base class. Both paths use the same request code, so the result
                        // handling is the same either way.
                        if (AppUtils.isAdEnabled(getActivity())) {
                            startActivityForResultWithAd(getActivity(), resultIntent, STICKER_REQUEST_ID);
                        } else {
                            startActivityForResult(resultIntent, STICKER_REQUEST_ID);
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                } else if (v == textButton) {
                    resetEffectButton();
                    try {
                        if (effectsLayout.getVisibility() == View.VISIBLE) {
                            hideView(effectsLayout);
                        }
                        Analytics.trackEvent(getActivity(), "Google Play Store", "Dashboard", "Text");
                        // Same launch pattern as the sticker button; the text screen returns a
                        // rendered image path under "text_path", which is decoded and added as a
                        // sticker.
                        stopAds(false);
                        Intent resultIntent = new Intent(getActivity(), TextActivity.class);
                        if (AppUtils.isAdEnabled(getActivity())) {
                            startActivityForResultWithAd(getActivity(), resultIntent, TEXT_REQUEST_ID);
                        } else {
                            startActivityForResult(resultIntent, TEXT_REQUEST_ID);
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                } else if (v == effectButton) {
                    // No resetEffectButton call here, because this branch sets the button's look
                    // itself according to whether the panel opens or closes.
                    try {
                        onUserAction();
                        Analytics.trackEvent(getActivity(), "Google Play Store", "Dashboard", "Filter Effect");
                        try {
                            if (!filterApplied) {
                                loadFilterList();
                                filterApplied = true;
                            }
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                        // Toggle: a visible panel fades out and the button returns to the
                        // unselected background with the theme tint. A hidden panel fades in and
                        // the button gets the selected background with a white multiply tint.
                        if (effectsLayout.getVisibility() == View.VISIBLE) {
                            hideView(effectsLayout);
                            try {
                                effectButton.setBackgroundResource(R.drawable.circle_lyalbum_);
                                String color = AppUtils.getPrefString(getActivity(), "APP_COLOR_THEME", "#cc9933");
                                int colorCode = Color.parseColor(color);
                                effectButton.setColorFilter(colorCode, android.graphics.PorterDuff.Mode.MULTIPLY);
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                        } else {
                            showView(effectsLayout);
                            try {
                                effectButton.setBackgroundResource(R.drawable.circle_lyalbum_select);
                                effectButton.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                } else if (v == resetButton) {
                    resetEffectButton();
                    try {
                        onUserAction();
                        if (effectsLayout.getVisibility() == View.VISIBLE) {
                            hideView(effectsLayout);
                        }
                        Analytics.trackEvent(getActivity(), "Google Play Store", "Dashboard", "Reset");
                        // Stickers are removed from the canvas and from stickerViews together.
                        // Passing originalBitmap to setBaseBitmap also drops any applied filter,
                        // since filteredBitmap and the background both go back to the original.
                        // With no bitmap loaded yet, the photo is reloaded from imagePath instead.
                        canvasView.removeAllViews();
                        stickerViews.clear();
                        if (originalBitmap != null) {
                            setBaseBitmap(originalBitmap);
                        } else {
                            loadImage(imagePath);
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                } else if (v == saveButton) {
                    resetEffectButton();
                    try {
                        onUserAction();
                        if (effectsLayout.getVisibility() == View.VISIBLE) {
                            hideView(effectsLayout);
                        }
                        Analytics.trackEvent(getActivity(), "Google Play Store", "Dashboard", "Save");
                        // SaveTask(true, false) opens the share dialog after a successful save
                        // rather than finishing the screen.
                        new SaveTask(true, false).execute(mainFrame);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                } else if (v == shareButton) {
                    resetEffectButton();
                    try {
                        if (effectsLayout.getVisibility() == View.VISIBLE) {
                            hideView(effectsLayout);
                        }
                        Analytics.trackEvent(getActivity(), "Google Play Store", "Dashboard", "Share");
                        // Sharing needs a file, so the frame is saved first exactly as the save
                        // button does; SaveTask opens the share dialog once the path is known.
                        new SaveTask(true, false).execute(mainFrame);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash);
        // Without an "image_uri" extra the activity is finished. finish() does not return, so the
        // setup below still runs with imagePath left null.
        if (getIntent() != null && getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey("image_uri")) {
            imagePath = getIntent().getExtras().getString("image_uri");
        } else {
            finish();
        }

        Analytics.trackScreen(getActivity(), "Dashboard");

        // Must come before bindViews, which calls loadImage and so needs the loader and its
        // caches.
        initImageLoader();

        // Registered here and unregistered in onDestroy, so server update broadcasts are handled
        // for the whole life of the screen.
        registerUpdateReceiver();

        gpuFilter = new GPUImageLookupFilter();
        gpuImage = new GPUImage(getActivity());
        bindViews();
        // When hasAccess returns false, requestAccess is called with ACCESS_REQUEST; bindViews has
        // already started the image load by this point.
        if (!hasAccess()) {
            requestAccess(AppConstants.ACCESS_REQUEST);
        }
    }

    /**
     * Fetches the shared loader instance; if that throws, the error is logged and imageLoader
     * stays null.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Looks up the views, attaches the shared click listener, tints the toolbar and wires up the
     * filter list. It then starts loading the base photo and chooses between the help overlay and
     * loading ads. It must run after setContentView and initImageLoader.
     */
    private void bindViews() {
        mainFrame = findViewById(R.id.layout_main_frame);
        backgroundView = findViewById(R.id.img_main_background);
        canvasView = findViewById(R.id.canvasView);

        cropButton = findViewById(R.id.img_crop);
        cropButton.setOnClickListener(buttonClickListener);

        addPhotoButton = findViewById(R.id.img_add_photo);
        addPhotoButton.setOnClickListener(buttonClickListener);

        emojiButton = findViewById(R.id.img_emoji);
        emojiButton.setOnClickListener(buttonClickListener);

        textButton = findViewById(R.id.img_textplus);
        textButton.setOnClickListener(buttonClickListener);

        effectButton = findViewById(R.id.img_effect);
        effectButton.setOnClickListener(buttonClickListener);

        resetButton = findViewById(R.id.img_emojiremove);
        resetButton.setOnClickListener(buttonClickListener);

        saveButton = findViewById(R.id.img_save);
        saveButton.setOnClickListener(buttonClickListener);

        shareButton = findViewById(R.id.img_share);
        shareButton.setOnClickListener(buttonClickListener);

        // Every toolbar icon is tinted with the color stored under APP_COLOR_THEME, or #cc9933
        // when none is stored. A stored value that parseColor cannot read throws, and all icons
        // stay untinted.
        try {
            String defColor = AppUtils.getPrefString(getActivity(), "APP_COLOR_THEME", "#cc9933");
            int color = Color.parseColor(defColor);

            cropButton.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
            addPhotoButton.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
            emojiButton.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
            textButton.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
            effectButton.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
            resetButton.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
            saveButton.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
            shareButton.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
        } catch (Exception e) {
            Logger.error(e);
        }

        effectsLayout = findViewById(R.id.effects_hor);
        effectsList = findViewById(R.id.effects_layout);
        // The adapter starts empty and is filled only when the effect button first triggers
        // loadFilterList.
        effectsAdapter = new EffectsAdapter(getActivity());
        effectsList.setAdapter(effectsAdapter);
        effectsList.setOnItemClickListener(effectItemClickListener);

        helpScreen = findViewById(R.id.img_help_screen);
        // Tapping the help overlay hides it and only then loads the banner and full-screen ads,
        // which are held back while the overlay shows on first run.
        helpScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpScreen.setVisibility(View.GONE);
                if (AppUtils.isAdEnabled(getActivity())) {
                    loadBannerAd(R.id.adLayout);
                    loadFullScreenAd();
                }
            }
        });

        loadImage(imagePath);

        // The first-run flag is cleared as soon as the overlay is shown, so it appears only once
        // even if the user leaves without tapping it. On later runs the ads load at once.
        if (AppUtils.getPrefBoolean(getActivity(), "firstTimeHelp2", true)) {
            AppUtils.setPrefBoolean(getActivity(), "firstTimeHelp2", false);
            helpScreen.setVisibility(View.VISIBLE);
        } else if (AppUtils.isAdEnabled(getActivity())) {
            loadBannerAd(R.id.adLayout);
            loadFullScreenAd();
        }
    }

    /**
     * Returns the effect button to its unselected background and theme tint, matching what
     * bindViews set; it is used whenever filter mode ends.
     */
    private void resetEffectButton() {
        try {
            effectButton.setBackgroundResource(R.drawable.circle_lyalbum_);
            String color = AppUtils.getPrefString(getActivity(), "APP_COLOR_THEME", "#cc9933");
            int colorCode = Color.parseColor(color);
            effectButton.setColorFilter(colorCode, android.graphics.PorterDuff.Mode.MULTIPLY);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Tracks the stickers added to canvasView. onDeleteClick and the reset button remove entries
     * from it together with the canvas so that the two stay in step.
     */
    private ArrayList<View> stickerViews = new ArrayList<View>();

    /**
     * Wraps a bitmap in a StickerView, adds it to the canvas and stickerViews, and makes it the
     * one in edit mode. A null bitmap is ignored, and an exception is logged without adding
     * anything.
     */
    public void addSticker(Bitmap bitmapImg) {
        if (bitmapImg != null) {
            try {
                hasEdits = true;
                final StickerView sticker = new StickerView(this);
                sticker.setBitmap(bitmapImg);
                // Delete removes this sticker from both the list and the canvas. Edit moves edit
                // mode from the current active sticker to the tapped one and marks the screen as
                // edited.
                sticker.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        stickerViews.remove(sticker);
                        canvasView.removeView(sticker);
                    }

                    @Override
                    public void onEdit(StickerView view) {
                        activeSticker.setInEdit(false);
                        activeSticker = view;
                        hasEdits = true;
                        activeSticker.setInEdit(true);
                    }
                });
                // The sticker view is given the full canvas size and centered in it.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                canvasView.addView(sticker, params);
                stickerViews.add(sticker);
                setActiveSticker(sticker);
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }
    }

    /**
     * Switches edit mode to the given sticker, first turning it off on the previous one, so only
     * one sticker shows edit state.
     */
    private void setActiveSticker(final StickerView v) {
        try {
            if (activeSticker != null) {
                activeSticker.setInEdit(false);
            }
            activeSticker = v;
            activeSticker.setInEdit(true);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * Turns off edit mode but keeps the activeSticker reference, so a later setActiveSticker or
     * onEdit can still switch that sticker off.
     */
    public void clearStickerEdit() {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
    }

    /**
     * The progress view is created on first use and recolored from the theme preference every time
     * it is shown. Hiding before it was ever created does nothing.
     */
    private void showProgress(boolean shouldShow) {
        if (shouldShow) {
            try {
                if (progressView == null) {
                    progressView = new ProgressView(getActivity());
                }
                String defColor = AppUtils.getPrefString(getActivity(), "APP_COLOR_THEME", "#cc9933");
                int color = Color.parseColor(defColor);
                progressView.setColor(color);
                progressView.run();
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            try {
                if (progressView != null) {
                    progressView.dismiss();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * The action is the package name plus ".UPDATE_ACTION"; onReceive checks the same string again
     * before reading the extras.
     */
    private void registerUpdateReceiver() {
        try {
            updateReceiver = new UpdateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(getActivity().getPackageName() + ".UPDATE_ACTION");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterUpdateReceiver() {
        try {
            if (updateReceiver != null) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Ads are stopped and the receiver unregistered before super.onDestroy; any exception is
     * logged, so the super call always runs.
     */
    @Override
    public void onDestroy() {
        try {
            stopAds(true);
            unregisterUpdateReceiver();
        } catch (Exception ex) {
            Logger.error(ex);
        }
        super.onDestroy();
    }

    /**
     * Saves are written as PNG at quality 100.
     */
    private int saveQuality = 100;
    private String saveFormat = "png";
    /**
     * The suffix is computed once, when the activity object is created, as whole seconds since the
     * epoch, so every save from this instance passes the same name. For example, 5,999 ms gives
     * the suffix 5.
     */
    private String saveFileName = "Bridal Mehndi Designs_" + System.currentTimeMillis() / 1000;

    /**
     * Becomes true on a base-image load, a sticker add or edit, a touch on the background, or a
     * filter pick. Only a successful SaveTask clears it, and onBackPressed reads it to decide
     * whether to ask before leaving.
     */
    boolean hasEdits = false;

    /**
     * Replaces any open dialog with a save prompt. Save runs SaveTask(true, true), which finishes
     * the screen on success because finishAfterSave is checked before shareAfterSave. Discard
     * finishes without saving.
     */
    public void showSaveDialog() {
        try {
            dismissDialog();
            final AlertDialog.Builder alertDialogBuilder =
                    new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
            alertDialogBuilder.setTitle(R.string.save_changes);
            alertDialogBuilder.setMessage(R.string.save_changes_msg);
            alertDialogBuilder.setCancelable(true);
            alertDialogBuilder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Analytics.trackEvent(getActivity(), "Google Play Store", "Dashboard", getString(R.string.save));
                        new SaveTask(true, true).execute(mainFrame);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });
            alertDialogBuilder.setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Analytics.trackEvent(getActivity(), "Google Play Store", "Splash", getString(R.string.discard));
                        getActivity().finish();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });
            // AlertDialog buttons exist only once the dialog is shown, so the theme tint is
            // applied after show().
            dialog = alertDialogBuilder.create();
            dialog.show();

            String defColor = AppUtils.getPrefString(getActivity(), "APP_COLOR_THEME", "#cc9933");
            int color = Color.parseColor(defColor);

            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Back first closes the filter panel, then asks to save if there are unsaved edits, and only
     * otherwise leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (effectsLayout.getVisibility() == View.VISIBLE) {
            hideView(effectsLayout);
        } else if (hasEdits) {
            clearStickerEdit();
            showSaveDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The spinner is hidden first for every result, since pickImage shows it before launching
        // the picker.
        super.onActivityResult(requestCode, resultCode, data);
        showProgress(false);
        if (requestCode == STICKER_REQUEST_ID) {
            // Each branch reloads the banner ad when ads are enabled, because ads were stopped
            // before the child screen opened.
            if (AppUtils.isAdEnabled(getActivity())) {
                loadBannerAd(R.id.adLayout);
            }
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null &&
                        data.getExtras().containsKey("sticker_path")) {
                    String file_path = data.getStringExtra("sticker_path");
                    if (file_path != null && file_path.length() != 0) {
                        // The sticker is loaded through the image loader in the background and
                        // reaches addSticker in its completion callback.
                        addStickerFromPath(file_path);
                    }
                }
            }
        } else if (requestCode == TEXT_REQUEST_ID) {
            if (AppUtils.isAdEnabled(getActivity())) {
                loadBannerAd(R.id.adLayout);
            }
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null &&
                        data.getExtras().containsKey("text_path")) {
                    String file_path = data.getStringExtra("text_path");
                    if (file_path != null && file_path.length() != 0) {
                        try {
                            // The text image is decoded directly on this thread; a file that does
                            // not decode gives null and nothing is added.
                            Bitmap decodeFileBitmap = BitmapFactory.decodeFile(file_path);
                            if (decodeFileBitmap != null) {
                                Logger.debug(tag, "decodeFile getHeight is " + decodeFileBitmap.getHeight());
                                Logger.debug(tag, "decodeFile getHeight is " + decodeFileBitmap.getWidth());
                                addSticker(decodeFileBitmap);
                            }
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                }
            }
        } else if (requestCode == PHOTO_PICKER_ID) {
            if (AppUtils.isAdEnabled(getActivity())) {
                loadBannerAd(R.id.adLayout);
            }
            if (resultCode == Activity.RESULT_OK) {
                onUserAction();
                // The picked content URI is resolved to a file path. imageFile is replaced only
                // when that path is non-empty; otherwise it keeps its earlier value for the
                // existence check below.
                if (data != null && data.getData() != null) {
                    Uri selectedImage = data.getData();
                    Logger.debug(tag, "tmp_fileUri : " + selectedImage.getPath());
                    String selectedImagePath = UriPathResolver.getPath(getActivity(), selectedImage);
                    if (selectedImagePath != null && selectedImagePath.length() != 0) {
                        Logger.debug(tag, "selectedImagePath : " + selectedImagePath);
                        imageFile = new File(selectedImagePath);
                        Logger.debug(tag, "fileUri : " + imageFile.getAbsolutePath());
                    }
                }
                if (imageFile != null && imageFile.exists()) {
                    // imagePath is updated so that later crop and reset actions use the newly
                    // picked photo.
                    imagePath = imageFile.getAbsolutePath();
                    Logger.debug(tag, "file_path::" + imagePath);
                    loadImage(imagePath);
                } else {
                    messageHelper.showMessage(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
                }
            }

        } else if (requestCode == CROP_PHOTO_ID) {
            if (AppUtils.isAdEnabled(getActivity())) {
                loadBannerAd(R.id.adLayout);
            }
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null &&
                        data.getExtras().containsKey("cropp_path")) {
                    // The crop screen returns its output under "cropp_path". It is loaded as the
                    // new base image, but imagePath is left pointing at the uncropped photo.
                    String file_path = data.getStringExtra("cropp_path");
                    if (file_path != null && file_path.length() != 0) {
                        loadImage(file_path);
                    }
                }
            }
        }
    }

    private void loadImage(String file_path) {
        Logger.debug(tag, "file_path:" + file_path);
        // Drop cached copies so an edited file at the same path is reloaded
        MemoryCacheUtils.removeFromCache("file://" + file_path, imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache("file://" + file_path, imageLoader.getDiskCache());
        imageLoader.loadImage("file://" + file_path,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        Logger.debug(tag, "onLoadingStarted");
                        showProgress(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                  FailReason failReason) {
                        Logger.debug(tag, "onLoadingFailed");
                        showProgress(false);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                  Bitmap loadedImage) {
                        Logger.debug(tag, "Image Loaded");
                        showProgress(false);
                        setBaseBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        Logger.debug(tag, "onLoadingCancelled");
                        showProgress(false);
                    }

                });
    }

    public void addStickerFromPath(String file_path) {
        Logger.debug(tag, "sticker_path:" + file_path);
        imageLoader.loadImage(file_path,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        showProgress(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                  FailReason failReason) {
                        showProgress(false);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                  Bitmap photoImg) {
                        showProgress(false);
                        if (photoImg != null) {
                            Logger.debug(tag, " photoImg.getHeight():" + photoImg.getHeight());
                            Logger.debug(tag, "photoImg.getWidth():" + photoImg.getWidth());
                            addSticker(photoImg);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        showProgress(false);
                    }

                });
    }

    /**
     * Sets both originalBitmap and filteredBitmap to the new image, dropping any earlier filter.
     * hasEdits becomes true even for the first load from onCreate, so back asks to save from the
     * start. Null is ignored.
     */
    private void setBaseBitmap(Bitmap loadedImage) {
        if (loadedImage != null) {
            hasEdits = true;
            originalBitmap = loadedImage;
            filteredBitmap = originalBitmap;
            backgroundView.setImageBitmap(originalBitmap);
            // A new MultiTouchListener is attached on every load and reports the background's
            // touches to stickerTouchListener.
            backgroundView.setOnTouchListener(new MultiTouchListener(stickerTouchListener));
        }
    }

    /**
     * Receives touches from the background's MultiTouchListener. A press marks the screen as
     * edited and takes any sticker out of edit mode; release and move do nothing.
     */
    TouchCallbackListener stickerTouchListener = new TouchCallbackListener() {

        @Override
        public void onTouchCallback(View view, MotionEvent motionEvent) {

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                hasEdits = true;
                clearStickerEdit();
            }

            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            }

            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            }
        }
    };

    /**
     * Dismisses the dialog if it is showing, cancels it and clears the field, so each new dialog
     * starts from a clean state.
     */
    private void dismissDialog() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog.cancel();
                dialog = null;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Builds the share sheet for a saved file: a preview, one button per target app, a button for
     * all share apps and a close button. A target button is visible only when its package is
     * installed. Each tap closes the dialog, records the choice, shows the spinner and hands the
     * path to ShareHelper.
     */
    public void showShareDialog(final Activity activity, final String path) {
        try {
            dismissDialog();
            AlertDialog.Builder shareDialogBuilder = new AlertDialog.Builder(AppUtils.getThemedContext(getActivity()));
            LayoutInflater inflater = getActivity().getLayoutInflater();

            View view = inflater.inflate(R.layout.dialog_share_photo_layout, null);
            shareDialogBuilder.setView(view);

            ImageView cropPhoto = view.findViewById(R.id.crop_photo);

            // The preview's cache entries are dropped first, so a file written again at the same
            // path shows its new content instead of a cached image.
            MemoryCacheUtils.removeFromCache("file://" + path, imageLoader.getMemoryCache());
            DiskCacheUtils.removeFromCache("file://" + path, imageLoader.getDiskCache());
            imageLoader.displayImage("file://" + path, cropPhoto);

            ImageView fb = view.findViewById(R.id.share_facebook);
            fb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dismissDialog();
                        Analytics.trackEvent(getActivity(), "Google Play Store", "Share", "Facebook");
                        showProgress(true);
                        // The last argument is the package name of the target app, the same one
                        // the visibility check below tests with isAppInstalled.
                        ShareHelper.shareToApp(getActivity(), path, getString(R.string.app_name),
                                "com.facebook.katana");
                    } catch (Exception ex) {
                        Logger.error(ex);
                    }
                }
            });

            ImageView whatsapp = view.findViewById(R.id.share_whatup);
            whatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dismissDialog();
                        Analytics.trackEvent(getActivity(), "Google Play Store", "Share", "Whatsup");
                        showProgress(true);
                        ShareHelper.shareToApp(getActivity(), path, getString(R.string.app_name),
                                "com.whatsapp");
                    } catch (Exception ex) {
                        Logger.error(ex);
                    }
                }
            });

            ImageView instagram = view.findViewById(R.id.share_instagram);
            instagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dismissDialog();
                        Analytics.trackEvent(getActivity(), "Google Play Store", "Share", "Instagram");
                        showProgress(true);
                        ShareHelper.shareToApp(getActivity(), path, getString(R.string.app_name),
                                "com.instagram.android");
                    } catch (Exception ex) {
                        Logger.error(ex);
                    }
                }
            });

            ImageView gplus = view.findViewById(R.id.share_gplus);
            gplus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dismissDialog();
                        Analytics.trackEvent(getActivity(), "Google Play Store", "Share", "G plus");
                        showProgress(true);
                        ShareHelper.shareToApp(getActivity(), path, getString(R.string.app_name),
                                "com.google.android.apps.plus");
                    } catch (Exception ex) {
                        Logger.error(ex);
                    }
                }
            });

            ImageView twitter = view.findViewById(R.id.share_twitter);
            twitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dismissDialog();
                        Analytics.trackEvent(getActivity(), "Google Play Store", "Share", "Twitter");
                        showProgress(true);
                        ShareHelper.shareToApp(getActivity(), path, getString(R.string.app_name),
                                "com.twitter.android");
                    } catch (Exception ex) {
                        Logger.error(ex);
                    }

                }
            });

            ImageView others = view.findViewById(R.id.share_other);
            others.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dismissDialog();
                        Analytics.trackEvent(getActivity(), "Google Play Store", "Share", "All Share apps");
                    } catch (Exception ex) {
                        Logger.error(ex);
                    }
                    // Unlike the other buttons, the spinner and shareToAll run outside the try
                    // block, so they still happen if tracking throws.
                    showProgress(true);
                    ShareHelper.shareToAll(getActivity(), path, getString(R.string.app_name));
                }
            });

            ImageView imgClose = view.findViewById(R.id.iv_close_dialog_ss);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissDialog();
                }
            });

            // Each target button is visible only when its package is installed, and is removed
            // from the layout otherwise.
            if (AppUtils.isAppInstalled(getActivity(),
                    "com.facebook.katana")) {
                fb.setVisibility(View.VISIBLE);
            } else {
                fb.setVisibility(View.GONE);
            }

            if (AppUtils.isAppInstalled(getActivity(),
                    "com.whatsapp")) {
                whatsapp.setVisibility(View.VISIBLE);
            } else {
                whatsapp.setVisibility(View.GONE);
            }

            if (AppUtils.isAppInstalled(getActivity(),
                    "com.instagram.android")) {
                instagram.setVisibility(View.VISIBLE);
            } else {
                instagram.setVisibility(View.GONE);
            }

            if (AppUtils.isAppInstalled(getActivity(),
                    "com.google.android.apps.plus")) {
                gplus.setVisibility(View.VISIBLE);
            } else {
                gplus.setVisibility(View.GONE);
            }

            if (AppUtils.isAppInstalled(getActivity(),
                    "com.twitter.android")) {
                twitter.setVisibility(View.VISIBLE);
            } else {
                twitter.setVisibility(View.GONE);
            }

            dialog = shareDialogBuilder.create();
            // The transparent window background lets only the inflated layout's own drawing show
            // around the content.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
            String defColor = AppUtils.getPrefString(getActivity(), "APP_COLOR_THEME", "#cc9933");
            int color = Color.parseColor(defColor);
            // The dialog is built from a custom view with no standard buttons set here, so these
            // lookups run inside the surrounding try, which logs any exception.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        } catch (Exception e1) {
            Logger.error(e1);
        }
    }

    /**
     * Fades the view out over 100 ms and then makes it INVISIBLE, which keeps its layout space.
     * Below API 16 the visibility changes at once with no fade.
     */
    public void hideView(final View view) {
        if (Build.VERSION.SDK_INT >= 16) {
            view.animate().alpha(0.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The view becomes VISIBLE only when the 100 ms alpha animation ends, so a hidden panel
     * appears at that moment. Below API 16 it becomes visible at once.
     */
    public void showView(final View view) {
        if (Build.VERSION.SDK_INT >= 16) {
            view.animate().alpha(1.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.VISIBLE);
                }
            });
        } else {
            view.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Stops ads and shows the spinner, then opens a picker for any image type. The result returns
     * under PHOTO_PICKER_ID, and onActivityResult hides the spinner.
     */
    public void pickImage() {
        try {
            stopAds(false);
            showProgress(true);
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            // FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the picker task out of the recent-apps
            // list.
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            if (AppUtils.isAdEnabled(getActivity())) {
                startActivityForResultWithAd(getActivity(), intent, PHOTO_PICKER_ID);
            } else {
                startActivityForResult(intent, PHOTO_PICKER_ID);
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * Opens the crop screen for imageFile, or shows the missing-picture message when imageFile is
     * null or no longer exists.
     */
    public void openEditor() {
        if (imageFile != null && imageFile.exists()) {
            String file_path = imageFile.getAbsolutePath();
            Logger.debug(tag, "file_path::" + file_path);
            startCrop(file_path);
        } else {
            messageHelper.showMessage(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    /**
     * The path travels under the "image-path" extra. The crop screen returns its result under
     * "cropp_path" with CROP_PHOTO_ID.
     */
    private void startCrop(String file_path) {
        stopAds(false);
        Intent crop_intent = new Intent(this, CropActivity.class);
        crop_intent.putExtra("image-path", file_path);
        if (AppUtils.isAdEnabled(getActivity())) {
            startActivityForResultWithAd(getActivity(), crop_intent, CROP_PHOTO_ID);
        } else {
            startActivityForResult(crop_intent, CROP_PHOTO_ID);
        }
    }

    /**
     * Names shown by the effects adapter. The same list object is passed to the adapter, so
     * clearing or refilling it changes the adapter's data.
     */
    private ArrayList<String> filterNames = new ArrayList<String>();

    /**
     * Builds 21 entries, filter_0 through filter_20. In FilterTask, position 0 restores the
     * original and positions 1 to 20 map to drawables lookup0 to lookup19.
     */
    private void loadFilterNames() {
        filterNames.clear();
        for (int i = 0; i < 21; i++) {
            filterNames.add("filter_" + i);
        }
    }

    /**
     * Builds the names off the UI thread and passes them to the adapter in onPostExecute, which
     * runs on the UI thread. The spinner spans the whole load.
     */
    private void loadFilterList() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(true);
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    loadFilterNames();
                } catch (Exception e) {
                    Logger.error(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                effectsAdapter.setItems(filterNames);
                showProgress(false);
            }

        }.execute();
    }

    /**
     * Only clicks from effectsList are handled. Each tap marks the screen as edited and starts a
     * new FilterTask for the tapped position.
     */
    AdapterView.OnItemClickListener effectItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
            if (parent == effectsList) {
                hasEdits = true;
                new FilterTask(position).execute();
            }
        }
    };

    /**
     * Renders one lookup filter over originalBitmap in the background and shows the result on the
     * background view.
     */
    private class FilterTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * The default of 1 is always replaced by the constructor argument.
         */
        int filterIndex = 1;

        public FilterTask(final int filter_pos) {
            this.filterIndex = filter_pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                // Index 0 restores the original image, others apply drawable "lookup" + (index - 1)
                if (filterIndex == 0) {
                    filteredBitmap = originalBitmap;
                } else {
                    // The drawable name is built from the position, so for example position 3
                    // gives "lookup2". getIdentifier returns 0 when no drawable by that name
                    // exists.
                    int id = getResources().getIdentifier("lookup" + (filterIndex - 1),
                            "drawable", getPackageName());

                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), id);

                    gpuFilter.setBitmap(bmp);
                    // The source is always originalBitmap rather than the last result, so picking
                    // one filter after another replaces the look instead of compounding it.
                    gpuImage.setImage(originalBitmap);
                    gpuImage.setFilter(gpuFilter);

                    filteredBitmap = gpuImage.getBitmapWithFilterApplied();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
            // The field is returned, not a local result, so when rendering throws, the previously
            // filtered bitmap is shown again.
            return filteredBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            showProgress(false);
            if (bitmap != null) {
                backgroundView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Captures mainFrame to a bitmap, saves it in the background, and then finishes or shares
     * depending on the two flags.
     */
    private class SaveTask extends AsyncTask<RelativeLayout, Void, String> {

        final boolean shareAfterSave;
        final boolean finishAfterSave;

        public SaveTask(final boolean shareAfterSave, final boolean finishAfterSave) {
            this.shareAfterSave = shareAfterSave;
            this.finishAfterSave = finishAfterSave;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected String doInBackground(RelativeLayout... mainFrame) {
            // Stays null when capture returns no bitmap or anything throws, and onPostExecute
            // reads null as a failed save.
            String path = null;
            try {
                Bitmap bitmap = AppUtils.getBitmapFromView(mainFrame[0]);
                if (bitmap != null) {
                    path = AppUtils.saveImage(getActivity(), bitmap, saveFileName, saveQuality, saveFormat);
                }
            } catch (Exception e) {
                // Failures are passed to Logger.report under the label "SaveFilesTask" instead of
                // only being logged.
                Logger.report(getActivity(), "SaveFilesTask", e);
            }
            return path;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            try {
                showProgress(false);
                // A null or empty path means nothing was saved: the user is told, and hasEdits
                // stays true, so back still prompts.
                if (path == null || path.length() == 0) {
                    Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                } else {
                    hasEdits = false;
                    // finishAfterSave wins over shareAfterSave, so the save prompt's (true, true)
                    // finishes the screen and the toolbar's (true, false) opens the share dialog.
                    if (finishAfterSave) {
                        getActivity().finish();
                    } else if (shareAfterSave) {
                        showShareDialog(getActivity(), path);
                    }
                }
            } catch (Exception e) {
                // An exception while finishing up, such as in building the share dialog, is also
                // reported to the user as a failed save.
                Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                Logger.error(e);
            }
        }
    }

    /**
     * Handles the local update broadcast: parses the JSON extra into ResponceData and updates the
     * ad, service-stop and update-prompt state.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug(tag, "UpdateAppData UPDATE_ACTION Call:" + intent.getAction());
            if (intent.getAction().equals(getActivity().getPackageName() + ".UPDATE_ACTION")) {
                Logger.debug(tag, "UpdateAppData UPDATE_ACTION Call:");
                Bundle resultData = intent.getExtras();
                if (resultData != null && resultData.containsKey(getActivity().getPackageName() + ".SPLASH_DATA")) {
                    String jsonResponse = resultData.getString(getActivity().getPackageName() + ".SPLASH_DATA");
                    if (jsonResponse != null && jsonResponse.length() > 0) {
                        Logger.debug(tag, "UpdateAppData response:" + jsonResponse);
                        Gson gson = new Gson();
                        // A TypeToken for a single ResponceData object; the JSON is expected to be
                        // one object, not a list.
                        Type listType = new TypeToken<ResponceData>() {
                        }.getType();
                        ResponceData responceData = gson.fromJson(jsonResponse, listType);
                        // Status codes 1 and 2 mean the service runs: the stop flag is cleared and
                        // ad and update settings are applied. Code 3 sets the stop flag and shows
                        // the no-service alert. Any other code changes nothing.
                        if (responceData != null &&
                                (responceData.statuscode == 1 ||
                                        responceData.statuscode == 2)) {
                            AppUtils.setPrefBoolean(getActivity(), AppConstants.KEY_IS_SERVICE_STOP, false);
                            // disabled_ad equal to 1 stores the removed-ads flag and removes ads
                            // from this screen at once; any other value clears the flag without
                            // reloading ads.
                            if (responceData.disabled_ad == 1) {
                                AppUtils.setPrefBoolean(getActivity(), AppConstants.KEY_REMOVED_AD, true);
                                removeAds();
                            } else {
                                AppUtils.setPrefBoolean(getActivity(), AppConstants.KEY_REMOVED_AD, false);
                            }

                            // The update dialog opens only when update_app is 1 or 2 and the
                            // server's version code is higher than the installed one. For example,
                            // update_app 2 with server version 15 against installed 14 shows the
                            // dialog with mode 2 and the update URL.
                            if (responceData.meta_values != null && (responceData.meta_values.update_app == 1
                                    || responceData.meta_values.update_app == 2) &&
                                    responceData.meta_values.current_version_code > AppUtils.getVersionCode(getActivity())) {
                                messageHelper.showUpdateDialog(getActivity(), responceData.meta_values.update_app, responceData.meta_values.update_url);
                            }
                        } else if (responceData != null && responceData.statuscode == 3) {
                            AppUtils.setPrefBoolean(getActivity(), AppConstants.KEY_IS_SERVICE_STOP, true);
                            messageHelper.showAlertDialog(getActivity(), getString(R.string.no_service_available), false, true);
                        }
                    }
                }
            }
        }

    }
}
