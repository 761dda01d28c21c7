package com.telnezo.jms.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnezo.jms.R;
import com.telnezo.jms.TestEnv;
import com.telnezo.jms.activity.MainActivity;
import com.telnezo.jms.adapter.ShopListAdapter2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        return ((TextView) row.findViewById(id)).getText().toString();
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

    /** The popup window shown last. */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    String address() {
        return ((TextView) main.findViewById(R.id.tv_address)).getText().toString();
    }

    /** Scrolls the list to its end and drags it up gradually, as a finger does. */
    void pullUp() {
        list().scrollToPosition(adapter().getItemCount() - 1);
        TestEnv.waitFor(() -> false, 100);
        View view = main.pageFragment.lv_newshop;
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y - 400, 0));
    }
}
