package com.telnezo.jms.cart;

import static com.telnezo.jms.TestEnv.idle;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnezo.jms.R;
import com.telnezo.jms.TestEnv;
import com.telnezo.jms.activity.MainActivity;
import com.telnezo.jms.common.AppDataManager;
import com.telnezo.jms.common.PrefsHelper;
import com.telnezo.jms.fragment.ShopingFragment;
import com.telnezo.jms.model.HomeInfo;
import com.telnezo.jms.model.Product;
import com.telnezo.jms.model.ShoppingCart;
import com.telnezo.jms.model.UserInfo;

/** The cart tests' common steps: a returning user, the main screen's cart tab, goods from the stand-in. */
public final class CartEnv {

    private CartEnv() {
    }

    /** Logged in, a saved default address near s1 (stand-in state), s1 remembered; loaded as IndextActivity does. */
    public static void returningUser(String phone) {
        storedUser(phone);
        AppDataManager.loadUserInfo();
        AppDataManager.loadShopInfo();
        AppDataManager.loadHomeInfo();
        assertTrue(TestEnv.waitFor(() -> UserInfo.getInstance().getDefaultAddress() != null
                && HomeInfo.getInstance().getStartmoney() == 2000, 5000));
    }

    /** Logged in, a saved default address near s1 (stand-in state), s1 remembered. */
    public static void storedUser(String phone) {
        TestEnv.login(phone);
        JsonObject address = new JsonParser().parse("{addressid:'a1',name:'张三',mobile:'" + phone
                + "',addr:'人民大道200号',city:'上海市',province:'上海市',dist:'黄浦区',type:1,"
                + "gps:{latitude:31.2304,longitude:121.4737}}").getAsJsonObject();
        TestEnv.server().user(phone).addresses.add(address);
        PrefsHelper.put("shopid", "s1");
    }

    public static ShopingFragment cart(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ShopingFragment) {
                return (ShopingFragment) fragment;
            }
        }
        throw new AssertionError("no cart tab");
    }

    /** A page of the orders tab (OrderAgoingFragment or OrderFinishFragment). */
    public static Fragment orderPage(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getOrderFragement().getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list inside a page's pull-to-refresh view. */
    public static RecyclerView list(View page, int id) {
        return (RecyclerView) page.findViewById(id).findViewById(android.R.id.list);
    }

    /** Puts count of the stand-in's product into the cart as the product screens do. */
    public static void add(MainActivity main, String pid, int count) {
        Product product = new Gson().fromJson(TestEnv.server().product(pid), Product.class);
        product.setCount(count);
        assertTrue(ShoppingCart.getInstance().addProduct(main, product, false));
        idle(50);
    }

    /** The laid-out row of the cart list at the adapter position. */
    public static View row(MainActivity main, int position) {
        RecyclerView list = (RecyclerView) cart(main).getView().findViewById(R.id.observableRecyclerView2)
                .findViewById(android.R.id.list);
        idle(50);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
