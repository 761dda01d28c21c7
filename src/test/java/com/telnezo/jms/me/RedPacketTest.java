/*
 * Opens the red packet screen through MeTab for a logged-in user. The first test reads the first
 * of two rows and opens the detail screen by tapping it. It then taps the market field until it
 * shows a ListPickerDialog of three markets. The second test empties the user's packets on the
 * server so the empty panel shows, then pauses the screen and posts a Redlist event while the list
 * was never filled.
 */
package com.telnezo.jms.me;

import static com.telnezo.jms.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.telnezo.jms.R;
import com.telnezo.jms.TestEnv;
import com.telnezo.jms.activity.MeRedDetailActivity;
import com.telnezo.jms.activity.RedPacketActivity;
import com.telnezo.jms.model.Redlist;
import com.telnezo.jms.view.ListPickerDialog;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The red packet list, a packet's detail and its markets; the empty panel. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest extends TestEnv {

    @Test
    public void listDetailAndMarkets() {
        TestEnv.setUp();
        TestEnv.login("13800000015");
        RedPacketActivity activity = MeTab.open(RedPacketActivity.class, R.id.rl_me_red);
        final RecyclerView list = (RecyclerView) activity.findViewById(android.R.id.list);
        // Two packets are seeded for this user. The list needs measure and layout before
        // getChildAt returns a row.
        assertTrue(TestEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 5000));
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        assertEquals("￥5.00", text(row, R.id.tv_red_money));
        assertEquals("满30.00元可用", text(row, R.id.tv_red_rule));
        assertEquals("有效期至2099-12-31", text(row, R.id.tv_red_endtime));

        row.performClick();
        // next builds the activity that the row tap started.
        MeRedDetailActivity detail = TestEnv.next(activity, MeRedDetailActivity.class);
        assertTrue(text(detail.getWindow().getDecorView(), R.id.tv_red_details).startsWith("在线支付满30元减5元"));
        // until getAwardDetail's answer fills the markets, a tap only toasts 没有支持的超市
        final View market = detail.findViewById(R.id.tv_red_market);
        // performClick returns true whenever a click listener is set, so the lambda keeps tapping
        // until the markets have arrived and a tap opens the picker instead of only toasting.
        assertTrue(TestEnv.waitFor(() -> market.performClick() && ShadowDialog.getLatestDialog() instanceof ListPickerDialog, 5000));
        ListPickerDialog markets = (ListPickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(markets.isShowing());
        assertEquals("支持超市", text(markets.getWindow().getDecorView(), R.id.tv_picker_title));
        ListView names = (ListView) markets.findViewById(R.id.lv_picker);
        // Three supported markets are listed, and the first is the shop named first on the home
        // list.
        assertEquals(3, names.getAdapter().getCount());
        assertEquals("人民广场店", names.getAdapter().getItem(0));
    }

    @Test
    public void emptyFirstPageShowsTheEmptyPanel() {
        StubServer server = TestEnv.setUp();
        TestEnv.login("13800000016");
        // Clearing reds on the server record before the screen opens makes the first page empty.
        server.user("13800000016").reds.clear();
        RedPacketActivity activity = MeTab.open(RedPacketActivity.class, R.id.rl_me_red);
        final View empty = activity.findViewById(R.id.meidingdan);
        assertTrue(TestEnv.waitFor(() -> empty.getVisibility() == View.VISIBLE, 5000));
        // With no packets, the rule hint stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_tishi_guize).getVisibility());
        // a red packet change while the screen is covered, with no list to refresh
        TestEnv.pause(activity);
        EventBus.getDefault().post(new Redlist());
    }
}
