package com.pelvavex.photosuit.api;

import android.content.Context;

import com.android.objects.FrameData;
import com.fashion.latest.bridal.mehndi.designs.R;
import com.pelvavex.photosuit.utils.AppUtils;

/**
 * Addresses of the app's content: the category server, saved pictures and emoji assets.
 */
public class StickerPaths {
    /** The preference that overrides the server's base address of res/values. */
    public static final String BASE_URL_KEY = "server_base_url";

    public static String getMainCategoryName(Context context) {
        return context.getString(R.string.main_category_name);
    }

    public static String getCategoryUrl(Context context) {
        String base = AppUtils.getString(context, BASE_URL_KEY, context.getString(R.string.server_base_url));
        return base + getMainCategoryName(context) + "/categories";
    }

    public static String getImageUri(Context context, FrameData frameData) {
        return "file://" + frameData.path;
    }

    public static String getStickerPath(Context context, String folder, String name) {
        return "assets://" + (folder.endsWith("/") ? folder : folder + "/") + name;
    }
}
