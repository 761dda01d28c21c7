/*
 * Runs a phone-number login screen in which the user requests a code and then signs in with it.
 * findViewById binds the views, wires the listeners and fills in the number saved at the last
 * login attempt. Two text watchers enable the send button for an 11-character number and the login
 * button for a 6-character code. Requesting a code starts a 60-second countdown that the runnable,
 * onClick and onDestroy coordinate through timerCount, isStop and handler. A successful login
 * stores userid and token, marks the user as logged in, refreshes the app's user data, opens
 * MainActivity and posts the Login object on EventBus.
 */
package com.telnezo.jms.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnezo.jms.BaseSwipeActivity;
import com.telnezo.jms.R;
import com.telnezo.jms.common.ApiClient;
import com.telnezo.jms.common.AppDataManager;
import com.telnezo.jms.common.DialogHelper;
import com.telnezo.jms.common.PrefsHelper;
import com.telnezo.jms.model.Login;
import com.telnezo.jms.model.Result;
import com.telnezo.jms.model.UserInfo;
import com.util.toast.ToastUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

public class LoginPhoneActivity extends BaseSwipeActivity implements OnClickListener {

	TextView tv_login;
	private TextView rl_nickname;
	private EditText mEditText;
	private String phoneNumber;
	private String authcode;
	private LinearLayout iv_back;
	private EditText login_input;
	TextView login_Verificationcode;
	public static String cachedText;
	/**
	 * Seconds left on the resend countdown; it is set to 60 when a code is requested and again
	 * when it reaches zero.
	 */
	int timerCount;
	/**
	 * Set when the countdown ends and cleared when a new one starts; while it is set, the runnable
	 * does not schedule another tick.
	 */
	boolean isStop=false;

	//倒计时
	Handler handler;
	/**
	 * Each run is one tick, scheduled one second after the last on handler. Starting from 60, the
	 * first tick shows "59秒后重发" and the sixtieth reaches zero, which makes the button enabled,
	 * clickable and red again.
	 */
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			timerCount--;
			if (timerCount == 0) {
				login_Verificationcode.setEnabled(true);
				login_Verificationcode.setClickable(true);
				login_Verificationcode.setBackgroundResource(R.drawable.btn_red_pt);
				login_Verificationcode.setText("重新获取验证码");
				timerCount=60;
				isStop=true;
				// Drops any tick still queued for this runnable, so a finished countdown cannot
				// tick again.
				handler.removeCallbacks(runnable);
			} else {
				login_Verificationcode.setText(timerCount + "秒后重发");
				if(!isStop)
					handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void findViewById() {
		findHeadrId();
		tv_head_title.setText("一键登录");
		mEditText = (EditText) findViewById(R.id.login_account);
		login_input = (EditText) findViewById(R.id.login_input);
		login_Verificationcode = (TextView) findViewById(R.id.login_Verificationcode);
		tv_login = (TextView) findViewById(R.id.tv_login);
		initUi();
		setListerner();
		loadData();
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_login);

	}

	/**
	 * Fills the number field with the value stored under "phonenumber" at the last login attempt;
	 * an empty stored value leaves the field as the layout has it.
	 */
	private void loadData() {
		String phone = (String) PrefsHelper.get("phonenumber", "");
		if (!TextUtils.isEmpty(phone)) {
			mEditText.setText(phone);
		}
	}

	private void initUi() {
		login_input = (EditText) findViewById(R.id.login_input);
		rl_nickname = (TextView) findViewById(R.id.rl_nickname);
	}

