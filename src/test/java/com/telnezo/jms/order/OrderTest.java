package com.telnezo.jms.order;

import static com.telnezo.jms.TestEnv.idle;
import static com.telnezo.jms.TestEnv.text;
import static com.telnezo.jms.cart.CartEnv.list;
import static com.telnezo.jms.cart.CartEnv.orderPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonParser;
import com.telnezo.jms.R;
import com.telnezo.jms.TestEnv;
import com.telnezo.jms.activity.LoginMainActivity;
import com.telnezo.jms.activity.MainActivity;
import com.telnezo.jms.fragment.OrderAgoingFragment;
import com.telnezo.jms.fragment.OrderFinishFragment;
import com.telnezo.jms.model.Login;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J10: the orders tab — login prompt, the ongoing list after login, the finished list's pages, the empty state. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends TestEnv {

    private static final String PHONE = "13800000101";

    @Test
    public void promptThenListsAfterLogin() {
        TestEnv.setUp();
        MainActivity main = TestEnv.openTab(2);
        View tab = main.getOrderFragement().getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.no_order).getVisibility());
        tab.findViewById(R.id.tv_nologin).performClick();
        assertEquals(LoginMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // logging in (LoginPhoneActivity posts Login); the user has an order under way
        TestEnv.login(PHONE);
        TestEnv.server().user(PHONE).orders.add(0, new JsonParser().parse("{orderid:'JMS1',statecode:1,statedesc:'待配送',"
                + "total:2550,createdate:'2016-06-01 12:00',shops:[{shopid:'s1',shopname:'人民广场店'}]}").getAsJsonObject());
        EventBus.getDefault().post(new Login());
        assertEquals(View.GONE, tab.findViewById(R.id.no_order).getVisibility());
        View ongoing = orderPage(main, OrderAgoingFragment.class).getView();
        RecyclerView ongoingList = list(ongoing, R.id.lv_order);
        assertTrue(TestEnv.waitFor(() -> ongoingList.getAdapter() != null && ongoingList.getAdapter().getItemCount() == 1, 5000));
        View row = laidOut(ongoingList).getChildAt(0);
        assertEquals("人民广场店", text(row, R.id.tv_order_shop));
        assertEquals("待配送", text(row, R.id.tv_order_state));
        assertEquals("￥25.50", text(row, R.id.tv_order_total));
        assertEquals("2016-06-01 12:00", text(row, R.id.tv_order_time));
        assertEquals(View.GONE, ongoing.findViewById(R.id.rl_empty).getVisibility());

        // finished orders: 8 in the seed, 6 a page; pulling up at the end adds the rest
        View finished = orderPage(main, OrderFinishFragment.class).getView();
        RecyclerView finishedList = list(finished, R.id.pull_refresh_recyclerview);
        assertTrue(TestEnv.waitFor(() -> finishedList.getAdapter() != null && finishedList.getAdapter().getItemCount() == 6, 5000));
        laidOut(finishedList).scrollToPosition(5);
        idle(200);
        TestEnv.pullUp(finished.findViewById(R.id.pull_refresh_recyclerview));
        assertTrue(TestEnv.waitFor(() -> finishedList.getAdapter().getItemCount() == 8, 5000));
    }

    @Test
    public void noOngoingOrderShowsEmptyState() {
        TestEnv.setUp();
        TestEnv.login(PHONE);
        MainActivity main = TestEnv.openTab(2);
        View ongoing = orderPage(main, OrderAgoingFragment.class).getView();
        RecyclerView ongoingList = list(ongoing, R.id.lv_order);
        assertTrue(TestEnv.waitFor(() -> ongoingList.getAdapter() != null, 5000));
        assertEquals(0, ongoingList.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, ongoing.findViewById(R.id.rl_empty).getVisibility());
        assertEquals("没有相关订单", text(ongoing, R.id.tv_empty));
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }
}
