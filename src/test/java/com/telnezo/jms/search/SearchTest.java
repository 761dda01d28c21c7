/*
 * Exercises the shop search screen, entered from shop s1's page through its search icon or brand
 * entry, against the server TestEnv provides. openSearch resets the environment, builds the shop
 * page and returns the search activity the chosen entry starts; type, enter and pullUp then play
 * user input into the et_home field and the pull-to-refresh list. Result lists are RecyclerViews
 * whose adapter count includes a trailing footer row, and assertions wait on that count or on the
 * footer text because results arrive asynchronously. A cart add made from a brand row is checked
 * through the ShoppingCart singleton.
 */
package com.telnezo.jms.search;

import static com.telnezo.jms.TestEnv.footer;
import static com.telnezo.jms.TestEnv.idle;
import static com.telnezo.jms.TestEnv.next;
import static com.telnezo.jms.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.telnezo.jms.R;
import com.telnezo.jms.TestEnv;
import com.telnezo.jms.activity.CategoryThreeActivity;
import com.telnezo.jms.activity.HomePagerShop;
import com.telnezo.jms.activity.NewSearchShopActivity;
import com.telnezo.jms.activity.ProductDetailsActivity;
import com.telnezo.jms.model.HomeInfo;
import com.telnezo.jms.model.ShoppingCart;
import com.telnezo.jms.view.LineWrapLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The shop page's search — hot keywords, product search with pages, brand search, the character filter. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends TestEnv {

    @Test
    public void hotKeywordsAndProductSearchWithPages() {
        NewSearchShopActivity search = openSearch(R.id.iv_shop_search);
        LineWrapLayout hot = (LineWrapLayout) search.findViewById(R.id.sortquickindex_line_wrap);
        // Hot keywords load after the screen opens, so the test waits for the wrap layout to gain
        // children before reading the first.
        assertTrue(TestEnv.waitFor(() -> hot.getChildCount() > 0, 5000));
        assertEquals("可乐", ((TextView) hot.getChildAt(0)).getText().toString());

        // a hot keyword searches: five products, best selling first, then the footer row
        hot.getChildAt(0).performClick();
        RecyclerView grid = (RecyclerView) search.findViewById(android.R.id.list);
        // Six items are five products and the footer; the history block must be hidden once
        // results show.
        assertTrue(TestEnv.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6, 5000));
        assertEquals(View.GONE, search.findViewById(R.id.ll_history).getVisibility());
        // The short idle lets the RecyclerView lay out and bind its children, without which
        // getChildAt(0) can return null.
        idle(100);
        assertEquals("可口可乐 330ml", text(grid.getChildAt(0), R.id.tv_product_name));

        // a typed search sent by the enter key: a full first page, pull-ups add the next page, then the end
        type(search, "0");
        enter(search);
        // Eleven items mean ten products plus the footer; the first pull-up grows that to sixteen,
        // and the second finds nothing further, so the footer switches to its end text.
        assertTrue(TestEnv.waitFor(() -> grid.getAdapter().getItemCount() == 11, 5000));
        pullUp(search.findViewById(R.id.lv_product), grid);
        assertTrue(TestEnv.waitFor(() -> grid.getAdapter().getItemCount() == 16, 5000));
        pullUp(search.findViewById(R.id.lv_product), grid);
        assertTrue(TestEnv.waitFor(() -> "没有更多数据".equals(footer(grid)), 5000));

        // a cell opens the product page with its id and the price shown
        grid.scrollToPosition(0);
        // After scrolling back, the idle lets the first product become a laid-out child again
        // before it is clicked.
        idle(100);
        grid.getChildAt(0).performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The started intent carries the cell's price as the int extra pprice, 200 for this first
        // product; -1 is only the default if the extra were absent.
        assertEquals(200, details.getIntExtra("pprice", -1));

        type(search, "咖啡"); // nothing found: the earlier products go, and pulling with them
        enter(search);
        assertTrue(TestEnv.waitFor(() -> "没有找到相关商品".equals(ShadowToast.getTextOfLatestToast()), 5000));
        idle(100);
        // After an empty result the grid has no children and pulling is turned off, so an old
        // result set cannot be extended.
        assertEquals(0, grid.getChildCount());
        assertEquals(Mode.DISABLED, ((PullToRefreshBase<?>) search.findViewById(R.id.lv_product)).getMode());
    }

    @Test
    public void brandEntrySearchesBrandsAndMoreOpensTheBrandPage() {
        NewSearchShopActivity search = openSearch(R.id.tv_shop_brand);
        TestEnv.login("13800000061");
        // The brand entry switches the same search field to brand mode, which its hint shows.
        assertEquals("搜索品牌", ((EditText) search.findViewById(R.id.et_home)).getHint().toString());
        type(search, "康师傅");
        enter(search);
        RecyclerView list = (RecyclerView) search.findViewById(android.R.id.list);
        // One adapter item is one brand row; the row lays its products out in the ll_left group,
        // and the first cell's cart button is clicked twice.
        assertTrue(TestEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 5000));
        idle(100);
        View row = list.getChildAt(0);
        assertEquals("康师傅", text(row, R.id.tv_brand_name));
        View cell = ((ViewGroup) row.findViewById(R.id.ll_left)).getChildAt(0);
        cell.findViewById(R.id.ll_cart).performClick();
        cell.findViewById(R.id.ll_cart).performClick();
        assertEquals("2", text(cell, R.id.tv_product_count));
        // Two clicks give a count of 2 both on the cell and in the cart's first line, so the cell
        // adds to the cart directly rather than opening a product page.
        assertEquals(2, ShoppingCart.getInstance().getShoppinglist().get(0).getProducts().get(0).getCount());

        // six products or more: "more" opens the brand's products with paging
        View more = row.findViewById(R.id.tv_brand_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        // The more link must start CategoryThreeActivity, titled with the brand name.
        more.performClick();
        CategoryThreeActivity brand = next(search, CategoryThreeActivity.class);
        assertEquals("康师傅", text(brand.getWindow().getDecorView(), R.id.tv_head_title));
        RecyclerView grid = (RecyclerView) brand.findViewById(android.R.id.list);
        // Seven items are six products plus the footer; one pull-up reaches the end text.
        assertTrue(TestEnv.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 7, 5000));
        pullUp(brand.findViewById(R.id.rv_brand_product), grid);
        assertTrue(TestEnv.waitFor(() -> "没有更多数据".equals(footer(grid)), 5000));

        // The search activity stays usable after the brand page was started, so the same field
        // runs the next query.
        type(search, "咖啡"); // nothing found: the earlier brands go
        enter(search);
        assertTrue(TestEnv.waitFor(() -> "没有找到相关品牌".equals(ShadowToast.getTextOfLatestToast()), 5000));
        idle(100);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void refusesCharactersOutsideThePattern() {
        NewSearchShopActivity search = openSearch(R.id.iv_shop_search);
        type(search, "可乐");
        // Typing the plain value first gives the filter an accepted value to return to; the plus
        // sign is refused with a toast and the field reverts to it.
        type(search, "可乐+");
        assertEquals("不支持该字符", ShadowToast.getTextOfLatestToast());
        assertEquals("可乐", ((EditText) search.findViewById(R.id.et_home)).getText().toString());
    }

    /** Opens shop s1's page and its search icon or brand entry, as a user does. */
    static NewSearchShopActivity openSearch(int entry) {
        // Each call begins with TestEnv.setUp, so a test using openSearch needs no setup of its
        // own.
        TestEnv.setUp();
        Intent intent = new Intent().setClassName("com.telnezo.jms", HomePagerShop.class.getName())
                .putExtra("shopid", "s1").putExtra("shopname", "人民广场店");
        HomePagerShop shop = Robolectric.buildActivity(HomePagerShop.class, intent).setup().get();
        // The shop page makes s1 current asynchronously; the wait ensures HomeInfo holds it before
        // the search opens.
        assertTrue(TestEnv.waitFor(() -> "s1".equals(HomeInfo.getInstance().getShopid()), 5000));
        shop.findViewById(entry).performClick();
        // The entry's click must start NewSearchShopActivity, which next hands back for the test
        // to drive.
        return next(shop, NewSearchShopActivity.class);
    }

    static void type(Activity activity, String text) {
        EditText field = (EditText) activity.findViewById(R.id.et_home);
        field.setText(text);
        // setText replaces the whole value, which is what the character filter reacts to; the
        // cursor is then put at the end as after typing.
        field.setSelection(field.getText().length());
    }

    /** The enter key in the focused search field. */
    static void enter(Activity activity) {
        EditText field = (EditText) activity.findViewById(R.id.et_home);
        // The shadow's focus is set to the field so the activity reports it as focused, as when a
        // user presses enter while typing; only the key-down event is sent.
        shadowOf(activity).setCurrentFocus(field);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Scrolls the list to its end and drags gradually upward over the view (a pull-up). */
    static void pullUp(View view, RecyclerView list) {
        // The last position includes the footer row, so the list rests at its very end before the
        // drag, and the idle lets that scroll settle.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(100);
        // The drag goes to the pull-to-refresh wrapper passed in, not to the RecyclerView inside
        // it.
        TestEnv.pullUp(view);
    }
}

