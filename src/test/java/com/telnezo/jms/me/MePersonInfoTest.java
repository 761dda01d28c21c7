/*
 * Opens the personal info screen through MeTab and checks the salutation and name against the
 * StubServer record for the same phone. The salutation is picked in a dialog. The name is edited
 * in MeUpdatePersonInfoActivity, which the name row starts. After each change the test waits for
 * UserInfo or the screen to show the value and then compares the server user's fields, so both the
 * save request and the reload are covered.
 */
package com.telnezo.jms.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.telnezo.jms.R;
import com.telnezo.jms.TestEnv;
import com.telnezo.jms.activity.MePsersonInfoActivity;
import com.telnezo.jms.activity.MeUpdatePersonInfoActivity;
import com.telnezo.jms.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubApi;
import stubserver.StubServer;

/** The salutation picker and the name editor save to the server; the reload shows them. */
@RunWith(RobolectricTestRunner.class)
public class MePersonInfoTest extends TestEnv {

    @Test
    public void salutationAndNameAreSavedAndReloaded() {
        StubServer server = TestEnv.setUp();
        TestEnv.login("13800000014");
        // user is the server-side record, read after each save to confirm what was stored.
        StubApi.User user = server.user("13800000014");
        MePsersonInfoActivity activity = MeTab.open(MePsersonInfoActivity.class, R.id.rl_me_info);
        final TextView name = (TextView) activity.findViewById(R.id.tv_me_name);
        final TextView sex = (TextView) activity.findViewById(R.id.tv_nickname);
        assertTrue(TestEnv.waitFor(() -> "用户0014".equals(name.getText().toString()), 5000));
        // A new user starts with the default name and no salutation.
        assertEquals("未设置", sex.getText().toString());
        assertEquals("13800000014", ((TextView) activity.findViewById(R.id.tv_phone_number)).getText().toString());

        activity.findViewById(R.id.rl_nickname).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Choosing this option stores sex 2. The wait is on UserInfo's reloaded customer info
        // rather than on the label, because the label changes before the save returns.
        picker.findViewById(R.id.tv_woman).performClick();
        // the label changes at once; the reload (CustomerInfo into UserInfo) brings the saved value
        assertTrue(TestEnv.waitFor(() -> UserInfo.getInstance().getCustomerInfo().getSex() == 2, 5000));
        assertEquals(2, user.sex);
        assertEquals("女士", sex.getText().toString());
        assertFalse(picker.isShowing());

        activity.findViewById(R.id.rl_username).performClick();
        // TestEnv.next builds the activity that the tap on the name row started. Its field is
        // prefilled with the current name.
        MeUpdatePersonInfoActivity edit = TestEnv.next(activity, MeUpdatePersonInfoActivity.class);
        EditText field = (EditText) edit.findViewById(R.id.et_content);
        assertEquals("用户0014", field.getText().toString());
        field.setText("王小明");
        // tv_help acts as the save button. After it the editor finishes and the first screen's
        // name shows the new value.
        edit.findViewById(R.id.tv_help).performClick();
        assertTrue(TestEnv.waitFor(() -> "王小明".equals(name.getText().toString()), 5000));
        assertTrue(edit.isFinishing());
        assertEquals("王小明", user.name);
        // Saving the name leaves the salutation saved earlier unchanged.
        assertEquals(2, user.sex);
    }
}
