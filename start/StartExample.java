/*
 * Starts each launcher activity of the app in turn and records what it shows. A package-restricted
 * intent query picks the activities, and Robolectric builds each one through resume. A polling
 * loop idles the main looper until a RecyclerView has children or no list exists, and then the
 * decor view is drawn into a PNG. findList and collectTexts both walk the view tree depth first:
 * the first only decides the wait, the second gathers the printed texts.
 */
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part under Robolectric. It opens each launcher activity of the
 * manifest as Android would, lets the main looper run until the home list has loaded (at most
 * 20 seconds), saves a screenshot of each window under target/ and prints the texts shown.
 * The category server stand-in must run on the app's base address (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted up front, so an activity that checks them takes its
        // granted path.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // setPackage keeps the query to this app's own launcher activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            // Each built intent names its exact activity, as a launcher's would.
            Intent intent = new Intent(launcher).setClassName(app, info.activityInfo.name);
            Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name)
                    .asSubclass(Activity.class), intent).setup().get();
            View window = activity.getWindow().getDecorView();
            // The sleep sits in the update clause, so it runs only between passes. If 20 seconds
            // pass, the loop ends without failing and the screenshot is taken anyway.
            for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView list = findList(window);
                // A screen with no list does not wait at all, and a list counts as loaded once it
                // has any child view.
                if (list == null || list.getChildCount() > 0) {
                    break;
                }
            }
            // idleFor moves the looper clock one second ahead and runs the tasks that fall due in
            // that time, such as delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(shot));
            // The path is relative to the working directory, and FileOutputStream throws if no
            // target folder exists there.
            File file = new File("target/start-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            List<String> texts = new ArrayList<>();
            collectTexts(window, texts);
            System.out.println(activity.getClass().getSimpleName() + " (title \"" + activity.getTitle() + "\", screenshot "
                    + file + "): " + texts);
        }
    }

    /**
     * Returns the first RecyclerView met in depth-first child order, or null.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        // The instanceof check in the loop condition ends the loop at once for a view that is not
        // a group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden or gone view is skipped together with its whole subtree, so no text inside it
        // is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews as well, so their labels are collected too; empty texts are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
