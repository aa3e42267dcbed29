package com.pelvavex.photosuit;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.pelvavex.photosuit.api.StickerPaths;
import com.pelvavex.photosuit.utils.AppUtils;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

import server.CategoryServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the category server stand-in and waits for the app's background work. */
public class TestSupport {
    private static HttpServer server;

    /** Starts the server once on a free port and points the app's base address at it. */
    public static void pointAtServer() throws Exception {
        if (server == null) {
            server = CategoryServer.start(0, new File("stubs/server/data"));
        }
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.putString(app, StickerPaths.BASE_URL_KEY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Idles the main looper until the condition holds, for at most 15 seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Sends the service update broadcast in-process, as the app's splash data. */
    public static void broadcastUpdate(String json) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app.getPackageName() + ".UPDATE_ACTION");
        intent.putExtra(app.getPackageName() + ".SPLASH_DATA", json);
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the newest dialog while it shows, or null. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Clicks a button of the newest dialog (DialogInterface.BUTTON_POSITIVE, ...). */
    public static void clickDialogButton(int which) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a one-colour PNG into the app's files and gives its path. */
    public static String writePng(String name, int color, int width, int height) throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * FileProvider keeps each authority's roots for the life of the process, while Robolectric
     * gives every test new storage folders: forget the roots of an earlier test.
     */
    public static void resetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }
}
