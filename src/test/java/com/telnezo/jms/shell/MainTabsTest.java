/*
 * Checks MainActivity's four-page pager and its HomeTabPageIndicator bar, the flag extra of new
 * intents, the cart badge driven by ShoppingCart and the double back press that exits. The first
 * test walks these in one activity instance, with state shared through the HomeInfo and
 * ShoppingCart singletons after login; the second recreates the activity first, then checks the
 * restored pages still react and that destroying it leaves no EventBus subscriber for the screen's
 * events.
 */
package com.telnezo.jms.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnezo.jms.R;
import com.telnezo.jms.TestEnv;
import com.telnezo.jms.activity.LoginMainActivity;
import com.telnezo.jms.activity.MainActivity;
import com.telnezo.jms.model.*;
import com.viewpagerindicator.HomeTabPageIndicator;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The four tabs and their bar, flag intents, the cart badge, back twice to exit. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends TestEnv {

    @Test
    public void tabsBadgeAndDoubleBack() throws Exception {
        TestEnv.setUp();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        HomeTabPageIndicator bar = (HomeTabPageIndicator) main.findViewById(R.id.id_indicator);
        assertEquals(4, bar.getChildCount());
        // Clicking the fourth tab selects pager item 3, and setting the pager to 2 then idling
        // moves the bar's selection, so bar and pager follow each other both ways.
        bar.getChildAt(3).performClick();
        assertEquals(3, main.getViewPager().getCurrentItem());
        main.getViewPager().setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bar.getChildAt(2).isSelected());
        assertFalse(bar.getChildAt(3).isSelected());
        // A new intent's flag picks the page: "0" gives item 1 and "1" gives item 2.
        controller.newIntent(new Intent().putExtra("flag", "0"));
        assertEquals(1, main.getViewPager().getCurrentItem());
        controller.newIntent(new Intent().putExtra("flag", "1"));
        assertEquals(2, main.getViewPager().getCurrentItem());

        TestEnv.login("13800000021"); // badge: the number of cart lines
        HomeInfo.getInstance().setShopid("s1");
        TextView badge = bar.getTipView("shopping");
        assertEquals(View.GONE, badge.getVisibility());
        // Adding p1, p2 and p1 makes two cart lines, the second p1 joining the first line, so the
        // badge reads 2; clearing the cart hides it.
        for (String pid : new String[]{"p1", "p2", "p1"}) {
            ShoppingCart.getInstance().addProduct(main, new Gson().fromJson("{\"pid\":\"" + pid + "\"}", Product.class), true);
        }
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        ShoppingCart.getInstance().clear();
        assertEquals(View.GONE, badge.getVisibility());

        main.onBackPressed();
        assertEquals("再次点击退出示例商城", ShadowToast.getTextOfLatestToast());
        // The first press shows the exit toast; the second, 2.1 s later on the wall clock, does
        // not exit, and the third, right after it, kills the process.
        Thread.sleep(2100); // MainActivity reads the real clock
        main.onBackPressed();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        main.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void restoredTabsWorkAndAClosedScreenLeavesNoListener() {
        TestEnv.setUp();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate replaces the instance, so main is taken from the controller afterwards.
        controller.recreate(); // as after a rotation: the system restores the tabs
        MainActivity main = controller.get();
        controller.newIntent(new Intent().putExtra("flag", "1"));
        assertEquals(2, main.getViewPager().getCurrentItem());
        // Logged out, the order page offers a view that opens LoginMainActivity.
        main.getOrderFragement().getView().findViewById(R.id.tv_nologin).performClick();
        assertEquals(LoginMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        controller.pause().stop().destroy();
        // The simple class name is the assertion message, so a failure names the event type still
        // subscribed after destroy.
        for (Class<?> event : new Class<?>[]{Login.class, Order.class, Integer.class, Product.class}) {
            assertFalse(event.getSimpleName(), EventBus.getDefault().hasSubscriberForEvent(event));
        }
    }
}
