/*
 * Drives the shop screens against TestEnv's test server, and each test starts with TestEnv.setUp.
 * The first test goes from a row of the main screen's shop list to HomePagerShop and on to a tag's
 * TagProductActivity. There it pages the grid through a failed and a retried pull-up, fills the
 * cart until the total button enables, and orders back into MainActivity. The second test reads
 * the total bar of a paused grid whose first page never came, and the third opens the licence
 * screens of two shops.
 */
package com.telnezo.jms.shop;

import static com.telnezo.jms.TestEnv.idle;
import static com.telnezo.jms.TestEnv.next;
import static com.telnezo.jms.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshObservableRecyclerView;
import com.telnezo.jms.R;
import com.telnezo.jms.TestEnv;
import com.telnezo.jms.activity.HomePagerShop;
import com.telnezo.jms.activity.ImageShowActivity;
import com.telnezo.jms.activity.LicenseActivity;
import com.telnezo.jms.activity.LoginMainActivity;
import com.telnezo.jms.activity.MainActivity;
import com.telnezo.jms.activity.TagProductActivity;
import com.telnezo.jms.cart.CartEnv;
import com.telnezo.jms.model.HomeInfo;
import com.telnezo.jms.model.Product;
import com.telnezo.jms.model.ShoppingCart;
import com.telnezo.jms.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A home shop row → the shop page → a tag's product grid, the cart total bar, "order"; the licences. */
@RunWith(RobolectricTestRunner.class)
public class ShopPageTest extends TestEnv {

    @Test
    public void shopRowTagGridCartAndOrder() {
        TestEnv.setUp();
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        RecyclerView shops = ((PullToRefreshObservableRecyclerView) main.findViewById(R.id.lv_newshop)).getRefreshableView();
        // Waits, with a limit of 5000, until the list holds more than 3 items, so position 2 has a
        // row to click.
        assertTrue(TestEnv.waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getItemCount() > 3, 5000));
        // The idle lets the list lay out, because findViewByPosition returns null for a position
        // with no laid-out view.
        idle(100);
        View row = shops.getLayoutManager().findViewByPosition(2);
        // The name read here is checked below against the shop page title and the HomeInfo
        // singleton.
        String name = text(row, R.id.text_shop_name);
        row.performClick();

        // the shop page: the shop becomes current, banners then one row per tag
        HomePagerShop shop = next(main, HomePagerShop.class);
        assertEquals(name, ((TextView) shop.findViewById(R.id.tv_head_title)).getText().toString());
        RecyclerView tags = (RecyclerView) shop.findViewById(R.id.rv_shop_tag);
        assertTrue(TestEnv.waitFor(() -> tags.getAdapter() != null, 5000));
        assertEquals(name, HomeInfo.getInstance().getShopname());
        assertEquals(5, tags.getAdapter().getItemCount());
        idle(100);
        // Position 0 holds the banners, so position 1 is the first tag row.
        View tagRow = tags.getLayoutManager().findViewByPosition(1);
        assertEquals("饮料", text(tagRow, R.id.tv_tag_name));
        tagRow.findViewById(R.id.rl_tag_title).performClick();

