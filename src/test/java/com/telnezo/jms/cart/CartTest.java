/*
 * Runs the cart tab end to end on Robolectric against TestEnv's server. start() brings a returning
 * user to the cart holding one red packet from requestKnockRed; the tests then add products and
 * read list rows (0 header, then products, then footer) and the bottom bar. Money is in cents and
 * shown as ￥ with two decimals, so 2050 is ￥20.50. Ordering is checked for each answer the client
 * handles: success opens ShoppingOrdersActivity and clears the cart, a changed price is refreshed,
 * and the off-sale, fee and start-money answers each toast and update state before the next try.
 * Cart, user and shop rules live in singletons, and each test begins with TestEnv.setUp.
 */
package com.telnezo.jms.cart;

import static com.telnezo.jms.TestEnv.idle;
import static com.telnezo.jms.TestEnv.text;
import static com.telnezo.jms.cart.CartEnv.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnezo.jms.R;
import com.telnezo.jms.TestEnv;
import com.telnezo.jms.activity.IndextActivity;
import com.telnezo.jms.activity.MainActivity;
import com.telnezo.jms.activity.ShoppingOrdersActivity;
import com.telnezo.jms.common.ApiClient;
import com.telnezo.jms.fragment.OrderAgoingFragment;
import com.telnezo.jms.model.HomeInfo;
import com.telnezo.jms.model.Login;
import com.telnezo.jms.model.Product;
import com.telnezo.jms.model.ShoppingCart;
import com.telnezo.jms.model.UserInfo;
import com.telnezo.jms.view.CommentDialog;
import com.viewpagerindicator.HomeTabPageIndicator;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.http.HttpCallBack;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart tab — totals, coupon hint, freight, barcode discount, +/−, delete, start money, placing the order. */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends TestEnv {

    /**
     * Accounts are kept by phone on the server, so the kept-cart test uses its own number; its
     * stored cart and orders stay apart from the other tests'.
     */
    private static final String PHONE = "13800000081";
    private static final String KEPT = "13800000082";

    /** A returning user who got the single-product red packet of p1 (1.00 off), on the cart tab. */
    private MainActivity start() {
        TestEnv.setUp();
        CartEnv.returningUser(PHONE);
        // A one-element array lets the anonymous callback set a flag that the waitFor lambda
        // reads.
        final boolean[] done = {false};
        // Collects the red packet for this barcode at shop s1; the checks below expect it to give
        // 1.00 off p1.
        ApiClient.getInstance().requestKnockRed("s1", "6901234500001", new HttpCallBack() {
            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        assertTrue(TestEnv.waitFor(() -> done[0], 5000));
        MainActivity main = TestEnv.openTab(1);
        // the login spreads: the cart loads the server's cart, the red packets and the shop's rules (fee 5.00 again)
        HomeInfo.getInstance().setFee(0);
        EventBus.getDefault().post(new Login());
        RecyclerView list = (RecyclerView) CartEnv.cart(main).getView().findViewById(android.R.id.list);
        // Ready only when three red packets are loaded, the cart list has its adapter and the fee
        // is back to 500.
        assertTrue(TestEnv.waitFor(() -> UserInfo.getInstance().getReds().size() == 3 && list.getAdapter() != null
                && HomeInfo.getInstance().getFee() == 500, 5000));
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
        // No coupon is reached yet; the gap is 30.00 − 17.50 = 12.50.
        assertEquals("在线支付满30.00元减5.00元,差12.50元可享受此优惠", text(header, R.id.tv_note));
        // The footer is row 3: header 0, p1 row 1, p15 row 2.
        View footer = row(main, 3);
        assertEquals("￥17.50", text(footer, R.id.amount_text));
        assertEquals("￥5.00", text(footer, R.id.freight_text));
        assertEquals("-￥1.00", text(footer, R.id.favourable_text));
        // 17.50 goods + 5.00 freight − 1.00 packet = 21.50.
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
        // With p15 gone the footer moves up to row 2; goods 9.00 leave a gap of 20.00 − 9.00 =
        // 11.00.
        assertEquals("￥9.00", text(row(main, 2), R.id.amount_text));
        assertEquals("还差￥11.00", text(cart, R.id.bt_buy));
        // a long press deletes too: the cart is empty
        row(main, 1).performLongClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        idle(100);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.rl_no_shoping).getVisibility());

        // an order of 3 × p1 + p15 = 20.50, with a comment, is answered 1: the order screen, the cart cleared, the orders tab
        CartEnv.add(main, "p1", 3);
        CartEnv.add(main, "p15", 1);
        cart.findViewById(R.id.bt_preview).performClick();
        // bt_preview opens the comment dialog, taken here as the latest shown dialog.
        CommentDialog comment = (CommentDialog) ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.et_comment)).setText("不要辣");
        comment.findViewById(R.id.tv_comment_confirm).performClick();
        assertEquals("不要辣", ShoppingCart.getInstance().getComment());
        idle(100);
        assertEquals("￥24.50", text(cart, R.id.cart_price)); // 20.50 + 5.00 − 1.00, the order's total
        cart.findViewById(R.id.bt_buy).performClick();
        // Placing the order is asynchronous, so the test waits for the next activity to start.
        assertTrue(TestEnv.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 5000));
        Intent placed = shadowOf(main).getNextStartedActivity();
        assertEquals(ShoppingOrdersActivity.class.getName(), placed.getComponent().getClassName());
        // The intent carries the goods total and the fee separately, plus the barcode whose packet
        // applied.
        assertEquals(2050, placed.getIntExtra("total", 0));
        assertEquals(500, placed.getIntExtra("fee", 0));
        assertEquals("[6901234500001]", String.valueOf(placed.getStringArrayListExtra("barcode")));
        // The order screen is built from the same intent to check how it shows the fee and the
        // opening hours.
        View screen = Robolectric.buildActivity(ShoppingOrdersActivity.class, placed).setup().get().getWindow().getDecorView();
        assertEquals("配送费：￥5.00", text(screen, R.id.tv_order_fee));
        assertEquals("营业时间：08:00-22:00", text(screen, R.id.tv_runhour));
        assertEquals(1, TestEnv.server().user(PHONE).orders.stream().filter(o -> o.get("statecode").getAsInt() == 1).count());
        // The server's order total is 2050 + 500 − 100 = 2450.
        assertEquals(2450, TestEnv.server().user(PHONE).orders.get(0).get("total").getAsInt());
        // Clearing the cart and switching to the orders tab (page 2) come after a delay, hence the
        // long idle.
        idle(600);
        assertTrue(ShoppingCart.getInstance().getShoppinglist().isEmpty());
        assertEquals(2, main.getViewPager().getCurrentItem());
        RecyclerView ongoing = CartEnv.list(CartEnv.orderPage(main, OrderAgoingFragment.class).getView(), R.id.lv_order);
        assertTrue(TestEnv.waitFor(() -> ongoing.getAdapter().getItemCount() == 1, 5000));
    }

    /** A user whose cart the server keeps starts the app: the badge counts it, the cart tab lists it, 下单 places it. */
    @Test
    public void keptCartLoadsAtStartAndIsOrdered() {
        // Seeds the server's cart: 7 × p1 added locally, uploaded by syncCart, then cleared
        // locally so anything shown later must come from the server.
        TestEnv.setUp();
        CartEnv.storedUser(KEPT);
        HomeInfo.getInstance().setShopid("s1");
        Product cola = new Gson().fromJson(TestEnv.server().product("p1"), Product.class);
        cola.setCount(7);
        ShoppingCart.getInstance().addProduct(RuntimeEnvironment.getApplication(), cola, false);
        ApiClient.getInstance().syncCart();
        assertTrue(TestEnv.waitFor(() -> TestEnv.server().user(KEPT).cart != null, 5000));
        ShoppingCart.getInstance().clear();

        // the start: up to date, guide seen; the cart arrives during IndextActivity's delay
        TestEnv.server().seed().getAsJsonObject("version").addProperty("latest", "1.0");
        RuntimeEnvironment.getApplication().getSharedPreferences("phone", Context.MODE_PRIVATE).edit().putBoolean("firststart", false).commit();
        IndextActivity start = Robolectric.buildActivity(IndextActivity.class).setup().get();
        // Cart, default address and start money must all arrive while IndextActivity waits;
        // idle(3000) then lets it move on to MainActivity.
        assertTrue(TestEnv.waitFor(() -> !ShoppingCart.getInstance().getShoppinglist().isEmpty()
                && UserInfo.getInstance().getDefaultAddress() != null && HomeInfo.getInstance().getStartmoney() == 2000, 5000));
        idle(3000);
        MainActivity main = TestEnv.next(start, MainActivity.class);
        TextView badge = ((HomeTabPageIndicator) main.findViewById(R.id.id_indicator)).getTipView("shopping");
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge reads 1 while the product's count is 7.
        assertEquals("1", badge.getText().toString());
        main.getViewPager().setCurrentItem(1, false);
        idle(100);
        assertEquals("7", text(row(main, 1), R.id.tv_subtitle));
        // Goods 7 × 3.00 = 21.00; without a red packet the price is 21.00 + 5.00 = 26.00.
        assertEquals("￥21.00", text(row(main, 2), R.id.amount_text));
        View cart = CartEnv.cart(main).getView();
        assertEquals("￥26.00", text(cart, R.id.cart_price));
        cart.findViewById(R.id.bt_buy).performClick();
        assertTrue(TestEnv.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 5000));
        Intent placed = shadowOf(main).getNextStartedActivity();
        assertEquals(2100, placed.getIntExtra("total", 0));
        // The started screen gets the orderid of the order the server stored.
        assertEquals(placed.getStringExtra("orderid"), TestEnv.server().user(KEPT).orders.get(0).get("orderid").getAsString());
    }

    @Test
    public void stalePriceIsSynced() {
        MainActivity main = start();
        CartEnv.add(main, "p1", 3);
        CartEnv.add(main, "p15", 1);
        // The server price of p15 rises to 12.50 after it was added, so the order attempt is
        // refused with a price-change toast.
        TestEnv.server().product("p15").addProperty("pprice", 1250);
        CartEnv.cart(main).getView().findViewById(R.id.bt_buy).performClick();
        assertTrue(TestEnv.waitFor(() -> "商品价格有变动，请确认后重新下单".equals(ShadowToast.getTextOfLatestToast()), 5000));
        idle(100);
        Product p15 = ShoppingCart.getInstance().getShoppinglist().get(0).getProducts().get(1);
        // The local price is updated from the server: goods are 9.00 + 12.50 = 21.50, and no order
        // screen opens.
        assertEquals(1250, p15.getPprice());
        assertEquals("￥21.50", text(row(main, 3), R.id.amount_text));
        assertTrue(shadowOf(main).peekNextStartedActivity() == null);
    }

    @Test
    public void offSaleFeeAndStartMoneyAnswers() {
        MainActivity main = start();
        CartEnv.add(main, "p1", 2);
        CartEnv.add(main, "p15", 1);
        TextView buy = (TextView) CartEnv.cart(main).getView().findViewById(R.id.bt_buy);
        // the app's shop rules are stale (fee 3.00, start money 5.00) and p15 went off sale
        HomeInfo.getInstance().setFee(300);
        HomeInfo.getInstance().setStartmoney(500);
        TestEnv.server().product("p15").addProperty("isnosale", true);
        // 7: p15 is marked off sale
        order(buy, "部分商品已下架，请重新确认");
        Product p15 = ShoppingCart.getInstance().getShoppinglist().get(0).getProducts().get(1);
        // The off-sale answer flags p15 and sets its count to 0 rather than removing it.
        assertTrue(p15.isIsnosale());
        assertEquals(0, p15.getCount());
        // 101: p15 is left out; the fee and the promotions are updated
        order(buy, "配送费或优惠活动有变动，请重新确认");
        // The next try drops p15 and takes the server's fee 500 and its promotions.
        assertEquals(1, ShoppingCart.getInstance().getShoppinglist().get(0).getProducts().size());
        assertEquals(500, HomeInfo.getInstance().getFee());
        assertEquals(18, HomeInfo.getInstance().getRedactivities().get(0).getType());
        // 21: 6.00 is below the start money 20.00
        order(buy, "未达到起送价20元");
        // Goods 2 × 3.00 = 6.00 are below the start money now reloaded as 2000, leaving a gap of
        // 14.00 and the button disabled.
        assertEquals(2000, HomeInfo.getInstance().getStartmoney());
        assertEquals("还差￥14.00", buy.getText().toString());
        assertFalse(buy.isEnabled());
        assertTrue(shadowOf(main).peekNextStartedActivity() == null);
    }

    private static void order(TextView buy, String answer) {
        // Clearing toasts first means an earlier toast cannot satisfy this wait.
        ShadowToast.reset();
        buy.performClick();
        assertTrue(TestEnv.waitFor(() -> answer.equals(ShadowToast.getTextOfLatestToast()), 5000));
        idle(100);
    }

    private static void clickDialog(int which) {
        // Takes the latest AlertDialog, which is the delete confirmation raised just before.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        idle(50);
    }
}
