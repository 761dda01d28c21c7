/*
 * Drives the product details screen through Robolectric against the server reached through
 * TestEnv, checking price, shop, images, suggestions, the quantity stepper, adding to the cart and
 * the red-packet popup of a bomb product. Each test resets the environment with TestEnv.setUp and
 * builds the page through open, which makes shop s1 current and blocks until the product name
 * shows, so assertions run on loaded details. State carries between steps through the HomeInfo,
 * ShoppingCart and UserInfo singletons, which is why the successful cart add comes after login.
 */
package com.telnezo.jms.search;

import static com.telnezo.jms.TestEnv.next;
import static com.telnezo.jms.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telnezo.jms.R;
import com.telnezo.jms.TestEnv;
import com.telnezo.jms.activity.LoginMainActivity;
import com.telnezo.jms.activity.ProductDetailsActivity;
import com.telnezo.jms.model.HomeInfo;
import com.telnezo.jms.model.Red;
import com.telnezo.jms.model.ShoppingCart;
import com.telnezo.jms.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The product page opened from a product cell (pid, pprice) — details, price check, quantity, cart, red packet. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest extends TestEnv {

    @Test
    public void detailsLoadWithChangedPriceAndQuantityBounds() {
        TestEnv.setUp();
        // The intent's pprice of 250 disagrees with the price the loaded details carry, shown as
        // "3.00", so the page is expected to raise its price-changed toast at load.
        ProductDetailsActivity page = open(new Intent().putExtra("pid", "p1").putExtra("pprice", 250));
        View root = page.getWindow().getDecorView();
        assertEquals("商品价格更新，以下单时的价格为准进行结算", ShadowToast.getTextOfLatestToast());
        assertEquals("3.00", text(root, R.id.pprice_tv));
        assertEquals("人民广场店", text(root, R.id.shopname_tv));
        // Three pager images and six suggestion rows come from the details the server returns for
        // p1.
        assertEquals(3, ((ViewPager) page.findViewById(R.id.vp_product_img)).getAdapter().getCount());
        assertEquals(6, ((ListView) page.findViewById(R.id.lv_like)).getAdapter().getCount());

        View minus = page.findViewById(R.id.home_image_shopeshot);
        View plus = page.findViewById(R.id.home_image_shopeadd);
        // The stepper starts at 1 with minus disabled; plus gives 2 and enables minus, and minus
        // back to 1 disables it again, so the count never drops below 1.
        assertFalse(minus.isEnabled());
        plus.performClick();
        assertEquals("2", text(root, R.id.home_textview_shopetext));
        assertTrue(minus.isEnabled());
        minus.performClick();
        assertEquals("1", text(root, R.id.home_textview_shopetext));
        assertFalse(minus.isEnabled());
    }

    @Test
    public void addToCartNeedsLoginThenPutsTheChosenCount() {
        TestEnv.setUp();
        ProductDetailsActivity page = open(new Intent().putExtra("pid", "p1"));
        // Without a login the cart button must open the login screen and leave the cart empty.
        page.findViewById(R.id.home_ShoppingCart).performClick();
        next(page, LoginMainActivity.class);
        assertTrue(ShoppingCart.getInstance().getShoppinglist().isEmpty());

        TestEnv.login("13800000071");
        // Two plus clicks raise the count from 1 to 3, and after the add the cart's first product
        // line must hold exactly that count while the page finishes.
        page.findViewById(R.id.home_image_shopeadd).performClick();
        page.findViewById(R.id.home_image_shopeadd).performClick();
        page.findViewById(R.id.home_ShoppingCart).performClick();
        assertEquals("添加购物车成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertEquals(3, ShoppingCart.getInstance().getShoppinglist().get(0).getProducts().get(0).getCount());

        // opened again: the cart's count, and the button says it is in the cart
        page = open(new Intent().putExtra("pid", "p1"));
        // Reopening reads the count back from the cart rather than starting at 1, and the cart
        // button is disabled.
        assertEquals("3", text(page.getWindow().getDecorView(), R.id.home_textview_shopetext));
        assertEquals("在购物车中", text(page.getWindow().getDecorView(), R.id.home_ShoppingCart));
        assertFalse(page.findViewById(R.id.home_ShoppingCart).isEnabled());
    }

    @Test
    public void bombPageShowsTheWonRedPacket() {
        TestEnv.setUp();
        TestEnv.login("13800000072");
        Intent bomb = new Intent().putExtra("pid", "p1").putExtra("isbomb", true).putExtra("barcode", "6901234500001");
        // share needs the product: off while its details have not come
        TestEnv.serverUp(false);
        ProductDetailsActivity none = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent(bomb).setClassName("com.telnezo.jms", ProductDetailsActivity.class.getName())).setup().get();
        assertFalse(none.findViewById(R.id.tv_share).isEnabled());
        TestEnv.serverUp(true);
        // open is used once the server is back, so the popup is awaited only after the bomb page's
        // details have loaded.
        ProductDetailsActivity page = open(bomb);
        assertTrue(TestEnv.waitFor(() -> TestEnv.popup() != null, 5000));
        PopupWindow popup = TestEnv.popup();
        assertTrue(popup.isShowing());
        // Both popup texts show the won amount, 1.00.
        assertEquals("￥1.00\n可在“我的红包”中查看", text(popup.getContentView(), R.id.tv_money));
        assertEquals("恭喜抢到1.00元红包\n\n购买此商品下单立减1.00元", text(popup.getContentView(), R.id.tv_knocked));
        // Winning records the product's barcode in HomeInfo, and the same barcode must then appear
        // on one of the user's red packets; getReds is checked for null first because
        // hasBarcodeRed iterates it directly.
        assertTrue(HomeInfo.getInstance().getBarcodes().contains("6901234500001"));
        // the user's red packets are reloaded with the new one
        assertTrue(TestEnv.waitFor(() -> UserInfo.getInstance().getReds() != null && hasBarcodeRed(), 5000));

        // share: WeChat is not installed here
        page.findViewById(R.id.tv_share).performClick();
        assertEquals("没有安装微信，请安装微信后再试", ShadowToast.getTextOfLatestToast());
    }

    /** With shop s1 current (as its shop page makes it), builds the page and waits for its details. */
    static ProductDetailsActivity open(Intent intent) {
        // The shop id and name are set before the activity is built so the page reads s1 as
        // current; the first test's shop-name assertion depends on this name.
        HomeInfo.getInstance().setShopid("s1");
        HomeInfo.getInstance().setShopname("人民广场店");
        // The caller's intent is changed in place to target ProductDetailsActivity, so a reused
        // intent already carries the class.
        intent.setClassName("com.telnezo.jms", ProductDetailsActivity.class.getName());
        ProductDetailsActivity page = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        // p1's product name appearing is the signal that the details request has finished; a page
        // whose details never load fails here.
        assertTrue(TestEnv.waitFor(() -> "可口可乐 330ml".equals(text(page.getWindow().getDecorView(), R.id.pname_tv)), 5000));
        return page;
    }

    /**
     * Linear scan of the user's red packets for the barcode the bomb test used; returns false on
     * an empty list and expects the caller to have checked the list for null.
     */
    static boolean hasBarcodeRed() {
        for (Red red : UserInfo.getInstance().getReds()) {
            if ("6901234500001".equals(red.getBarcode())) {
                return true;
            }
        }
        return false;
    }
}
