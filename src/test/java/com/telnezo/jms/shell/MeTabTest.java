/*
 * Opens the main screen on pager item 3 and checks its two view groups before and after a login.
 * While logged out, ll_me_nologin shows, ll_me_login is gone, and tapping tv_me_login starts
 * LoginMainActivity. Posting TestEnv.login's result on the default EventBus swaps the two groups
 * and puts the same number in tv_me_phone. After that, each of four rows starts its own screen.
 */
package com.telnezo.jms.shell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.telnezo.jms.R;
import com.telnezo.jms.TestEnv;
import com.telnezo.jms.activity.*;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The me tab's login prompt while logged out; the phone and the me entries after the Login event. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends TestEnv {

    @Test
    public void loggedOutPromptThenEntriesAfterLogin() {
        TestEnv.setUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Passing false skips the page animation, so item 3 is current at once.
        main.getViewPager().setCurrentItem(3, false);
        View prompt = main.findViewById(R.id.ll_me_nologin), entries = main.findViewById(R.id.ll_me_login);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals(View.GONE, entries.getVisibility());
        main.findViewById(R.id.tv_me_login).performClick();
        assertEquals(LoginMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // No looper idle follows the post, so the checks below need the event to be handled during
        // post itself.
        EventBus.getDefault().post(TestEnv.login("13800000041"));
        assertEquals(View.GONE, prompt.getVisibility());
        assertEquals(View.VISIBLE, entries.getVisibility());
        assertEquals("13800000041", ((TextView) main.findViewById(R.id.tv_me_phone)).getText().toString());
        // ids and screens are paired by index. getNextStartedActivity takes each intent off the
        // queue, so each click is checked against the one activity it started.
        int[] ids = {R.id.rl_me_balance, R.id.rl_me_red, R.id.rl_me_info, R.id.rl_me_share};
        Class<?>[] screens = {MeBalanceActivity.class, RedPacketActivity.class, MePsersonInfoActivity.class, MeShareActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
