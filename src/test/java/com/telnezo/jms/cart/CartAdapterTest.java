/*
 * Builds CartAdapter straight from Gson-parsed shop and red packet JSON, without an activity, and
 * checks four things: its row layout, its section and sticky-header mapping, the coupon hint in
 * the header row, and the barcode discount. start() sets the accepted red packet types "2" and
 * "11" and the listed barcode "b1" on the HomeInfo singleton before each test. Tests that narrow
 * those lists do so only after their first checks, and the next @Before sets them again.
 */
package com.telnezo.jms.cart;

import static com.telnezo.jms.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnezo.jms.R;
import com.telnezo.jms.TestEnv;
import com.telnezo.jms.adapter.CartAdapter;
import com.telnezo.jms.model.HomeInfo;
import com.telnezo.jms.model.Red;
import com.telnezo.jms.model.Shoppinglist;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** CartAdapter's rules as its comments state them: rows and sections, the coupon hint, the barcode discount. */
@RunWith(RobolectricTestRunner.class)
public class CartAdapterTest extends TestEnv {

    /**
     * Gson's fromJson(String) parses leniently, which lets the JSON here use unquoted keys and
     * single quotes.
     */
    private static final Gson GSON = new Gson();

    @Before
    public void start() {
        TestEnv.setUp();
        // Type "2" enables the coupon hint and type "11" the barcode packets; the coupon test
        // removes "2" to hide the hint.
        HomeInfo.getInstance().setRedtype(Arrays.asList("2", "11"));
        HomeInfo.getInstance().setBarcodes(Arrays.asList("b1"));
    }

    /** Shops as JSON: [{shopid, shopname, products:[{pid, pprice, count, sku:{barcode}, discounttag}]}]. */
    private static CartAdapter adapter(String shops, String reds) {
        // The anonymous TypeToken subclass keeps the List<Shoppinglist> element type for Gson at
        // runtime.
        List<Shoppinglist> lists = GSON.fromJson(shops, new TypeToken<List<Shoppinglist>>() {
        }.getType());
        CartAdapter adapter = new CartAdapter(RuntimeEnvironment.getApplication(), lists, null);
        // Red packets are set after construction; an empty array "[]" gives no coupon hint and no
        // barcode discount.
        adapter.setReds(GSON.<List<Red>>fromJson(reds, new TypeToken<List<Red>>() {
        }.getType()));
        return adapter;
    }

