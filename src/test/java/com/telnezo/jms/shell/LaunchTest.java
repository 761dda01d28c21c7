/*
 * Launches IndextActivity after writing force, weak and latest versions into the server's version
 * seed, then follows the update dialog, if any, to the screen started next. start seeds and
 * builds, launch returns the activity, dialog waits for a showing AlertDialog, click presses a
 * button and drains the main looper, and next idles in three-second steps until a started activity
 * appears. The cases cover an optional update, a mandatory download that still continues, one that
 * stops, leaving the screen early, and a failed check with a stored user id.
 */
package com.telnezo.jms.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonObject;
import com.telnezo.jms.R;
import com.telnezo.jms.TestEnv;
import com.telnezo.jms.activity.*;
import com.telnezo.jms.common.PrefsHelper;
import com.telnezo.jms.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** IndextActivity through each update answer (app 1.0 against the stand-in's versions), the guide, MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends TestEnv {

    @Before
    public void start() {
        TestEnv.setUp();
    }

    private static IndextActivity launch(String force, String weak, String latest) {
        return start(force, weak, latest).get();
    }

    private static ActivityController<IndextActivity> start(String force, String weak, String latest) {
        // The version object inside the server's seed is changed in place, so the values apply to
        // the check this launch makes.
        JsonObject version = TestEnv.server().seed().getAsJsonObject("version");
        version.addProperty("force", force);
        version.addProperty("weak", weak);
        version.addProperty("latest", latest);
        // setup runs create, start and resume, so the update check begins before the controller is
        // returned.
        return Robolectric.buildActivity(IndextActivity.class).setup();
    }

    private static AlertDialog dialog() {
        // The dialog appears only after the check answers, so the wait requires both that the
        // latest dialog is an AlertDialog and that it is showing.
        assertTrue(TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Draining the main looper runs whatever the click posted, so its effects are visible to
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the launch moves on to. */
    private static String next(Activity activity) {
        assertTrue(TestEnv.waitFor(() -> {
            // Each poll advances three seconds of scheduled time, the launch screen's delay before
            // it moves on; peek leaves the intent in place so it is read once below.
            TestEnv.idle(3000);
            return shadowOf(activity).peekNextStartedActivity() != null;
        }, 5000));
        assertTrue(activity.isFinishing());
        // getNextStartedActivity consumes the intent, so a later check on the same activity sees
        // only what starts afterwards.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void optionalUpdateThenGuideOnFirstStartThenMainDirectly() {
        // With the app at 1.0, force 0.5 and weak 0.9 lie below it and latest 2.1.0 above it,
        // giving a dismissable dialog; the negative button skips the update, so no service starts.
        IndextActivity start = launch("0.5", "0.9", "2.1.0");
        AlertDialog update = dialog();
        assertTrue(shadowOf(update).isCancelable());
        click(update, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(SplashActivity.class.getName(), next(start));
        assertNull(shadowOf(start).getNextStartedService());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = (ViewPager) splash.findViewById(R.id.vp_guide);
        // The guide has three pages, and the start button on the last one opens MainActivity.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        // After jumping without animation to page 2, the pager's last child holds that page's
        // start button.
        View go = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.bt_guide_start); // last page's
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Keeping the last dialog shows that the second launch, with latest 1.0 equal to the app,
        // opens no dialog and goes straight to MainActivity since the guide was completed.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(MainActivity.class.getName(), next(launch("0.5", "0.9", "1.0"))); // up to date, guide seen
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void weakForcedGoesOnAfterDownloadForcedStops() {
        // Here 1.0 is above force 0.5 but below weak 2.0.0, giving a dialog that cannot be
        // cancelled or declined, titled with latest 2.2.0.
        IndextActivity weak = launch("0.5", "2.0.0", "2.2.0");
        AlertDialog update = dialog();
        assertEquals("发现新版本 2.2.0", shadowOf(update).getTitle().toString());
        assertFalse(shadowOf(update).isCancelable());
        assertNotEquals(View.VISIBLE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        click(update, DialogInterface.BUTTON_POSITIVE);
        Intent download = shadowOf(weak).getNextStartedService();
        assertEquals("com.telnezo.jms.update.UpdateService", download.getComponent().getClassName());
        // The download URL is the server base URL plus download/jms-<latest>.apk, so 2.2.0 gives
        // download/jms-2.2.0.apk; the launch still moves on to SplashActivity.
        assertEquals(TestEnv.server().getBaseUrl() + "download/jms-2.2.0.apk", download.getStringExtra("url"));
        assertEquals(SplashActivity.class.getName(), next(weak));

        // Force 1.5.0 above 1.0 makes the update mandatory: the same download service starts and
        // the screen finishes without starting another activity, even after ten seconds.
        IndextActivity forced = launch("1.5.0", "2.0.0", "2.1.0");
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(download.getComponent(), shadowOf(forced).getNextStartedService().getComponent());
        assertTrue(forced.isFinishing());
        TestEnv.idle(10000);
        assertNull(shadowOf(forced).getNextStartedActivity());
    }

    @Test
    public void leavingTheLaunchScreenStartsNothing() {
        ActivityController<IndextActivity> start = start("0.5", "0.9", "1.0");
        // The condition always yields false; the call only passes 300 ms so the check answers and
        // the delay begins before the screen is left.
        TestEnv.waitFor(() -> false, 300); // the check answers; the three seconds run
        start.get().onBackPressed();
        // Destroying the screen after back must cancel the pending move; five idle seconds cover
        // the three-second delay.
        start.pause().stop().destroy();
        TestEnv.idle(5000);
        assertNull(shadowOf(start.get()).getNextStartedActivity());
    }

    @Test
    public void failedCheckGoesOnWithStoredLogin() {
        // Port 1 on the loopback address refuses connections, so the version check fails; with a
        // stored userid the launch still proceeds to SplashActivity, shows no dialog and restores
        // the login.
        System.setProperty("jms.baseurl", "http://127.0.0.1:1/");
        PrefsHelper.put("userid", "u1");
        assertEquals(SplashActivity.class.getName(), next(launch("0.5", "0.9", "1.0")));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(UserInfo.getInstance().isIslogin());
    }
}