        // the tag's grid: a first page of 10 and the footer, pull-ups add the last 2, then the end
        TagProductActivity tag = next(shop, TagProductActivity.class);
        assertEquals("饮料", text(tag.getWindow().getDecorView(), R.id.tv_classify));
        RecyclerView grid = (RecyclerView) tag.findViewById(android.R.id.list);
        // 11 is the first page of 10 products plus the footer row.
        assertTrue(TestEnv.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 11, 5000));
        assertEquals("上拉加载更多", scrolledFooter(grid));
        idle(100);
        // a pull-up that fails: the next one asks for the same page
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) tag.findViewById(R.id.rv_category_three);
        TestEnv.serverUp(false);
        // While the server is down this pull-up fails; the wait only checks that the refreshing
        // state ends.
        TestEnv.pullUp(pull);
        assertTrue(TestEnv.waitFor(() -> !pull.isRefreshing(), 5000));
        TestEnv.serverUp(true);
        idle(100);
        TestEnv.pullUp(tag.findViewById(R.id.rv_category_three));
        // 13 = 10 + the last 2 products + the footer, so the retry after the failure fetched the
        // second page and not a third.
        assertTrue(TestEnv.waitFor(() -> grid.getAdapter().getItemCount() == 13, 5000));
        idle(100);
        TestEnv.pullUp(tag.findViewById(R.id.rv_category_three));
        assertTrue(TestEnv.waitFor(() -> "没有更多数据".equals(scrolledFooter(grid)), 5000));

        // + needs a login first; then each + adds one and the total bar follows the cart
        grid.scrollToPosition(0);
        // Scrolling to the top and idling puts the first product's cell at child 0.
        idle(100);
        View cell = grid.getChildAt(0);
        cell.findViewById(R.id.iv_product_add).performClick();
        assertEquals(LoginMainActivity.class.getName(), shadowOf(tag).getNextStartedActivity().getComponent().getClassName());
        TestEnv.login("13800000051");
        Button total = (Button) tag.findViewById(R.id.bt_total);
        assertFalse(total.isEnabled());
        int taps = 0;
        // Taps + until the total button enables, at most 30 times. taps ends as the first count
        // whose total reaches the start money, and the − step below relies on that.
        while (!total.isEnabled() && taps < 30) {
            cell.findViewById(R.id.iv_product_add).performClick();
            taps++;
        }
        // Runs the updates still queued on the main looper before the cart and views are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Prices are in hundredths of a yuan: 5 taps at 300 make 1500, shown as ￥15.00.
        int price = ShoppingCart.getInstance().getShoppinglist().get(0).getProducts().get(0).getPprice();
        assertTrue(total.isEnabled());
        assertTrue(taps * price >= HomeInfo.getInstance().getStartmoney());
        assertEquals(String.format("￥%.2f", taps * price / 100.0), text(tag.getWindow().getDecorView(), R.id.tv_total_price));
        assertEquals("" + taps, text(cell, R.id.tv_product_count));
        // tv_count stays 1 while the product's own count is taps, so it does not follow the
        // quantity.
        assertEquals("1", text(tag.getWindow().getDecorView(), R.id.tv_count));

        // − takes one off again, below the start money
        cell.findViewById(R.id.iv_product_minus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(taps - 1, ShoppingCart.getInstance().getCount(ShoppingCart.getInstance().getShoppinglist().get(0).getProducts().get(0)));
        // One tap fewer falls below the start money again, so the button disables.
        assertFalse(total.isEnabled());
        cell.findViewById(R.id.iv_product_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // a product whose discount tag has money adds it once, in the bar as in the cart
        CartEnv.add(main, "p18", 2);
        String bar = text(tag.getWindow().getDecorView(), R.id.tv_total_price);
        // The bar grows by 300 for the p18 addition: with 1500 already in the cart it reads
        // ￥18.00.
        assertEquals(String.format("￥%.2f", (taps * price + 300) / 100.0), bar);

        // "order" opens the main screen's cart tab
        total.performClick();
        Intent order = shadowOf(tag).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), order.getComponent().getClassName());
        // Delivering the order intent to the running main screen through newIntent moves its pager
        // to item 1.
        mainController.newIntent(order);
        assertEquals(1, main.getViewPager().getCurrentItem());
        // The cart tab's row 3 shows the same amount as the bar read before ordering.
        assertEquals(bar, text(CartEnv.row(main, 3), R.id.amount_text));
    }

    @Test
    public void cartChangeWhileCoveredBeforeAFirstPageUpdatesTheTotal() {
        TestEnv.setUp();
        UserInfo.getInstance().setIslogin(true);
        HomeInfo.getInstance().setShopid("s1");
        // This is set before the activity is built, so its first grid request already fails.
        TestEnv.serverUp(false); // the grid's first page does not come
        Intent intent = new Intent().setClassName("com.telnezo.jms", TagProductActivity.class.getName())
                .putExtra("tagid", "t1").putExtra("tagname", "饮料").putExtra("shopid", "s1");
        TagProductActivity tag = Robolectric.buildActivity(TagProductActivity.class, intent).setup().get();
        // The cart change comes while the activity is paused, and the bar is read straight away,
        // so it must already show the change.
        TestEnv.pause(tag);
        Product product = new Gson().fromJson(TestEnv.server().product("p1"), Product.class);
        product.setCount(2);
        ShoppingCart.getInstance().addProduct(tag, product, false);
        // ￥6.00 is the expected bar for two of p1.
        assertEquals("￥6.00", text(tag.getWindow().getDecorView(), R.id.tv_total_price));
    }

    @Test
    public void licencesOpenTheirPictures() {
        TestEnv.setUp();
        HomePagerShop shop = openShop("s1");
        shop.findViewById(R.id.tv_help).performClick();
        LicenseActivity licence = next(shop, LicenseActivity.class);
        assertEquals(View.VISIBLE, licence.findViewById(R.id.rl_weisheng_license).getVisibility());
        licence.findViewById(R.id.rl_yiye_license).performClick();
        Intent image = shadowOf(licence).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("营业执照", image.getStringExtra("title"));
        // Only the ending of the img extra is checked, so the base address in front of it may
        // vary.
        assertTrue(image.getStringExtra("img").endsWith("img/licence_yinye.png"));

        // a shop without licence pictures shows no rows
        shop = openShop("s2");
        shop.findViewById(R.id.tv_help).performClick();
        licence = next(shop, LicenseActivity.class);
        assertEquals(View.GONE, licence.findViewById(R.id.rl_yiye_license).getVisibility());
        assertEquals(View.GONE, licence.findViewById(R.id.rl_weisheng_license).getVisibility());
    }

    /**
     * Builds HomePagerShop straight from an intent, using the id as its name too. It returns only
     * once tv_help is visible, so callers can click it at once; the assertion fails if that takes
     * longer than 5000.
     */
    static HomePagerShop openShop(String shopid) {
        Intent intent = new Intent().setClassName("com.telnezo.jms", HomePagerShop.class.getName())
                .putExtra("shopid", shopid).putExtra("shopname", shopid);
        HomePagerShop shop = Robolectric.buildActivity(HomePagerShop.class, intent).setup().get();
        assertTrue(TestEnv.waitFor(() -> shop.findViewById(R.id.tv_help).getVisibility() == View.VISIBLE, 5000));
        return shop;
    }

    /** The footer row's text, scrolled into view. */
    static String scrolledFooter(RecyclerView grid) {
        // The last index, count − 1, is the footer: with 13 items that is position 12. Scrolling
        // there attaches the footer view for TestEnv.footer to read.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        return TestEnv.footer(grid);
    }
}
