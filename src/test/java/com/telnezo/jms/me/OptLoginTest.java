/*
 * Tests the sweep-code login screen, which is opened with an OptLogin parsed from the StubServer
 * seed under the key opt. First, a direct ApiClient.optLogin call with a sign the app did not make
 * must get a sign error back. Then choosing the first account logs in and finishes the screen. A
 * second screen on the same, now spent, code is refused with the server's message and stays open.
 * open and choose serve both rounds.
 */
package com.telnezo.jms.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.telnezo.jms.R;
import com.telnezo.jms.TestEnv;
import com.telnezo.jms.activity.OptLoginActivity;
import com.telnezo.jms.common.ApiClient;
import com.telnezo.jms.model.OptLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.http.HttpCallBack;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Choosing an account sends the sweep code; the server's answer is shown. */
@RunWith(RobolectricTestRunner.class)
public class OptLoginTest extends TestEnv {

    @Test
    public void successThenFailureMessage() {
        OptLogin opt = new Gson().fromJson(TestEnv.setUp().seed().get("opt"), OptLogin.class);
        // A one-element array lets the callback, which runs later, pass its answer to the waiting
        // lambda.
        String[] answer = {""}; // a sign not made as the app makes it is refused
        ApiClient.getInstance().optLogin(opt.getSweepCode(), "00", "13900000001", "org1", new HttpCallBack() {
            @Override public void onSuccess(String t) { answer[0] = t; }
        });
        assertTrue(TestEnv.waitFor(() -> answer[0].contains("签名错误"), 5000));
        OptLoginActivity first = open(opt);
        choose(first, 0);
        assertTrue(TestEnv.waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A successful login closes the screen.
        assertTrue(first.isFinishing());

        // the sweep code is spent: a second choice is refused with the server's message
        OptLoginActivity second = open(opt);
        choose(second, 1);
        assertTrue(TestEnv.waitFor(() -> "二维码已失效，请重新扫码".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A refusal leaves the screen open.
        assertFalse(second.isFinishing());
    }

    static OptLoginActivity open(OptLogin opt) {
        Intent intent = new Intent().putExtra("opt", opt);
        return Robolectric.buildActivity(OptLoginActivity.class, intent).setup().get();
    }

    static void choose(OptLoginActivity activity, int position) {
        ListView users = (ListView) activity.findViewById(R.id.lv_user);
        // Both screens list two accounts. The row view comes from the adapter, so performItemClick
        // receives a real view for the chosen position.
        assertEquals(2, users.getAdapter().getCount());
        users.performItemClick(users.getAdapter().getView(position, null, users), position, position);
    }
}
