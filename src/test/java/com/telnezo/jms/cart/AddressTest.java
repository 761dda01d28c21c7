/*
 * Walks a user with no saved address through completing the cart's located address. The home tab
 * locates, the cart header asks for completion, and the address form opens with the login phone
 * filled in. A place is then picked on the POI search screen after switching its city, and the
 * saved address is checked on the test server and in the cart header. The steps must keep their
 * order because each screen is reached by a click on the one before it, and activity results are
 * handed back by hand with receiveResult.
 */
package com.telnezo.jms.cart;

import static com.telnezo.jms.TestEnv.idle;
import static com.telnezo.jms.TestEnv.next;
import static com.telnezo.jms.TestEnv.text;
import static com.telnezo.jms.cart.CartEnv.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telnezo.jms.R;
import com.telnezo.jms.TestEnv;
import com.telnezo.jms.activity.HomeAndMeAddressActivity;
import com.telnezo.jms.activity.MainActivity;
import com.telnezo.jms.activity.MeAddAddressActivityNew;
import com.telnezo.jms.common.AppDataManager;
import com.telnezo.jms.common.PrefsHelper;
import com.telnezo.jms.model.HomeInfo;
import com.telnezo.jms.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The cart's located address is completed with a place picked by POI search, saved, and shown by the cart. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends TestEnv {

    /**
     * Login account. It is also expected as the form's prefilled phone and as the header's phone
     * once the address is saved.
     */
    private static final String PHONE = "13800000091";

    @Test
    public void locatedAddressIsCompleted() {
        TestEnv.setUp();
        TestEnv.login(PHONE);
        // The shop id is stored before both loads run; waiting for fee 500 (￥5.00) confirms the
        // home info arrived before the cart tab opens.
        PrefsHelper.put("shopid", "s1");
        AppDataManager.loadShopInfo();
        AppDataManager.loadHomeInfo();
        assertTrue(TestEnv.waitFor(() -> HomeInfo.getInstance().getFee() == 500, 5000));
        // no saved address: the home tab locates, and the cart uses the located address
        MainActivity main = TestEnv.openTab(1);
        // The header is read only after the location flag is set, so that the located street
        // 人民大道200号 can appear in tv_status.
        assertTrue(TestEnv.waitFor(() -> UserInfo.getInstance().isIslocation(), 5000));
        CartEnv.add(main, "p1", 1);
        View header = row(main, 0);
        assertEquals("请补全地址", text(header, R.id.tv_name));
        assertEquals("人民大道200号", text(header, R.id.tv_status));

        // Clicking the header starts the form; next() returns that started activity built as
        // MeAddAddressActivityNew.
        header.findViewById(R.id.rl_root).performClick();
        MeAddAddressActivityNew form = next(main, MeAddAddressActivityNew.class);
        assertEquals("补全地址", text(form.getWindow().getDecorView(), R.id.tv_head_title));
        // The phone field is prefilled from the logged-in account, so it must equal PHONE.
        assertEquals(PHONE, text(form.getWindow().getDecorView(), R.id.et_address_phone));
        ((EditText) form.findViewById(R.id.et_address_name)).setText("李四");

        // the place: the search's city switched to 上海市, a keyword, the first place
        form.findViewById(R.id.tv_address_place).performClick();
        // peek leaves the request queued for next() on the following line, while pick is kept to
        // route the search's result back to the form.
        Intent pick = shadowOf(form).peekNextStartedActivityForResult().intent;
        HomeAndMeAddressActivity search = next(form, HomeAndMeAddressActivity.class);
        search.findViewById(R.id.tv_address_head_title).performClick();
        // get consumes the city picker's request, and its answer is faked with CityName 上海市
        // instead of driving the city screen.
        Intent city = shadowOf(search).getNextStartedActivityForResult().intent;
        shadowOf(search).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("CityName", "上海市"));
        // a slip corrected before its search answers: only the corrected text's places come
        ((EditText) search.findViewById(R.id.et_home_search)).setText("人民广厂");
        ((EditText) search.findViewById(R.id.et_home_search)).setText("人民广场");
        // Both texts are set before any answer is processed; after the idle no error toast exists
        // and the two places come from the corrected 人民广场 query.
        idle(50);
        assertNull(ShadowToast.getLatestToast());
        ListView places = (ListView) search.findViewById(R.id.rvHome1);
        assertEquals(2, places.getAdapter().getCount());
        places.getAdapter().getView(0, null, places).performClick();
        idle(50);
        // Choosing a place finishes the search with result code 2000, the code that is then passed
        // to the form.
        assertTrue(search.isFinishing());
        assertEquals(2000, shadowOf(search).getResultCode());
        shadowOf(form).receiveResult(pick, 2000, shadowOf(search).getResultIntent());
        assertEquals("人民广场", text(form.getWindow().getDecorView(), R.id.tv_address_place));

        ((EditText) form.findViewById(R.id.et_address_house)).setText("3号楼101");
        // Saving is asynchronous, so the test waits until the form finishes before reading the
        // server.
        form.findViewById(R.id.tv_address_save).performClick();
        assertTrue(TestEnv.waitFor(form::isFinishing, 5000));
        JsonObject saved = TestEnv.server().user(PHONE).addresses.get(0);
        // The saved addr joins the place name and the house field: 人民广场 + 3号楼101.
        assertEquals("人民广场3号楼101", saved.get("addr").getAsString());
        // The picked place's latitude is saved under gps, compared to within 1e-6.
        assertEquals(31.23761, saved.getAsJsonObject("gps").get("latitude").getAsDouble(), 1e-6);
        assertEquals(1, UserInfo.getInstance().getAddresses().size());
        // the cart shows the completed address
        header = row(main, 0);
        assertEquals("李四", text(header, R.id.tv_name));
        assertEquals(PHONE, text(header, R.id.tv_date));
        // The header shows city and district before the saved addr: 上海市 + 黄浦区 + 人民广场3号楼101.
        assertEquals("上海市黄浦区人民广场3号楼101", text(header, R.id.tv_status));
    }
}
