package com.telnezo.jms.cart;

import static com.telnezo.jms.cart.CartEnv.idle;
import static com.telnezo.jms.cart.CartEnv.row;
import static com.telnezo.jms.cart.CartEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.telnezo.jms.R;
import com.telnezo.jms.TestEnv;
import com.telnezo.jms.activity.MainActivity;
import com.telnezo.jms.activity.ShoppingOrdersActivity;
import com.telnezo.jms.common.ApiClient;
import com.telnezo.jms.model.Login;
import com.telnezo.jms.model.Product;
import com.telnezo.jms.model.ShoppingCart;
import com.telnezo.jms.model.UserInfo;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.http.HttpCallBack;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J8: the cart tab — totals, coupon hint, freight, barcode discount, +/−, delete, start money, placing the order. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    private static final String PHONE = "13800000081";

    /** A returning user who got the single-product red packet of p1 (1.00 off), on the cart tab. */
    private MainActivity start() {
        TestEnv.setUp();
        CartEnv.returningUser(PHONE);
        final boolean[] done = {false};
        ApiClient.getInstance().requestKnockRed("s1", "6901234500001", new HttpCallBack() {
            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        assertTrue(TestEnv.waitFor(() -> done[0], 5000));
        MainActivity main = CartEnv.openCart();
        // the login spreads: the cart loads the server's cart, the red packets and the shop's rules
        EventBus.getDefault().post(new Login());
        assertTrue(TestEnv.waitFor(() -> UserInfo.getInstance().getReds().size() == 3, 5000));
        idle(100);
        return main;
    }

    @Test
    public void cartTotalsChangesAndOrder() {
        MainActivity main = start();
        CartEnv.add(main, "p1", 2);
        CartEnv.add(main, "p15", 1);
        View cart = CartEnv.cart(main).getView();
        // goods 2×3.00 + 11.50 = 17.50, freight 5.00 (free from 50.00), p1's packet −1.00 once
        View header = row(main, 0);
        assertEquals("张三", text(header, R.id.tv_name));
        assertEquals("上海市黄浦区人民大道200号", text(header, R.id.tv_status));
        assertEquals("在线支付满30.00元减5.00元,差12.50元可享受此优惠", text(header, R.id.tv_note));
        View footer = row(main, 3);
        assertEquals("￥17.50", text(footer, R.id.amount_text));
        assertEquals("￥5.00", text(footer, R.id.freight_text));
        assertEquals("-￥1.00", text(footer, R.id.favourable_text));
        assertEquals("￥21.50", text(cart, R.id.cart_price));
        // below the start money 20.00 the order button shows the gap
        assertEquals("还差￥2.50", text(cart, R.id.bt_buy));
        assertFalse(cart.findViewById(R.id.bt_buy).isEnabled());

        // + on p1: 3 × 3.00, the start money is reached
        row(main, 1).findViewById(R.id.iv_item_1).performClick();
        idle(100);
        assertEquals("3", text(row(main, 1), R.id.tv_subtitle));
        assertEquals("￥24.50", text(cart, R.id.cart_price));
        assertEquals("下单", text(cart, R.id.bt_buy));
        assertTrue(cart.findViewById(R.id.bt_buy).isEnabled());
        // − on p15 (count 1) asks to delete it; yes removes it
        row(main, 2).findViewById(R.id.iv_item_2).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        idle(100);
        assertEquals(1, ShoppingCart.getInstance().getShoppinglist().get(0).getProducts().size());
        assertEquals("￥9.00", text(row(main, 2), R.id.amount_text));
        assertEquals("还差￥11.00", text(cart, R.id.bt_buy));
        // a long press deletes too: the cart is empty
        row(main, 1).performLongClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        idle(100);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.rl_no_shoping).getVisibility());

        // an order of 3 × p1 + p15 = 20.50 is answered 1: the order screen, the cart cleared, the orders tab
        CartEnv.add(main, "p1", 3);
        CartEnv.add(main, "p15", 1);
        idle(100);
        cart.findViewById(R.id.bt_buy).performClick();
        assertTrue(TestEnv.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 5000));
        Intent placed = shadowOf(main).getNextStartedActivity();
        assertEquals(ShoppingOrdersActivity.class.getName(), placed.getComponent().getClassName());
        assertEquals(2050, placed.getIntExtra("total", 0));
        assertEquals(500, placed.getIntExtra("fee", 0));
        assertEquals("[6901234500001]", String.valueOf(placed.getStringArrayListExtra("barcode")));
        assertEquals(1, TestEnv.server().user(PHONE).orders.stream().filter(o -> o.get("statecode").getAsInt() == 1).count());
        idle(600);
        assertTrue(ShoppingCart.getInstance().getShoppinglist().isEmpty());
        assertEquals(2, main.getViewPager().getCurrentItem());
    }

    @Test
    public void stalePriceIsSynced() {
        MainActivity main = start();
        CartEnv.add(main, "p1", 3);
        CartEnv.add(main, "p15", 1);
        TestEnv.server().product("p15").addProperty("pprice", 1250);
        CartEnv.cart(main).getView().findViewById(R.id.bt_buy).performClick();
        assertTrue(TestEnv.waitFor(() -> "商品价格有变动，请确认后重新下单".equals(ShadowToast.getTextOfLatestToast()), 5000));
        idle(100);
        Product p15 = ShoppingCart.getInstance().getShoppinglist().get(0).getProducts().get(1);
        assertEquals(1250, p15.getPprice());
        assertEquals("￥21.50", text(row(main, 3), R.id.amount_text));
        assertTrue(shadowOf(main).peekNextStartedActivity() == null);
    }

    private static void clickDialog(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        idle(50);
    }
}
