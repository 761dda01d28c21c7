/*
 * Tests two list adapters outside any activity by calling getView directly with a null convertView
 * and parent. BankCardAdapter rows are checked for their card text, for the check icon picked by
 * each card's check flag, and for the listener call made when the icon is tapped. PoiListAdapter
 * rows are checked for name and address, and a null list must give a count of zero. card builds
 * cards from JSON with Gson, and checkIcon reads, through the drawable's Robolectric shadow, the
 * resource id the row's icon was created from.
 */
package com.telnezo.jms.me;

import static com.telnezo.jms.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.Gson;
import com.telnezo.jms.R;
import com.telnezo.jms.adapter.BankCardAdapter;
import com.telnezo.jms.adapter.OnStatusClickListener;
import com.telnezo.jms.adapter.PoiListAdapter;
import com.telnezo.jms.model.UnitReservationNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Bank-card rows (check icon, tap callback) and POI rows. */
@RunWith(RobolectricTestRunner.class)
public class MeAdaptersTest {

    @Test
    public void bankCardRowsShowTheirCheckStateAndReportTaps() {
        UnitReservationNumber.Bind icbc = card("工商银行", "1234", true);
        UnitReservationNumber.Bind cmb = card("招商银行", "5678", false);
        BankCardAdapter adapter = new BankCardAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(icbc, cmb));
        final List<Object> taps = new ArrayList<Object>();
        // The listener records card and position for every tap, in that order, so one tap must
        // leave exactly two entries.
        adapter.setStatusClickListener(new OnStatusClickListener() {
            @Override
            public void onStatusClick(UnitReservationNumber.Bind bankCard, int position) {
                taps.add(bankCard);
                taps.add(position);
            }
        });
        View row0 = adapter.getView(0, null, null);
        View row1 = adapter.getView(1, null, null);
        assertEquals("(1234)", text(row0, R.id.tv_cardnumber));
        assertEquals("招商银行", text(row1, R.id.tv_name));
        // icbc has check true and cmb has check false, so the rows show the selected and the
        // unchecked drawable respectively.
        assertEquals(R.drawable.reservation_select, checkIcon(row0));
        assertEquals(R.drawable.reservation_uncheck, checkIcon(row1));

        // Tapping row 1's icon must report the very cmb object passed in, together with position
        // 1.
        row1.findViewById(R.id.iv_check).performClick();
        assertEquals(2, taps.size());
        assertSame(cmb, taps.get(0));
        assertEquals(1, taps.get(1));
    }

    @Test
    public void poiRowsShowNameAndAddress() {
        PoiInfo poi = new PoiInfo();
        poi.name = "人民广场";
        poi.address = "上海市黄浦区人民大道120号";
        PoiListAdapter adapter = new PoiListAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(poi));
        View row = adapter.getView(0, null, null);
        assertEquals("人民广场", text(row, R.id.tv_address_name));
        assertEquals("上海市黄浦区人民大道120号", text(row, R.id.tv_address_detail));
        // A null list gives a count of 0 rather than failing.
        assertEquals(0, new PoiListAdapter(RuntimeEnvironment.getApplication(), null).getCount());
    }

    /**
     * The values are concatenated into JSON text. check is written unquoted, so it parses as a
     * JSON boolean.
     */
    static UnitReservationNumber.Bind card(String bank, String lastFour, boolean check) {
        return new Gson().fromJson("{\"bankname\": \"" + bank + "\", \"lastFourCardid\": \"" + lastFour
                + "\", \"check\": " + check + "}", UnitReservationNumber.Bind.class);
    }

    /**
     * getCreatedFromResId gives the drawable resource the icon was loaded from, so rows are
     * compared by resource id and not by pixels.
     */
    static int checkIcon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_check)).getDrawable()).getCreatedFromResId();
    }
}
