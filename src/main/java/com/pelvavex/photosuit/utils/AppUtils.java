/*
 * Static helpers used across the screens. Every preference read and write goes through one private
 * SharedPreferences file. The ImageLoader singleton is configured on first use and reused
 * afterwards. Fonts are loaded once and cached. Saved pictures live in one folder under external
 * Pictures: saveImage writes into it and getSavedFrames lists it newest first.
 */
package com.pelvavex.photosuit.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.android.objects.FrameData;
import com.fashion.latest.bridal.mehndi.designs.R;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Shared helpers: the app's preferences (one file), network state, names, fonts, the image
 * loader and the saved pictures of "My Works".
 */
public class AppUtils {
    /**
     * The file name of the private preferences that every getter and setter here shares.
     */
    private static final String PREFS = "app_prefs";
    /** Saved pictures live in one public pictures folder named after the app. */
    private static final String SAVED_FOLDER = "Bridal Mehndi Designs";
    /**
     * The font caches live for the life of the process, so each font is read from assets at most
     * once.
     */
    private static Typeface regularTypeface;
    private static Typeface boldTypeface;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * getPrefString and getStringPref below both delegate here, so all three read the same value.
     */
    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static String getPrefString(Context context, String key, String defValue) {
        return getString(context, key, defValue);
    }

    public static String getStringPref(Context context, String key, String defValue) {
        return getString(context, key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes in the background; a read right after already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing system service or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAdEnabled(Context context) {
        // Ads are on by default and turn off only once the stored flag is true.
        return !getPrefBoolean(context, AppConstants.ADS_DISABLED, false);
    }

    /** "flower vase" gives "Flower Vase". */
    public static String formatName(String name) {
        StringBuilder builder = new StringBuilder();
        // Splitting on runs of whitespace drops extra spaces, so "  mIXED   case " gives "Mixed
        // Case" and a blank name gives an empty string.
        for (String word : name.trim().split("\\s+")) {
            if (word.length() > 0) {
                builder.append(builder.length() > 0 ? " " : "")
                        .append(Character.toUpperCase(word.charAt(0)))
                        .append(word.substring(1).toLowerCase());
            }
        }
        return builder.toString();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives 0 if the app's own package cannot be found.
            return 0;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The shared image loader, set up on first use with memory and disk caches. */
    public static ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Only the first call configures the loader, and it uses the application context, so later
        // contexts are ignored.
        if (!imageLoader.isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).build();
            imageLoader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(options).build());
        }
        return imageLoader;
    }

    public static void setupClient(Context context, AsyncHttpClient client) {
        // 30000 ms, that is 30 seconds.
        client.setTimeout(30 * 1000);
        // The user agent is the app name, a slash and the version code.
        client.setUserAgent(context.getString(R.string.app_name) + "/" + getVersionCode(context));
    }

    public static Typeface getRegularTypeface(Context context) {
        // The font is created on first request and cached afterwards.
        if (regularTypeface == null) {
            regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/regular.ttf");
        }
        return regularTypeface;
    }

    public static Typeface getBoldTypeface(Context context) {
        if (boldTypeface == null) {
            boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/bold.ttf");
        }
        return boldTypeface;
    }

    public static Context getThemedContext(Context context) {
        return new ContextThemeWrapper(context, R.style.AppTheme);
    }

    /** Draws the view into a new bitmap of its size, or gives null while it has no size. */
    public static Bitmap getBitmapFromView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // draw renders the view at its current size, so it must already be laid out.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes the bitmap into the saved-pictures folder as name.format and gives its path. */
    public static String saveImage(Context context, Bitmap bitmap, String name, int quality, String format)
            throws Exception {
        File folder = getSavedFolder();
        // mkdirs runs only when the folder is missing; if it cannot create the folder, an
        // exception is thrown before any write.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new Exception("cannot create " + folder);
        }
        // The file name is name plus "." plus format, so "art_1" with "jpg" gives art_1.jpg, and
        // reusing a name overwrites the old file.
        File file = new File(folder, name + "." + format);
        writeBitmap(bitmap, file, format, quality);
        return file.getAbsolutePath();
    }

    /** Writes the bitmap into the file, as PNG for "png" and as JPEG otherwise. */
    public static void writeBitmap(Bitmap bitmap, File file, String format, int quality) throws IOException {
        // try-with-resources closes the stream even if compress throws.
        try (OutputStream out = new FileOutputStream(file)) {
            // Any format other than "png", in any letter case, is written as JPEG; PNG is lossless
            // and ignores quality.
            bitmap.compress("png".equalsIgnoreCase(format) ? Bitmap.CompressFormat.PNG
                    : Bitmap.CompressFormat.JPEG, quality, out);
        }
    }

    /** The saved pictures, newest first. */
    public static ArrayList<FrameData> getSavedFrames() {
        ArrayList<FrameData> frames = new ArrayList<FrameData>();
        // listFiles gives null when the folder is missing or unreadable, and that yields an empty
        // list.
        File[] files = getSavedFolder().listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Newer modification times sort first; ties go in reverse name order, so b.png
                    // comes before a.png.
                    int byTime = Long.compare(b.lastModified(), a.lastModified());
                    return byTime != 0 ? byTime : b.getName().compareTo(a.getName());
                }
            });
            for (File file : files) {
                // Subfolders are skipped, so only files become entries.
                if (file.isFile()) {
                    frames.add(new FrameData(file.getAbsolutePath()));
                }
            }
        }
        return frames;
    }

    private static File getSavedFolder() {
        // Resolves to the Pictures folder under the external storage root, plus the app's folder
        // name.
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/" + SAVED_FOLDER);
    }
}
