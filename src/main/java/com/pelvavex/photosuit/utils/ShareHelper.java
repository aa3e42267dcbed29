/*
 * Both public methods share the ACTION_SEND intent from buildIntent and differ only in where it
 * goes: one pins it to a target package, the other wraps it in a system chooser titled with the
 * subject.
 */
package com.pelvavex.photosuit.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Shares a saved picture with ACTION_SEND through the app's FileProvider. The share starts for a
 * result, so the caller's onActivityResult runs when the user comes back.
 */
public class ShareHelper {
    /**
     * Both ways of sharing use this request code, so onActivityResult sees 777 whichever one ran.
     */
    private static final int SHARE_REQUEST = 777;

    public static void shareToApp(Activity activity, String path, String subject, String packageName) {
        Intent intent = buildIntent(activity, path, subject);
        intent.setPackage(packageName);
        activity.startActivityForResult(intent, SHARE_REQUEST);
    }

    public static void shareToAll(Activity activity, String path, String subject) {
        activity.startActivityForResult(Intent.createChooser(buildIntent(activity, path, subject), subject),
                SHARE_REQUEST);
    }

    private static Intent buildIntent(Activity activity, String path, String subject) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the provider's
        // configured roots.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // Without the read grant, the receiving app could not open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
