/*
 * Drives the orders tab of MainActivity, whose ongoing and finished pages both read the same
 * server order list for one phone number. Tests change that list directly through TestEnv.server()
 * and then post EventBus events. A Login event reloads after signing in. Order objects with an id
 * and state code move or drop a row. A plain Order stands for a newly placed order. order builds
 * those events. times reads each row's time text by binding every position into a fresh holder.
 * laidOut gives a list a fixed 480 by 800 size so its rows exist. Several tests set the time equal
 * to the order id, so rows can be told apart by their time text.
 */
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

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnezo.jms.R;
import com.telnezo.jms.TestEnv;
import com.telnezo.jms.activity.LoginMainActivity;
import com.telnezo.jms.activity.MainActivity;
import com.telnezo.jms.fragment.OrderAgoingFragment;
import com.telnezo.jms.fragment.OrderFinishFragment;
import com.telnezo.jms.model.Login;
import com.telnezo.jms.model.Order;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The orders tab — login prompt, the ongoing list after login, the finished list's pages, the empty state. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends TestEnv {

    /**
     * One phone number serves every test, so each test's orders live under the same server user.
     */
    private static final String PHONE = "13800000101";

    @Test
    public void promptThenListsAfterLogin() {
        TestEnv.setUp();
        // Without a login, the orders tab shows its no-order prompt.
        MainActivity main = TestEnv.openTab(2);
        View tab = main.getOrderFragement().getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.no_order).getVisibility());
        tab.findViewById(R.id.tv_nologin).performClick();
        // The prompt's login link starts LoginMainActivity.
        assertEquals(LoginMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // logging in (LoginPhoneActivity posts Login); the user has an order under way
        TestEnv.login(PHONE);
        // The order is added to the server before the Login event, so the reload after login finds
        // it. total is in hundredths: 2550 shows as ￥25.50.
        TestEnv.server().user(PHONE).orders.add(0, new JsonParser().parse("{orderid:'JMS1',statecode:1,statedesc:'待配送',"
                + "total:2550,createdate:'2016-06-01 12:00',shops:[{shopid:'s1',shopname:'人民广场店'}]}").getAsJsonObject());
        EventBus.getDefault().post(new Login());
        // The prompt hides immediately, before any page arrives.
        assertEquals(View.GONE, tab.findViewById(R.id.no_order).getVisibility());
        View ongoing = orderPage(main, OrderAgoingFragment.class).getView();
        RecyclerView ongoingList = list(ongoing, R.id.lv_order);
        assertTrue(TestEnv.waitFor(() -> ongoingList.getAdapter() != null && ongoingList.getAdapter().getItemCount() == 1, 5000));
        // laidOut gives the list a size, so getChildAt(0) returns the bound row.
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
        // Scrolling to the sixth row, the end of page 1, makes the pull-up load page 2, which
        // brings the count to all 8.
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

    @Test
    public void aRemovedOrderIsReplacedByTheNextOne() {
        TestEnv.setUp();
        TestEnv.login(PHONE);
        List<JsonObject> orders = TestEnv.server().user(PHONE).orders;
        // Inserting at index 0 from 13 down to 1 leaves A1 first and A13 thirteenth, ahead of the
        // eight seeded finished orders.
        for (int i = 13; i >= 1; i--) { // 13 under way, newest first, before the 8 finished
            orders.add(0, new JsonParser().parse("{orderid:'A" + i + "',statecode:1,statedesc:'待配送',total:100,"
                    + "createdate:'A" + i + "',shops:[{shopid:'s1',shopname:'人民广场店'}]}").getAsJsonObject());
        }
        MainActivity main = TestEnv.openTab(2);
        View ongoing = orderPage(main, OrderAgoingFragment.class).getView();
        RecyclerView ongoingList = list(ongoing, R.id.lv_order);
        // Page 1 shows A1 to A6 and the pull-up brings A7 to A12, so A13 is still only on the
        // server.
        assertTrue(TestEnv.waitFor(() -> ongoingList.getAdapter() != null && ongoingList.getAdapter().getItemCount() == 6, 5000));
        laidOut(ongoingList).scrollToPosition(5);
        idle(200);
        TestEnv.pullUp(ongoing.findViewById(R.id.lv_order));
        assertTrue(TestEnv.waitFor(() -> ongoingList.getAdapter().getItemCount() == 12, 5000));

        // A1 delivered (8): it leaves the ongoing list, and A13 fills the gap at its end
        orders.get(0).addProperty("statecode", 8);
        // The server record is changed before the event, so any reload agrees with it. The list
        // must then read A2 to A13, with A1 gone and A13 appended.
        EventBus.getDefault().post(order("A1", 8));
        List<String> rest = new ArrayList<String>();
        for (int i = 2; i <= 13; i++) {
            rest.add("A" + i);
        }
        // times binds every position, so the check also covers rows outside the laid-out area.
        assertTrue(TestEnv.waitFor(() -> rest.equals(times(ongoingList)), 5000));

        // a finished order deleted (-1) with the first page of six shown: the seventh moves up
        View finished = orderPage(main, OrderFinishFragment.class).getView();
        RecyclerView finishedList = list(finished, R.id.pull_refresh_recyclerview);
        // The finished list starts with A1, which arrived there with state 8 through the event.
        assertEquals("A1", times(finishedList).get(0)); // arrived with state 8
        // After this removal A2 to A13 sit at indexes 0 to 11, so subList(12, 18) is the first six
        // finished orders as the server now stores them.
        orders.remove(0);
        EventBus.getDefault().post(order("A1", -1));
        List<String> expected = new ArrayList<String>();
        for (JsonObject stored : orders.subList(12, 18)) {
            expected.add(stored.get("createdate").getAsString());
        }
        assertTrue(TestEnv.waitFor(() -> expected.equals(times(finishedList)), 5000));
    }

    @Test
    public void orderEventsBeforeAFirstPage() {
        TestEnv.setUp();
        TestEnv.login(PHONE);
        // With the server down no first page arrives, so the two H9 events, state 3 and then 8,
        // reach lists that were never filled.
        TestEnv.serverUp(false); // the first pages do not come
        MainActivity main = TestEnv.openTab(2);
        EventBus.getDefault().post(order("H9", 3));
        EventBus.getDefault().post(order("H9", 8));
        TestEnv.serverUp(true);
        // an order placed: the ongoing list loads with it
        TestEnv.server().user(PHONE).orders.add(0, new JsonParser().parse("{orderid:'JMS2',statecode:1,statedesc:'待配送',"
                + "total:100,createdate:'JMS2',shops:[{shopid:'s1',shopname:'人民广场店'}]}").getAsJsonObject());
        // A plain Order, with no id set, makes the ongoing list reload, and it then holds only
        // JMS2.
        EventBus.getDefault().post(new Order());
        RecyclerView ongoingList = list(orderPage(main, OrderAgoingFragment.class).getView(), R.id.lv_order);
        assertTrue(TestEnv.waitFor(() -> ongoingList.getAdapter() != null
                && Arrays.asList("JMS2").equals(times(ongoingList)), 5000));
    }

    /**
     * Only the id and state code are set. The tests use 8 for delivered and -1 for deleted.
     */
    private static Order order(String orderid, int statecode) {
        Order order = new Order();
        order.setOrderid(orderid);
        order.setStatecode(statecode);
        return order;
    }

    /** The time shown on each row of the list, in order. */
    private static List<String> times(RecyclerView list) {
        List<String> times = new ArrayList<String>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every row is built with view type 0 and bound at its own position, so all items are
            // read, not just the visible ones.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            times.add(text(row.itemView, R.id.tv_order_time));
        }
        return times;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // EXACTLY specs fix the size at 480 by 800, so layout has room to create the child rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }
}
