/*
 * Login choice screen: the phone row opens LoginPhoneActivity, and the WeChat row registers this
 * app with the WeChat SDK and sends an authorization request when WeChat is installed. When the
 * screen is destroyed it clears the code held by the shared HomeInfo instance.
 */
package com.telnezo.jms.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.telnezo.jms.BaseSwipeActivity;
import com.telnezo.jms.R;
import com.telnezo.jms.model.HomeInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class LoginMainActivity extends BaseSwipeActivity {

    private RelativeLayout rl_phone_login, rl_weixin_login;

    // IWXAPI 是第三方app和微信通信的openapi接口
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    @Override
    protected void findViewById() {
        findHeadrId();
        tv_head_title.setText("登录");
        rl_phone_login = (RelativeLayout) findViewById(R.id.rl_phone_login);
        rl_weixin_login = (RelativeLayout) findViewById(R.id.rl_weixin_login);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_loginmain);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the code on the HomeInfo singleton to null so it does not outlive this screen.
        HomeInfo.getInstance().setCode(null);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

        rl_phone_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginMainActivity.this, LoginPhoneActivity.class);
                startActivity(intent);
            }
        });
        rl_weixin_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new API object is created and registered on each tap rather than kept in a
                // field.
                IWXAPI api = WXAPIFactory.createWXAPI(LoginMainActivity.this, APP_ID, false);
                api.registerApp(APP_ID);

                // If WeChat is not installed the tap does nothing.
                if (api.isWXAppInstalled()) {
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    // The state value is returned with WeChat's response, which lets the receiving
                    // side match it to this request.
                    req.state = "wechat_login";
                    api.sendReq(req);
                }

            }
        });
    }
}
