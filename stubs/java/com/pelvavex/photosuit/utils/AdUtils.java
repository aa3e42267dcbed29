/*
 * Stand-in for the ad network's SDK (not rebuilt here): a banner is a plain "Ad" box put into
 * the screen's container, and no full-screen ad ever loads.
 */
package com.pelvavex.photosuit.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Banners carry one tag, so showBanner adds at most one per container and hideBanners removes the
 * first tagged view found in the window; start, stop and loadInterstitial only log.
 */
public class AdUtils {
    private static final String BANNER_TAG = "ad_banner";

    public static void start(Context context) {
        Logger.log("AdUtils", "ads started");
    }

    public static void stop(Context context) {
        Logger.log("AdUtils", "ads stopped");
    }

    public static void showBanner(Activity activity, ViewGroup container) {
        if (container.findViewWithTag(BANNER_TAG) == null) {
            TextView banner = new TextView(activity);
            banner.setTag(BANNER_TAG);
            banner.setText("Ad");
            banner.setGravity(Gravity.CENTER);
            banner.setTextColor(Color.BLACK);
            banner.setBackgroundColor(Color.LTGRAY);
            container.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        }
        container.setVisibility(View.VISIBLE);
    }

    public static void hideBanners(Activity activity) {
        View banner = activity.getWindow().getDecorView().findViewWithTag(BANNER_TAG);
        if (banner != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }

    public static void loadInterstitial(Activity activity) {
        Logger.log("AdUtils", "no full-screen ad in the stand-in");
    }

    public static boolean isInterstitialLoaded(Activity activity) {
        return false;
    }

    public static boolean showInterstitial(Activity activity, int userActions) {
        return false;
    }
}
