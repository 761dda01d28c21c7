/*
 * Tests the home tab's address picker, HomeAddressActivity, which opens from the tv_address bar.
 * Three routes are checked: a POI search limited to the header's city, a history kept in the
 * history_strs preferences, and a saved address returned with result code 2000. Each choice is
 * expected to reload the home's address text and shop list. openPicker keeps the started request
 * in a field, so that a result can later be delivered back to the main activity by hand, and
 * builds the picker from that same intent.
 */
package com.telnezo.jms.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnezo.jms.R;
import com.telnezo.jms.TestEnv;
import com.telnezo.jms.activity.HomeAddressActivity;
import com.telnezo.jms.model.Address;
import com.telnezo.jms.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The address bar of the home tab opens the picker; its choice reloads the home. */
@RunWith(RobolectricTestRunner.class)
public class AddressChoiceTest extends TestEnv {

    private Home home;
    /**
     * Set by each openPicker call; savedAddressReturns2000AndReloadsHome sends the picker's result
     * back through its intent.
     */
    private ShadowActivity.IntentForResult request;

    @Before
    public void start() {
        TestEnv.setUp();
    }

    /**
     * The picker is used only after its header city reads 上海市, showing it has set its city.
     */
    private HomeAddressActivity openPicker() {
        home.main.findViewById(R.id.tv_address).performClick();
        request = shadowOf(home.main).getNextStartedActivityForResult();
        assertEquals(HomeAddressActivity.class.getName(), request.intent.getComponent().getClassName());
        HomeAddressActivity picker = Robolectric.buildActivity(HomeAddressActivity.class, request.intent).setup().get();
        TextView city = (TextView) picker.findViewById(R.id.tv_address_head_title);
        assertTrue(TestEnv.waitFor(() -> "上海市".equals(city.getText().toString()), 5000));
        return picker;
    }

    /** Types key and waits for the POI results; their names. */
    private List<String> search(HomeAddressActivity picker, String key) {
        ((EditText) picker.findViewById(R.id.et_home_search)).setText(key);
        // Results are ready once the list has an adapter; each row is inflated through getView to
        // read its name.
        ListView results = (ListView) picker.findViewById(R.id.rvHome1);
        assertTrue(TestEnv.waitFor(() -> results.getAdapter() != null, 5000));
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            names.add(TestEnv.text(results.getAdapter().getView(i, null, results), R.id.tv_address_name));
        }
        return names;
    }

    /**
     * A list with a header or footer, like the history with its clear button, wraps its adapter,
     * so it is unwrapped to index the entries from 0.
     */
    private void choose(HomeAddressActivity picker, int listId, int position) {
        ListView list = (ListView) picker.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        adapter.getView(position, null, list).performClick();
        // Any choice finishes the picker at once.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void poiInTheCityReloadsHomeAndIsRememberedOnce() {
        home = new Home().loaded(null);
        HomeAddressActivity picker = openPicker();
        // points of the header's city only (the bus stop and other cities are left out)
        List<String> found = search(picker, "广场");
        // Only places in the header's city are listed, in the server's order.
        assertEquals("[陆家嘴正大广场, 人民广场, 港汇恒隆广场, 五角场万达广场]", found.toString());
        choose(picker, R.id.rvHome1, 0);
        // The home shows the picked name and reloads shops near it, and the location is then
        // flagged with the place's district.
        assertTrue(TestEnv.waitFor(() -> "陆家嘴正大广场".equals(home.address())
                && home.adapter() != null && home.shops().get(0).equals("南京东路店"), 5000));
        assertTrue(TestEnv.waitFor(() -> UserInfo.getInstance().isIslocation()
                && "浦东新区".equals(UserInfo.getInstance().getLocationAddress().getDist()), 5000));

        picker = openPicker();
        // text cleared before its search answers: the saved list stays, without the empty panel
        EditText field = (EditText) picker.findViewById(R.id.et_home_search);
        // Text cleared before the first search answers: the no_address panel must stay hidden once
        // the late answer is processed.
        field.setText("无此地点");
        field.setText("");
        TestEnv.idle(100);
        assertEquals(View.GONE, picker.findViewById(R.id.no_address).getVisibility());
        // The same place is chosen again, so history should still hold one entry for it.
        search(picker, "正大");
        choose(picker, R.id.rvHome1, 0);
        // the history keeps one entry per name; the footer button clears it
        picker = openPicker();
        ListView history = (ListView) picker.findViewById(R.id.historylistview);
        // Two choices of 陆家嘴正大广场 leave a single history entry.
        assertEquals(1, history.getAdapter().getCount());
        picker.findViewById(R.id.btnFooter).performClick();
        // The footer button empties the stored history string.
        assertEquals("", RuntimeEnvironment.getApplication()
                .getSharedPreferences("history_strs", Context.MODE_PRIVATE).getString("history", ""));
    }

    @Test
    public void historyEntryIsChosenAgain() {
        // A history entry with colon-separated fields and a trailing comma, stored before the home
        // loads.
        RuntimeEnvironment.getApplication().getSharedPreferences("history_strs", Context.MODE_PRIVATE).edit()
                .putString("history", "北京王府井店旁:39.9144:116.4107:北京市:东城区王府井大街,").commit();
        home = new Home().loaded(null);
        choose(openPicker(), R.id.historylistview, 0);
        // Choosing it moves the home there and reloads the nearby shop list.
        assertTrue(TestEnv.waitFor(() -> "北京王府井店旁".equals(home.address())
                && home.shops().toString().equals("[北京王府井店]"), 5000));
    }

    @Test
    public void savedAddressReturns2000AndReloadsHome() {
        // A saved address with id a9 and coordinates is added before the home loads, so the
        // picker's rvHome list shows it.
        Address saved = new Address();
        saved.setAddressid("a9");
        saved.setAddr("王府井大街1号");
        saved.setType(1);
        Address.Gps gps = saved.new Gps();
        gps.setLatitude(39.9144);
        gps.setLongitude(116.4107);
        saved.setGps(gps);
        UserInfo.getInstance().getAddresses().add(saved);
        home = new Home().loaded(null);
        HomeAddressActivity picker = openPicker();
        choose(picker, R.id.rvHome, 0);
        // A saved address comes back with result 2000 and the Address itself as the address extra.
        assertEquals(2000, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("a9", ((Address) result.getSerializableExtra("address")).getAddressid());

        // The result is delivered to the main activity by hand, because the picker was built apart
        // from it.
        shadowOf(home.main).receiveResult(request.intent, 2000, result);
        assertTrue(TestEnv.waitFor(() -> "王府井大街1号".equals(home.address())
                && home.shops().toString().equals("[北京王府井店]"), 5000));
        // The returned address becomes the default and replaces the located one, so the location
        // flag is cleared.
        assertEquals("a9", UserInfo.getInstance().getDefaultAddress().getAddressid());
        assertTrue(!UserInfo.getInstance().isIslocation());
    }
}