	private void setListerner() {
		tv_login.setOnClickListener(this);
		// The send button starts disabled, and the phone watcher below enables it once 11
		// characters are entered.
		login_Verificationcode.setEnabled(false);
		login_Verificationcode.setOnClickListener(this);
		rl_nickname.setOnClickListener(this);

		// This listener replaces the activity listener set just above, so a tap on rl_nickname
		// opens MeUserAgreementActivity and never reaches onClick.
		rl_nickname.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginPhoneActivity.this,MeUserAgreementActivity.class);
				startActivity(intent);
			}
		});

		iv_back = (LinearLayout) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Login is enabled only when the trimmed code is exactly 6 characters long: "12345" or
		// "1234567" disables it and "123456" enables it.
		login_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String content = s.toString().trim();
				if (s == null || "".equals(content)
						|| content.length() != 6) {
					tv_login.setEnabled(false);
					tv_login.setBackgroundResource(R.drawable.btn_no_pt);

				} else {
					tv_login.setEnabled(true);
					tv_login.setBackgroundResource(R.drawable.login_btn_enabled);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String content = s.toString().trim();
				// An 11-character trimmed number re-enables sending only while the label shows one
				// of the two idle texts, so typing during the countdown cannot re-arm the button.
				// Any other length only greys the background and leaves the enabled state
				// unchanged.
				if (s != null && !"".equals(content)
						&& content.length() == 11) {
					if ("发送验证码".equals(login_Verificationcode.getText())||"重新获取验证码".equals(login_Verificationcode.getText())) {
						login_Verificationcode.setEnabled(true);
						login_Verificationcode
								.setBackgroundResource(R.drawable.btn_red_pt);
					}
				} else {
					login_Verificationcode
							.setBackgroundResource(R.drawable.btn_no_pt);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		// Both fields are read on every click before dispatch, so each action uses the text as it
		// stands at tap time.
		phoneNumber = mEditText.getText().toString().trim();
		authcode = login_input.getText().toString().trim();
		switch (v.getId()) {

		case R.id.tv_login:
			// Only emptiness is checked here, because the 6-character rule lives in the watcher
			// that enables this button. The number is saved before the request so that loadData
			// can fill it in next time.
			if (authcode != null && !"".equals(authcode.trim())) {

				//可执行登录
				PrefsHelper.put("phonenumber", phoneNumber);
				loginphone(phoneNumber, authcode);
			} else {
				ToastUtil.show("请输入验证码");
			}

			break;
			
			case R.id.login_Verificationcode:
				// The reply counts as success only when its "succ" field is the string "0". Any
				// other value shows the failure toast, and a body that cannot be parsed is only
				// logged.
				ApiClient.getInstance().sendAuthCode(phoneNumber, new HttpCallBack() {
					
					@Override
					public void onSuccess(String t) {
						try {
							JSONObject json = new JSONObject(t);
							if("0".equals(json.optString("succ"))){
								ToastUtil.show("获取验证码成功!!");
							}else{
								ToastUtil.show("获取验证码失败，检查一下网络，重新试试吧");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				// The countdown starts at once without waiting for the reply, and the button stays
				// unclickable until the countdown ends.
				timerCount = 60;
				login_Verificationcode.setClickable(false);
				login_Verificationcode.setBackgroundResource(R.drawable.btn_no_pt);
				login_Verificationcode.setText("60秒后重发");
				isStop=false;
				// A new Handler is created on the UI thread for each request, and onDestroy
				// removes the runnable from the most recent one.
				handler=new Handler();
				handler.postDelayed(runnable, 1000);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 验证码登录
	 */
	private void loginphone(String mobile,String authcode) {
		// onPreStart shows the loading dialog and onFinish dismisses it, so the dialog covers the
		// request whether it succeeds or fails.
		ApiClient.getInstance().loginByAuthCode(mobile, authcode, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				DialogHelper.dismissLoading();
			}
			
			@Override
			public void onPreStart() {
				super.onPreStart();
				DialogHelper.showLoading(LoginPhoneActivity.this, "");
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// Gson parses the body as Result<Login>, and the TypeToken keeps the generic Login
				// type for the result field.
				Result<Login> result = new Gson().fromJson(t,
						new TypeToken<Result<Login>>() {
						}.getType());
				Login login = result.getResult();
				// A refused code comes back without a login, with the reason in msg.
				if (login == null) {
					ToastUtil.show(result.getMsg());
					return;
				}
				// userid and token are stored before the user-state calls below run.
				PrefsHelper.put("userid", login.getUserid());
				PrefsHelper.put("token", login.getToken());
				
				UserInfo.getInstance().setIslogin(true);
				AppDataManager.loadUserInfo();
				AppDataManager.refreshUserState();
				// 关闭当前页面，直接跳到主页面
                finish();
                startActivity(new Intent(LoginPhoneActivity.this,
                        MainActivity.class));
				
				EventBus.getDefault().post(login);
			}
		});
	}
	
	private void login() {
	}

	@Override
	protected void onDestroy() {
		// The countdown stops with the screen.
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
		super.onDestroy();
	}
	
}
