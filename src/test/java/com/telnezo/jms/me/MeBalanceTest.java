/*
 * Opens the balance screen through MeTab for a logged-in user and checks the balance text, the
 * first page of ten incomes and a second page loaded by pulling up. Before that, it opens the
 * screen once with the server down, pauses it and posts a CustomerIncome event, so the screen
 * receives the event while paused and before any page has arrived.
 */
package com.telnezo.jms.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telnezo.jms.R;
import com.telnezo.jms.TestEnv;
import com.telnezo.jms.activity.MeBalanceActivity;
import com.telnezo.jms.model.CustomerIncome;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The balance and the income list, its second page by pulling up. */
@RunWith(RobolectricTestRunner.class)
public class MeBalanceTest extends TestEnv {

    @Test
    public void balanceAndTwoPagesOfIncomes() {
        TestEnv.setUp();
        TestEnv.login("13800000013");
        // an income event while the screen is covered, before any page could come
        TestEnv.serverUp(false);
        TestEnv.pause(MeTab.open(MeBalanceActivity.class, R.id.rl_me_balance));
        EventBus.getDefault().post(new CustomerIncome());
        TestEnv.serverUp(true);

        MeBalanceActivity activity = MeTab.open(MeBalanceActivity.class, R.id.rl_me_balance);
        final TextView balance = (TextView) activity.findViewById(R.id.balance_num);
        final RecyclerView list = (RecyclerView) activity.findViewById(android.R.id.list);
        // seed: 12 incomes summing to 32.50, 10 a page, newest first
        assertTrue(TestEnv.waitFor(() -> "32.50元".equals(balance.getText().toString())
                && list.getAdapter() != null && list.getAdapter().getItemCount() == 10, 5000));
        // Measure and layout create the child rows, so getChildAt(0) has a row to read, and the
        // newest income shows first.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("+0.80", TestEnv.text(list.getChildAt(0), R.id.tv_income_money));

        // Scrolling to the tenth row puts the list at its end, so the pull-up asks for page 2 and
        // the count becomes 12.
        list.scrollToPosition(9);
        // The result is ignored: the condition can never hold, so the call only lets time pass
        // before the pull.
        TestEnv.waitFor(() -> false, 200);
        TestEnv.pullUp(activity.findViewById(R.id.customerincome_lv));
        assertTrue(TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 12, 5000));
    }
}
