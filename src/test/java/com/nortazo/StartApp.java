/*
 * A manual run rather than an assertion. start brings up the backend, builds the manifest's
 * launcher activity, settles, and calls show, which renders the screen and prints its texts. It
 * then clicks the toolbar's navigation button and shows the screen again to capture the drawer.
 * settle follows each step so that queued main-thread work and work from other threads have landed
 * before anything is drawn or read.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortazo.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, with Robolectric as the host: the backend stand-in on this
 * machine, the Application and the launcher activity from the manifest. Prints the texts on screen
 * and saves target/start-home.png, then opens the drawer from the toolbar and saves
 * target/start-drawer.png. Run: mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The data file path is relative to the directory the test runs in. The URL below takes
        // its port from the server object rather than repeating 8642.
        BackendServer server = BackendServer.start(8642, new FileReader("stubs/backend-data.json"));
        // Set before the launcher activity is built. The property is never cleared, so it stays
        // set for later tests in the same JVM.
        System.setProperty("backend.url", "http://localhost:" + server.port() + "/");
        try {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            // The launch intent comes from the manifest's launcher entry, so the test follows
            // whichever activity the manifest names.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start, resume and visible.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            settle();
            show("Home screen", activity, "target/start-home.png");

            // The toolbar's navigation button is the one image button among its children.
            ViewGroup toolbar = activity.findViewById(com.nortazo.newlifeclasses.R.id.toolbar);
            // If the toolbar has no image button, navigation stays null and performClick throws a
            // NullPointerException. If it has several, the last one wins.
            View navigation = null;
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                    navigation = toolbar.getChildAt(i);
                }
            }
            navigation.performClick();
            settle();
            show("Drawer", activity, "target/start-drawer.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Twenty rounds of 200 ms of looper time plus 50 ms of real sleep. That lets about 4 s of
     * posted and delayed main-thread work run, while the 1 s of real sleep in all gives other
     * threads time to post their results.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    private static void show(String title, Activity activity, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + title + ": " + activity.getClass().getName() + " ==");
        // A view that has not been laid out has a width or height of 0, which createBitmap
        // rejects, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        // Drawing runs what a frame runs on a device (the drawer's slide, which shows it), so it
        // comes before the texts are read.
        root.draw(new Canvas(bitmap));
        printTexts(root);
        try (FileOutputStream out = new FileOutputStream(new File(png))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }

    private static void printTexts(View view) {
        // Empty texts are skipped. Only VISIBLE children are visited, so anything inside a hidden
        // group is never printed, even if it is visible itself.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
