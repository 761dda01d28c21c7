/*
 * Lets the user pick one of several accounts to log in with. The choices come from the OptLogin
 * object passed in the "opt" intent extra. Tapping a row sends ApiClient.optLogin the sweep code,
 * the output of CipherUtils.HloveyRC4 on that code, and the chosen user's mobile phone and org id.
 * A reply code of 1 shows a success toast and closes the screen; any other code shows the server
 * message and keeps the list open for another choice.
 */
package com.telnezo.jms.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.util.toast.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnezo.jms.BaseSwipeActivity;
import com.telnezo.jms.R;
import com.telnezo.jms.common.ApiClient;
import com.telnezo.jms.common.DialogHelper;
import com.telnezo.jms.adapter.OptUserAdapter;
import com.telnezo.jms.model.OptLogin;
import com.telnezo.jms.model.OptUser;
import com.telnezo.jms.model.Result;

import org.kymjs.kjframe.http.HttpCallBack;

public class OptLoginActivity extends BaseSwipeActivity {


    private ListView lv_user;

    @Override
    protected void findViewById() {
        // Sets up the shared header views, so tv_head_title must not be used before this call.
        findHeadrId();
        tv_head_title.setText("选择账户");


        lv_user = (ListView) findViewById(R.id.lv_user);


    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_opt_login);

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

        // The launching intent must carry an OptLogin under "opt"; its option list fills the rows
        // and its sweep code goes into every request.
        final OptLogin optlo = (OptLogin) getIntent().getSerializableExtra("opt");

        final OptUserAdapter optUserAdapter = new OptUserAdapter(this, optlo.getOpts());

        lv_user.setAdapter(optUserAdapter);
        lv_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's user, looked up by position in the same adapter that fills the
                // list.
                OptUser optUser = (OptUser) optUserAdapter.getItem(position);
                ApiClient.getInstance()
                        .optLogin(optlo.getSweepCode(),
                                org.kymjs.kjframe.utils.CipherUtils.HloveyRC4(optlo.getSweepCode(), "YOUR_RC4_KEY"),
                                optUser.getMobilephone(),
                                optUser.getOrgid(),

                                new HttpCallBack() {
                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        // Closes the loading dialog that onPreStart opened.
                                        DialogHelper.dismissLoading();
                                    }

                                    @Override
                                    public void onPreStart() {
                                        super.onPreStart();
                                        DialogHelper.showLoading(OptLoginActivity.this, "");
                                    }

                                    @Override
                                    public void onSuccess(String t) {
                                        super.onSuccess(t);
                                        Result<OptLogin> result = new Gson()
                                                .fromJson(t,
                                                        new TypeToken<Result<OptLogin>>() {
                                                        }
                                                                .getType());
                                        // Only code 1 counts as success and closes the screen; any
                                        // other code leaves the user on the list to try another
                                        // account.
                                        if (result.getResult().getCode() == 1) {
                                            ToastUtil.show("登录成功");
                                            finish();
                                        } else {
                                            ToastUtil.show(result.getMsg());
                                        }
                                    }
                                });
            }
        });


    }
}
