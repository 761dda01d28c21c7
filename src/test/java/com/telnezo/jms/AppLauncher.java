package com.telnezo.jms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telnezo.jms.activity.IndextActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): starts the server stand-in, points the app at it and at a position
 * near its shops, launches IndextActivity under Robolectric, follows the screens it opens to the
 * main screen and its tabs, and writes a screenshot of each to target/screens/.
 */
public class AppLauncher {

    public static void main(String[] args) {
        // Failures are collected rather than thrown, so their traces can be printed before
        // exiting.
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "App ran; screenshots in " + System.getProperty("jms.screens") : "App run failed");
        // Exit code 0 only when the run passed, 1 otherwise, so scripts can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Native graphics mode makes view.draw produce real pixels in the PNGs.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {

        /**
         * Counts screenshots across the run; it becomes the file name prefix.
         */
        private int shot;

        @Test
        public void run() throws Exception {
            TestEnv.setUp();
            System.out.println("Server stand-in at " + System.getProperty("jms.baseurl"));
            Activity activity = Robolectric.buildActivity(IndextActivity.class).setup().get();
            screenshot(activity, "start");
            // Each pass handles one hop, and a guide page turn also uses a pass. After five passes
            // or on reaching MainActivity, the loop stops and moves on to the tabs.
            for (int step = 0; step < 5 && !activity.getClass().getSimpleName().equals("MainActivity"); step++) {
                settle();
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Only an AlertDialog that is still showing is pressed; its positive button lets
                // the flow go on.
                if (dialog instanceof AlertDialog && dialog.isShowing()) {
                    screenshot(dialog.getWindow().getDecorView(), "update-dialog");
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    settle();
                }
                Intent next = shadowOf(activity).getNextStartedActivity();
                // With no new activity the screen may be the guide: no guide pager means nothing
                // more to follow.
                if (next == null) {
                    ViewPager pager = activity.findViewById(R.id.vp_guide);
                    if (pager == null) {
                        break;
                    }
                    // Jumps to the last guide page, where the start button is expected to be
                    // visible.
                    pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                    settle();
                    for (int i = 0; i < pager.getChildCount(); i++) {
                        View start = pager.getChildAt(i).findViewById(R.id.bt_guide_start);
                        if (start.getVisibility() == View.VISIBLE) {
                            start.performClick();
                        }
                    }
                    continue;
                }
                // The next screen is built from the started Intent's class name, so whichever
                // activity the app chose is run with that Intent.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                settle();
                screenshot(activity, activity.getClass().getSimpleName());
            }
            // If the flow did not reach a screen with this pager, no tab shots are taken.
            ViewPager tabs = activity.findViewById(R.id.id_viewpager);
            if (tabs != null) {
                String[] names = {"home", "cart", "orders", "me"};
                for (int i = 0; i < names.length; i++) {
                    // Tabs are visited by index 0 to 3; the names only label the files.
                    tabs.setCurrentItem(i);
                    settle();
                    screenshot(activity, "tab-" + names[i]);
                }
            }
        }

        private void settle() {
            for (int i = 0; i < 10; i++) {
                // Each of ten rounds runs 500 ms of looper time and then about 100 ms of wall
                // time. That gives about 5 s of posted work and lets server answers from other
                // threads arrive.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                TestEnv.waitFor(() -> false, 100);
            }
        }

        private void screenshot(Activity activity, String name) throws Exception {
            screenshot(activity.getWindow().getDecorView(), name);
        }

        private void screenshot(View view, String name) throws Exception {
            File dir = new File(System.getProperty("jms.screens", "target/screens"));
            dir.mkdirs();
            // A view that was never laid out is given 480×800 px, so the bitmap below is not
            // zero-sized.
            if (view.getWidth() == 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, 480, 800);
            }
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // For example, the third shot of MainActivity becomes 03-MainActivity.png.
            File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + file);
        }
    }
}