    /**
     * Builds n comma-joined product objects priced price cents, each count 1 with barcode 'none'
     * so no barcode packet applies; products(2, 250) gives pids x2500 and x2501, subtotal 500.
     */
    private static String products(int n, int price) {
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < n; i++) {
            json.append(i == 0 ? "" : ",").append("{pid:'x").append(price).append(i).append("',pprice:").append(price)
                    .append(",count:1,sku:{barcode:'none'}}");
        }
        return json.toString();
    }

    @Test
    public void headerProductsAndFooterRows() {
        // shops of 3 and 2 products: header 0, products 1–5 (sections start at 1 and 4), footer 6
        CartAdapter adapter = adapter("[{shopid:'A1',shopname:'甲店',products:[" + products(3, 100) + "]},"
                + "{shopid:'A2',shopname:'乙店',products:[" + products(2, 250) + "]}]", "[]");
        // 1 header + 3 + 2 products + 1 footer = 7 rows.
        assertEquals(7, adapter.getItemCount());
        // View types: 0 header, 1 product, 2 footer.
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(5));
        assertEquals(2, adapter.getItemViewType(6));
        // Shop 1's products start at row 4; an out-of-range section 9 still maps to that last
        // section's start.
        assertEquals(4, adapter.getPositionForSection(1));
        assertEquals(4, adapter.getPositionForSection(9));
        // Rows 1–3 belong to section 0 and rows 4–5 to section 1.
        assertEquals(0, adapter.getSectionForPosition(3));
        assertEquals(1, adapter.getSectionForPosition(5));
        // The header and footer rows carry no sticky header, shown by -1.
        assertEquals(-1, adapter.getHeaderId(0));
        assertEquals(-1, adapter.getHeaderId(6));
        // one sticky header a shop, though both ids begin with A
        assertEquals(adapter.getHeaderId(1), adapter.getHeaderId(3));
        assertNotEquals(adapter.getHeaderId(3), adapter.getHeaderId(4));
        // the sticky header of row 5: its shop and that shop's subtotal
        RecyclerView.ViewHolder header = adapter.onCreateHeaderViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()));
        adapter.onBindHeaderViewHolder(header, 5);
        assertEquals("乙店", text(header.itemView, R.id.tv_other));
        assertEquals("￥5.00", text(header.itemView, R.id.tv_more));
    }

    @Test
    public void couponHintPicksTheClosestCoupons() {
        // Three type-2 coupons, in cents: 30.00 off 5.00, 20.00 off 3.00, 50.00 off 8.00, listed
        // out of order.
        String reds = "[{type:2,fullMoney:3000,money:500},{type:2,fullMoney:2000,money:300},{type:2,fullMoney:5000,money:800}]";
        // At 25.00 the hint shows the highest coupon already reached (20.00) and the next one with
        // its gap, 30.00 − 25.00 = 5.00.
        assertEquals("在线支付满20.00元减3.00元\n在线支付满30.00元减5.00元,差5.00元可享受此优惠", hint(2500, reds));
        // At 60.00 every threshold is met, so only the top coupon shows and there is no gap line.
        assertEquals("在线支付满50.00元减8.00元", hint(6000, reds));
        // At 10.00 none is reached, so only the lowest coupon shows, with gap 20.00 − 10.00 =
        // 10.00.
        assertEquals("在线支付满20.00元减3.00元,差10.00元可享受此优惠", hint(1000, reds));
        // coupons count only while the shop takes red packet type 2
        HomeInfo.getInstance().setRedtype(Arrays.asList("11"));
        // Without type "2" in redtype, the header's coupon area right_layout is GONE.
        assertEquals(View.GONE, header(2500, reds).findViewById(R.id.right_layout).getVisibility());
    }

    private static String hint(int total, String reds) {
        return text(header(total, reds), R.id.tv_note);
    }

    /**
     * One shop with one product of price total and count 1, so the goods total equals total;
     * position 0 binds the header row that holds tv_note.
     */
    private static View header(int total, String reds) {
        CartAdapter adapter = adapter("[{shopid:'A1',shopname:'甲店',products:[{pid:'p',pprice:" + total
                + ",count:1,sku:{barcode:'none'}}]}]", reds);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView;
    }

    @Test
    public void barcodeDiscountLimitedByCount() {
        // A type-11 packet for barcode b1 worth 1.00; the same packet is repeated to test the
        // count limit.
        String red = "{type:11,barcode:'b1',money:100}";
        // two units and three packets for their barcode: two packets apply
        CartAdapter adapter = adapter("[{shopid:'A1',shopname:'甲店',products:[{pid:'p',pprice:300,count:2,sku:{barcode:'b1'}}]}]",
                "[" + red + "," + red + "," + red + "]");
        // Count 2 with three packets: min(2, 3) = 2 packets × 100 = 200, and getBarcodes lists b1
        // once per packet applied.
        assertEquals(200, adapter.computeBarcodeDiscount());
        assertEquals(Arrays.asList("b1", "b1"), adapter.getBarcodes());
        // a product tagged "1" takes none
        adapter = adapter("[{shopid:'A1',shopname:'甲店',products:[{pid:'p',pprice:300,count:2,sku:{barcode:'b1'},"
                + "discounttag:{tagid:'1',name:'一元购',money:'100'}}]}]", "[" + red + "]");
        // A product carrying discounttag tagid '1' takes no barcode packet even though its barcode
        // matches.
        assertEquals(0, adapter.computeBarcodeDiscount());
        // nor a barcode the shop does not list
        HomeInfo.getInstance().setBarcodes(Arrays.asList("b2"));
        // With HomeInfo listing only b2, the b1 product gets no discount.
        adapter = adapter("[{shopid:'A1',shopname:'甲店',products:[{pid:'p',pprice:300,count:2,sku:{barcode:'b1'}}]}]", "[" + red + "]");
        assertEquals(0, adapter.computeBarcodeDiscount());
    }
}
