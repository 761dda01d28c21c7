package com.telnezo.jms.home;

import static org.junit.Assert.assertTrue;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnezo.jms.R;
import com.telnezo.jms.TestEnv;
import com.telnezo.jms.activity.MainActivity;
import com.telnezo.jms.adapter.ShopListAdapter2;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The home tab as a user sees it: MainActivity's tab 0 and the rows of its shop list. */
final class Home {

    final MainActivity main;

    Home() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    RecyclerView list() {
        return main.pageFragment.lv_newshop.getRefreshableView();
    }

    ShopListAdapter2 adapter() {
        return (ShopListAdapter2) list().getAdapter();
    }

    /** Waits until the list shows a (new) adapter. */
    Home loaded(ShopListAdapter2 old) {
        assertTrue(TestEnv.waitFor(() -> adapter() != null && adapter() != old, 5000));
        return this;
    }

    /** The row at position bound as the list binds it. */
    View row(int position) {
        RecyclerView.ViewHolder holder = adapter().onCreateViewHolder(list(), adapter().getItemViewType(position));
        adapter().onBindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Text of view id in the row (or of the row itself when it is a TextView). */
    String text(int position, int id) {
        View row = row(position);
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        if (id == 0) {
            return ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString();
        }
        return TestEnv.text(row, id);
    }

    /** The shop names in list order. */
    List<String> shops() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter().getItemCount(); i++) {
            if (adapter().getItemViewType(i) == 1) {
                names.add(text(i, R.id.text_shop_name).replace("示例超市(", "").replace(")", ""));
            }
        }
        return names;
    }

    String address() {
        return ((TextView) main.findViewById(R.id.tv_address)).getText().toString();
    }

    /** Scrolls the list to its end and drags it up gradually, as a finger does. */
    void pullUp() {
        list().scrollToPosition(adapter().getItemCount() - 1);
        TestEnv.waitFor(() -> false, 100);
        TestEnv.pullUp(main.pageFragment.lv_newshop);
    }
}
