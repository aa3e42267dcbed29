package com.pelvavex.photosuit.utils;

/**
 * Keys and fixed values shared by the screens.
 */
public class AppConstants {
    /** The ad flag a screen takes while no full-screen ad is loaded. */
    public static final boolean AD_FLAG = true;
    /** Set while the service is stopped (update status 3). */
    public static final String NO_SERVICE = "is_service_stop";
    public static final String KEY_IS_SERVICE_STOP = NO_SERVICE;
    /** Set once the service turned ads off (disabled_ad 1). */
    public static final String ADS_DISABLED = "removed_ad";
    public static final String KEY_REMOVED_AD = ADS_DISABLED;
    /** The crop screen's picture while storage access is missing: none, so it only says so. */
    public static final String DEFAULT_CROP_PATH = "";
    /** Request code of the storage permission. */
    public static final int ACCESS_REQUEST = 101;
}
