/*
 * Drives the home tab through the Home helper and checks several things: the shop list's order,
 * its sort and category popups, paging by pull-up, the end-of-list rows, the no-shop panel, the
 * location failure dialog and the red packet popup for a logged-in user. Location is set for each
 * test through the jms.location.lat and jms.location.lng system properties, or through
 * TestEnv.noLocation(). This happens before Home is built, because Home's constructor starts and
 * sets up MainActivity at once. Most reloads are detected by Home.loaded. It passes only when the
 * list shows an adapter other than the one captured before the action.
 */
package com.telnezo.jms.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnezo.jms.R;
import com.telnezo.jms.TestEnv;
import com.telnezo.jms.adapter.ShopListAdapter2;
import com.telnezo.jms.model.HomeShop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The home tab lists the stand-in's shops near the located position. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends TestEnv {

    @Before
    public void start() {
        // Runs before every test, so each test begins from the state TestEnv.setUp() prepares and
        // adds its own login or location after it.
        TestEnv.setUp();
    }

    @Test
    public void nearbyShopsByDistanceThenResortedAndPaged() {
        // Passing null means any adapter at all counts as loaded, since there is no earlier
        // adapter to compare against.
        Home home = new Home().loaded(null);
        // the part of the located address after the district
        assertEquals("人民大道200号", home.address());
        // big shops first, then the first page of small shops, each nearest first
        assertEquals(Arrays.asList("人民广场店", "南京东路店", "西藏中路便利店", "大世界便利店", "福州路便利店",
                "成都北路超市", "淮海路鲜果屋"), home.shops());
        int last = home.adapter().getItemCount() - 1;
        // The last position is the footer, not a shop. text(last, 0) reads the row itself when it
        // is a TextView, or else its first child.
        assertEquals("上拉加载更多", home.text(last, 0));

        // the sticky bar's sort popup: by sales count
        ShopListAdapter2 before = home.adapter();
        // The adapter captured just before the click matters because the sort replaces the
        // adapter, and loaded(before) waits for that replacement rather than returning at once.
        home.main.findViewById(R.id.newhome_tv_shoppaixug).performClick();
        PopupWindow popup = TestEnv.popup();
        popup.getContentView().findViewById(R.id.tv_sort_sales).performClick();
        // Choosing an option closes the popup immediately, before the reload is waited for.
        assertTrue(!popup.isShowing());
        home.loaded(before);
        // The sales order differs from the distance order in several places, so a stale adapter
        // would fail this check.
        assertEquals(Arrays.asList("人民广场店", "南京东路店", "新天地超市", "大世界便利店", "淮海路鲜果屋",
                "外滩便利店", "西藏中路便利店"), home.shops());
        // the list's own filter row shows the chosen sort
        assertEquals("销售数量排序", home.text(1, R.id.text_filter_sort));
        // The chosen sort must show in two places: the filter row at list position 1 and the
        // sticky bar's own label.
        assertEquals("销售数量排序", ((TextView) home.main.findViewById(R.id.newhome_tv_shoppaixug)).getText().toString());

        // pull-up appends page 2 in the same order; a third pull finds nothing more
        home.pullUp();
        // Page 2 adds five shops to the seven of page 1, giving 12. shops() counts only rows of
        // view type 1, so the filter and footer rows are left out of the count.
        assertTrue(TestEnv.waitFor(() -> home.shops().size() == 12, 5000));
        // subList(7, 12) is exactly the appended page, and it is still in sales order.
        assertEquals(Arrays.asList("豫园鲜果", "福州路便利店", "老西门果蔬", "成都北路超市", "静安寺便利店"),
                home.shops().subList(7, 12));
        home.pullUp();
        // The third pull brings no shops and is answered with a toast. The count stays at 12, so
        // nothing is appended twice.
        assertTrue(TestEnv.waitFor(() -> "无更多店铺".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(12, home.shops().size());

        // by start money, lowest first, from page 1 again
        before = home.adapter();
        // A new sort starts again from page 1, so the list drops back to seven shops.
        home.main.findViewById(R.id.newhome_tv_shoppaixug).performClick();
        TestEnv.popup().getContentView().findViewById(R.id.tv_sort_startmoney).performClick();
        home.loaded(before);
        assertEquals(Arrays.asList("人民广场店", "南京东路店", "静安寺便利店", "大世界便利店", "福州路便利店",
                "外滩便利店", "西藏中路便利店"), home.shops());
    }

    @Test
    public void categoryPopupFiltersTheList() {
        Home home = new Home().loaded(null);
        ShopListAdapter2 before = home.adapter();
        // The category popup opens from the sticky bar's category label. Its list starts with the
        // all-categories entry.
        home.main.findViewById(R.id.nuehome_tv_shopfenleig).performClick();
        PopupWindow popup = TestEnv.popup();
        ListView tabs = (ListView) popup.getContentView().findViewById(R.id.lv_newhome_category);
        assertEquals("全部", tabs.getAdapter().getItem(0));
        assertEquals("水果生鲜", tabs.getAdapter().getItem(3));
        // Position and id 3 select the fourth category. After the reload only its three shops
        // remain, and the filter row at position 1 names the category.
        tabs.performItemClick(null, 3, 3);
        home.loaded(before);
        assertEquals(Arrays.asList("淮海路鲜果屋", "豫园鲜果", "老西门果蔬"), home.shops());
        assertEquals("水果生鲜", home.text(1, R.id.text_filter_category));
    }

    @Test
    public void endOfListShowsNoMoreAndOpenShopRows() {
        // These coordinates are set before Home is built and move the located position to a place
        // with a single shop, so the list ends on its first page.
        System.setProperty("jms.location.lat", "39.9144");
        System.setProperty("jms.location.lng", "116.4107");
        Home home = new Home().loaded(null);
        assertEquals(Arrays.asList("北京王府井店"), home.shops());
        int count = home.adapter().getItemCount();
        // The five rows are one shop row and four others, and the last two of those are read
        // below.
        assertEquals(5, count);
        assertEquals("没有更多店铺", home.text(count - 2, 0));
        assertEquals("申请开店", home.text(count - 1, 0));
    }

    @Test
    public void messageRowIsBlankUntilAKeywordIsSet() {
        // Gson's fromJson reads leniently, so the unquoted keys and single-quoted values are
        // accepted. The only shop has just an id and a distance.
        List<HomeShop> shops = new Gson().fromJson("[{shopid:'s1',dis:'100'}]", new TypeToken<List<HomeShop>>() {
        }.getType());
        // The adapter is built directly with null as its third argument, outside any activity, so
        // the last row is bound with nothing else set.
        ShopListAdapter2 adapter = new ShopListAdapter2(RuntimeEnvironment.getApplication(), shops, null);
        int last = adapter.getItemCount() - 1;
        // A bare FrameLayout serves as the parent, and the last row's own view type picks the
        // holder, as the list would.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()),
                adapter.getItemViewType(last));
        adapter.onBindViewHolder(row, last);
        // The last row is itself a TextView, and its text is empty.
        assertEquals("", ((TextView) row.itemView).getText().toString());
    }

    @Test
    public void noShopPanelWhereNoShopServes() {
        // At these coordinates no shop is nearby. The no-shop panel turns visible, while the
        // banner pager still holds three pages.
        System.setProperty("jms.location.lat", "30.265");
        System.setProperty("jms.location.lng", "120.158");
        // loaded is not called here, because no shop list adapter is expected.
        Home home = new Home();
        View panel = home.main.findViewById(R.id.ll_noshop);
        assertTrue(TestEnv.waitFor(() -> panel.getVisibility() == View.VISIBLE, 5000));
        assertEquals("您所在的区域暂无店铺，敬请期待",
                ((TextView) home.main.findViewById(R.id.tv_noshop_tips)).getText().toString());
        assertEquals(3, ((ViewPager) home.main.findViewById(R.id.vp_homebanner)).getAdapter().getCount());
    }

    @Test
    public void failedLocationAsksToOpenSettings() {
        // With no location, MainActivity shows an alert. Its positive button starts the system
        // settings screen, which is checked by the intent's action.
        TestEnv.noLocation();
        Home home = new Home();
        assertTrue(TestEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("定位失败，请设置打开网络定位", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line still finds it.
        assertTrue(TestEnv.waitFor(() -> shadowOf(home.main).peekNextStartedActivity() != null, 2000));
        assertEquals("android.settings.SETTINGS", shadowOf(home.main).getNextStartedActivity().getAction());
    }

    @Test
    public void loggedInUserGetsTheRedPacketPopup() {
        // Login happens before Home builds MainActivity, so the screen starts as a logged-in
        // user's.
        TestEnv.login("13800000001");
        new Home().loaded(null);
        // TestEnv.popup() is polled until a popup exists. Its content holds a title and a
        // RecyclerView of two packets.
        assertTrue(TestEnv.waitFor(() -> TestEnv.popup() != null, 5000));
        View page = TestEnv.popup().getContentView();
        assertEquals("恭喜您获得2个红包", TestEnv.text(page, R.id.tv_edm_red_title));
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.rv_edm_red)).getAdapter().getItemCount());
    }
}
