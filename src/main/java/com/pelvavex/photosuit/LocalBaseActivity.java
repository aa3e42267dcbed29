package com.pelvavex.photosuit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.pelvavex.photosuit.helpers.DialogHelper;
import com.pelvavex.photosuit.utils.AdUtils;
import com.pelvavex.photosuit.utils.AppUtils;

/**
 * Base of the app's screens: the shared image loader, dialogs, storage access and the ads
 * (through AdUtils).
 */
public class LocalBaseActivity extends AppCompatActivity {
    protected DialogHelper dialogHelper = new DialogHelper();
    /** Whether the next navigation may show a full-screen ad. */
    private boolean adFlag;
    private int userActions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.getImageLoader(this);
    }

    public Activity getActivity() {
        return this;
    }

    public Context getActivityContext() {
        return this;
    }

    public boolean hasAccess() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void requestAccess(int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
    }

    public boolean canPerformAction() {
        return hasAccess();
    }

    /** Puts the banner into the container with this id where ads are enabled. */
    public void showBannerAd(int containerId) {
        ViewGroup container = findViewById(containerId);
        if (container != null && AppUtils.isAdEnabled(this)) {
            AdUtils.showBanner(this, container);
        }
    }

    public void loadBannerAd(int containerId) {
        showBannerAd(containerId);
    }

    public void loadBanner(int containerId) {
        showBannerAd(containerId);
    }

    public void hideAds() {
        AdUtils.hideBanners(this);
    }

    public void removeAds() {
        hideAds();
    }

    /** Pauses the ads while another screen is in front; with destroy they are removed. */
    public void stopAds(boolean destroy) {
        if (destroy) {
            hideAds();
        }
    }

    public void destroyAds(boolean destroy) {
        stopAds(destroy);
    }

    public void cleanUp(boolean destroy) {
        stopAds(destroy);
    }

    public void registerClick() {
        userActions++;
    }

    public void trackNavigationClick() {
        registerClick();
    }

    public void onUserAction() {
        registerClick();
    }

    /** Shows a loaded full-screen ad once the flag allows it. */
    public void maybeShowAd() {
        if (adFlag && AdUtils.showInterstitial(this, userActions)) {
            adFlag = false;
        }
    }

    public void showPendingAd() {
        maybeShowAd();
    }

    public void initAds() {
        if (AppUtils.isAdEnabled(this)) {
            AdUtils.loadInterstitial(this);
        }
    }

    public void loadFullScreenAd() {
        initAds();
    }

    public void requestAds() {
        initAds();
    }

    public void setAdFlag(boolean flag) {
        adFlag = flag;
    }

    public boolean isAdLoaded() {
        return AdUtils.isInterstitialLoaded(this);
    }

    /** Starts the screen for a result, after a full-screen ad where one is ready. */
    public void startActivityWithAd(Activity activity, Intent intent, int requestCode) {
        maybeShowAd();
        activity.startActivityForResult(intent, requestCode);
    }

    public void startActivityForResultWithAd(Activity activity, Intent intent, int requestCode) {
        startActivityWithAd(activity, intent, requestCode);
    }
}
