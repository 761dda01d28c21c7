/*
 * Drives LoginPhoneActivity against the SMS codes and users the server keeps, with open caching
 * the screen's four views into fields the helpers share. submit types a code, taps login and waits
 * until the latest dialog is no longer showing, so assertions run after the request answers. The
 * first test checks that a wrong code keeps the user logged out and a right one stores userid and
 * token, sets the logged-in flag, posts a Login event and opens MainActivity; the second checks
 * when the send and login buttons enable and the countdown on the send button.
 */
package com.telnezo.jms.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.telnezo.jms.R;
import com.telnezo.jms.TestEnv;
import com.telnezo.jms.activity.*;
import com.telnezo.jms.common.PrefsHelper;
import com.telnezo.jms.model.Login;
import com.telnezo.jms.model.UserInfo;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Phone login against the stand-in; the 11-digit and 6-digit enabling rules, the 60 s countdown. */
@RunWith(RobolectricTestRunner.class)
public class LoginPhoneTest extends TestEnv {

    /**
     * EventBus calls onEvent for each posted Login; the list keeps them in posting order so the
     * test reads the first.
     */
    public static class Logins {
        final List<Login> posted = new ArrayList<>();
        public void onEvent(Login login) { posted.add(login); }
    }

    private LoginPhoneActivity screen;
    private TextView phone, code, send, login;

    /**
     * Must run before submit or any field access, since the four views stay null until assigned
     * here.
     */
    private void open(LoginPhoneActivity activity) {
        screen = activity;
        phone = (TextView) activity.findViewById(R.id.login_account);
        code = (TextView) activity.findViewById(R.id.login_input);
        send = (TextView) activity.findViewById(R.id.login_Verificationcode);
        login = (TextView) activity.findViewById(R.id.tv_login);
    }

    /** Types the code, taps 登录, waits for the loading dialog to close. */
    private void submit(String text) {
        code.setText(text);
        login.performClick();
        // Passes once the loading dialog the click raised has closed.
        assertTrue(TestEnv.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
    }

    @Test
    public void wrongThenRightCodeLogsIn() {
        TestEnv.setUp();
        LoginMainActivity entry = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        entry.findViewById(R.id.rl_phone_login).performClick();
        assertEquals(LoginPhoneActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        open(Robolectric.buildActivity(LoginPhoneActivity.class).setup().get());
        Logins logins = new Logins();
        // Registered before sending so the Login event posted by a successful login is captured.
        EventBus.getDefault().register(logins);

        String number = "13800000031";
        phone.setText(number);
        send.performClick();
        // The code is read only after the server records one for the number, which happens
        // asynchronously after the send tap.
        assertTrue(TestEnv.waitFor(() -> TestEnv.server().smsCode(number) != null, 5000));
        String right = TestEnv.server().smsCode(number);
        // Picks a six-digit code sure to differ from the right one: 111111 if the right code is
        // 000000, otherwise 000000.
        submit("000000".equals(right) ? "111111" : "000000");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code stores no userid, yet the phone number is already saved and the screen
        // stays open.
        assertEquals("", PrefsHelper.get("userid", ""));
        assertEquals(number, PrefsHelper.get("phonenumber", ""));
        assertNull(shadowOf(screen).getNextStartedActivity());

        submit(right);
        assertEquals(TestEnv.server().user(number).userid, PrefsHelper.get("userid", ""));
        assertEquals(TestEnv.server().user(number).token, PrefsHelper.get("token", ""));
        assertTrue(UserInfo.getInstance().isIslogin());
        // The posted event carries the same userid that was just stored.
        assertEquals(PrefsHelper.get("userid", ""), logins.posted.get(0).getUserid());
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void codeButtonNeeds11DigitsLoginNeeds6AndCountdownRuns60s() {
        TestEnv.setUp();
        open(Robolectric.buildActivity(LoginPhoneActivity.class).setup().get());
        assertFalse(send.isEnabled());
        // Ten digits keep send disabled and eleven enable it; the code field needs six digits to
        // enable login, and five keep it disabled.
        phone.setText("1380000003");
        assertFalse(send.isEnabled());
        phone.setText("13800000032");
        assertTrue(send.isEnabled());
        code.setText("12345");
        assertFalse(login.isEnabled());
        code.setText("123456");
        assertTrue(login.isEnabled());

        send.performClick();
        // Each pass checks the label for the seconds left, then advances one second, so 60 passes
        // end the countdown; afterwards the button is usable again, and five more idle seconds
        // show it does not restart.
        for (int left = 60; left > 0; left--) { // one tick a second
            assertEquals(left + "秒后重发", send.getText().toString());
            assertFalse(send.isClickable());
            TestEnv.idle(1000);
        }
        assertEquals("重新获取验证码", send.getText().toString());
        assertTrue(send.isEnabled() && send.isClickable());
        TestEnv.idle(5000);
        assertEquals("重新获取验证码", send.getText().toString());
    }
}
