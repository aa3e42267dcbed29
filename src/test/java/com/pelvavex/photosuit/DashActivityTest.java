/*
 * Robolectric tests for the photo editor. setUp grants storage access, resets the FileProvider
 * roots and writes a 60x40 red PNG. open() passes that PNG as image_uri and waits until the
 * background bitmap reads red. Tool clicks go through tool(), which asserts the request code and
 * feeds a RESULT_OK result back, so the crop, pick, sticker and text returns can be checked on the
 * background and on the sticker canvas. Further tests cover permissions, filters and reset, saving
 * and sharing, back with unsaved edits, and the update broadcast.
 */
package com.pelvavex.photosuit;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.stickerview.StickerView;
import com.fashion.latest.bridal.mehndi.designs.R;
import com.pelvavex.photosuit.utils.AppConstants;
import com.pelvavex.photosuit.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String red;
    private DashActivity activity;
    private ImageView background;
    private ViewGroup canvas;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.resetFileProviderRoots();
        // Every test starts from this red picture, which waitForBackground(Color.RED) recognises.
        red = TestSupport.writePng("red.png", Color.RED, 60, 40);
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(DashActivity.class,
                new Intent(app, DashActivity.class).putExtra("image_uri", red)).setup().get();
        background = activity.findViewById(R.id.img_main_background);
        canvas = activity.findViewById(R.id.canvasView);
        // The image loads asynchronously, and a red top-left pixel marks that it has loaded.
        waitForBackground(Color.RED);
    }

    private void waitForBackground(int color) throws InterruptedException {
        // Only pixel (0, 0) is compared, so each solid-colour source is recognised by that one
        // pixel.
        TestSupport.waitFor(() -> background.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(0, 0) == color);
    }

    /** Clicks a tool and answers the screen it started with a result. */
    private ShadowActivity.IntentForResult tool(int id, int requestCode, Intent result) {
        activity.findViewById(id).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // receiveResult hands the result to the activity's onActivityResult as if the started
        // screen had returned it.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        return started;
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one time stamp, so each pair reads as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A tap on the top-left delete corner of the stickers (all the same 32x32 emoji). */
    private void tapCorner() {
        // Only the last-added child is probed, because it is drawn on top.
        View top = canvas.getChildAt(canvas.getChildCount() - 1);
        // This assumes the 32x32 sticker is centred in a view at the canvas origin, so a 96x96
        // view gives the corner (32, 32).
        float x = (top.getWidth() - 32) / 2f, y = (top.getHeight() - 32) / 2f;
        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        touch(canvas, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void loadsTheImageAndShowsTheHelpOnce() throws Exception {
        open();
        View help = activity.findViewById(R.id.img_help_screen);
        // The help overlay shows on the first open; a click hides it, and the second open keeps it
        // hidden, so that choice persists.
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        assertEquals(View.GONE, help.getVisibility());
        open();
        assertEquals(View.GONE, activity.findViewById(R.id.img_help_screen).getVisibility());

        // Without an image_uri extra the editor finishes at once.
        assertTrue(Robolectric.buildActivity(DashActivity.class).setup().get().isFinishing());
    }

    @Test
    public void cropAndPickedPhotoReplaceTheImage() throws Exception {
        open();
        Intent crop = new Intent().putExtra("cropp_path", TestSupport.writePng("green.png", Color.GREEN, 20, 20));
        // 393 is the crop request code: crop gets the current image path, and its cropp_path
        // result becomes the background.
        assertEquals(red, tool(R.id.img_crop, 393, crop).intent.getStringExtra("image-path"));
        waitForBackground(Color.GREEN);

        Intent picked = new Intent().setData(Uri.fromFile(new File(TestSupport.writePng("blue.png", Color.BLUE, 20, 20))));
        // 292 is the gallery request: it is sent as ACTION_PICK, and the data Uri it returns (a
        // file Uri here) replaces the background.
        assertEquals(Intent.ACTION_PICK, tool(R.id.img_add_photo, 292, picked).intent.getAction());
        waitForBackground(Color.BLUE);
    }

    @Test
    public void withoutStorageAccessItAsksAndToolsOpenTheEmptyCropUntilGranted() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage denied, opening the editor asks for WRITE_EXTERNAL_STORAGE under
        // ACCESS_REQUEST.
        open();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(AppConstants.ACCESS_REQUEST, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // While access is denied, the sticker tool opens CropActivity on DEFAULT_CROP_PATH instead
        // of the sticker picker.
        activity.findViewById(R.id.img_emoji).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(AppConstants.DEFAULT_CROP_PATH, started.intent.getStringExtra("image-path"));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant goes through the shadow with no permission result delivered, yet crop now gets
        // the real image path.
        activity.findViewById(R.id.img_crop).performClick();
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(red, started.intent.getStringExtra("image-path"));
    }

    @Test
    public void stickersAreAddedSwitchEditModeAndDelete() throws Exception {
        open();
        Intent sticker = new Intent().putExtra("sticker_path", "assets://emoji/smiley/smiley_01.png");
        // 333 is the sticker picker's code, and the sticker_path it returns adds one StickerView
        // to the canvas.
        assertEquals(StickerActivity.class.getName(), tool(R.id.img_emoji, 333, sticker).intent.getComponent().getClassName());
        TestSupport.waitFor(() -> canvas.getChildCount() == 1);
        Intent text = new Intent().putExtra("text_path", TestSupport.writePng("text.png", Color.BLACK, 32, 32));
        // 444 starts the text screen, and the PNG from its text_path becomes the second sticker.
        assertEquals(TextActivity.class.getName(), tool(R.id.img_textplus, 444, text).intent.getComponent().getClassName());
        // Waiting for a non-zero width lets layout finish so tapCorner can work from the view
        // size.
        TestSupport.waitFor(() -> canvas.getChildCount() == 2 && canvas.getChildAt(1).getWidth() > 0);
        assertTrue(canvas.getChildAt(0) instanceof StickerView);

        // The newest sticker is in edit: its delete corner removes it.
        tapCorner();
        assertEquals(1, canvas.getChildCount());
        // The first one was switched out of edit: a touch puts it back in edit, then deletes it.
        tapCorner();
        assertEquals(1, canvas.getChildCount());
        tapCorner();
        assertEquals(0, canvas.getChildCount());
    }

    @Test
    public void filtersApplyTheirLookupAndEntryZeroAndResetRestoreTheOriginal() throws Exception {
        open();
        activity.findViewById(R.id.img_effect).performClick();
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.effects_layout)).getChildAt(0);
        // Waits until the strip holds all 21 thumbnails before clicking any.
        TestSupport.waitFor(() -> strip.getChildCount() == 21);
        int lookup4 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.lookup4).getPixel(0, 0);
        // Strip position 5 is expected to apply lookup4, and position 0 brings back the original
        // red.
        strip.getChildAt(5).performClick();
        waitForBackground(lookup4);
        strip.getChildAt(0).performClick();
        waitForBackground(Color.RED);

        strip.getChildAt(5).performClick();
        waitForBackground(lookup4);
        tool(R.id.img_emoji, 333, new Intent().putExtra("sticker_path", "assets://emoji/smiley/smiley_01.png"));
        TestSupport.waitFor(() -> canvas.getChildCount() == 1);
        // With a filter and a sticker applied, emojiremove clears the stickers and also restores
        // the unfiltered red image.
        activity.findViewById(R.id.img_emojiremove).performClick();
        assertEquals(0, canvas.getChildCount());
        waitForBackground(Color.RED);
    }

    @Test
    public void saveWritesTheFrameAndTheShareDialogSharesIt() throws Exception {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Only this one messaging package is installed, so its share row can be used, while the
        // other app's row is expected to be GONE.
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        open();
        activity.findViewById(R.id.img_save).performClick();
        // Saving runs in the background; the wait ends once the dialog holding the share_other row
        // is showing.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.share_other) != null);
        File saved = new File(AppUtils.getSavedFrames().get(0).path);
        Bitmap frame = BitmapFactory.decodeFile(saved.getPath());
        View mainFrame = activity.findViewById(R.id.layout_main_frame);
        // The saved bitmap is as wide as the frame layout, and its centre is still the red
        // background.
        assertEquals(mainFrame.getWidth(), frame.getWidth());
        assertEquals(Color.RED, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));

        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(View.GONE, dialog.findViewById(R.id.share_facebook).getVisibility());
        dialog.findViewById(R.id.share_whatup).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        // The stream is a FileProvider content Uri that ends in the encoded name of the saved
        // file.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(Uri.encode(saved.getName())));

        activity.findViewById(R.id.img_share).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.share_other) != null);
        // share_other wraps the send intent in ACTION_CHOOSER and carries it as EXTRA_INTENT.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_other).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void backWithEditsOffersSaveOrDiscard() throws Exception {
        open();
        // Even the freshly loaded image counts as unsaved, so back asks save_changes_msg instead
        // of finishing.
        activity.onBackPressed();
        assertEquals(app.getString(R.string.save_changes_msg), TestSupport.dialogMessage());
        assertFalse(activity.isFinishing());
        // Discard closes the screen without writing a frame.
        TestSupport.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertEquals(0, AppUtils.getSavedFrames().size());

        // Save saves, then closes instead of offering the share dialog.
        open();
        activity.onBackPressed();
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Saving is asynchronous, so the screen finishes only after the write.
        TestSupport.waitFor(() -> activity.isFinishing());
        assertEquals(1, AppUtils.getSavedFrames().size());
    }

    @Test
    public void updateBroadcastAppliesTheServiceStatus() throws Exception {
        open();
        activity.findViewById(R.id.img_help_screen).performClick();
        // After the help is clicked away, the ad layout holds a banner.
        assertTrue(((ViewGroup) activity.findViewById(R.id.adLayout)).getChildCount() > 0);
        // Here disabled_ad is stored under KEY_REMOVED_AD and adLayout is emptied; statuscode 2
        // shows no dialog.
        TestSupport.broadcastUpdate("{\"statuscode\":2,\"disabled_ad\":1}");
        assertTrue(AppUtils.getPrefBoolean(app, AppConstants.KEY_REMOVED_AD, false));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.adLayout)).getChildCount());
        assertNull(TestSupport.dialogMessage());
        // Statuscode 3 stores KEY_IS_SERVICE_STOP and shows the same no_service_available message
        // as the list screen.
        TestSupport.broadcastUpdate("{\"statuscode\":3}");
        assertTrue(AppUtils.getPrefBoolean(app, AppConstants.KEY_IS_SERVICE_STOP, false));
        assertEquals(app.getString(R.string.no_service_available), TestSupport.dialogMessage());
    }
}
