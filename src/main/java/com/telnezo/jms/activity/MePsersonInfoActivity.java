/*
 * Shows the signed-in customer's name, phone number and salutation, and lets the user change the
 * salutation or open a screen to edit the name. The activity registers with EventBus when its
 * layout is loaded and unregisters in onDestroy. While registered, each CustomerInfo event
 * refreshes the views and caches the sex code. Choosing a salutation in the picker updates the
 * label at once and sends the new sex code to the server. After a successful update it calls
 * AppDataManager.loadCustomerInfo again.
 */
package com.telnezo.jms.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnezo.jms.BaseSwipeActivity;
import com.telnezo.jms.R;
import com.telnezo.jms.common.AppDataManager;
import com.telnezo.jms.common.ApiClient;
import com.telnezo.jms.common.DialogHelper;
import com.telnezo.jms.model.CustomerInfo;
import com.telnezo.jms.view.SexPickerDialog;
import com.util.toast.ToastUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * 
 * @Description: 完善个人信息
 *
 */
public class MePsersonInfoActivity extends BaseSwipeActivity implements View.OnClickListener {

	private RelativeLayout rl_username;
	private RelativeLayout rl_nickname;
	private TextView phone_text;
	private TextView phone_textView;
	private TextView tv_me_name;
	TextView tv_nickname;
	private TextView name_textView;
	private TextView tv_me_phone_number;
	int upchengwei;

	/**
	 * Builds the body {"sex": code}, where the click handler passes 1 for 先生 and 2 for 女士, and
	 * sends it through updateCustomerInfo.
	 */
	public void chengwei(int upchengwei) {
		JSONObject object = new JSONObject();

		try {
			object.put("sex", upchengwei);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiClient.getInstance().updateCustomerInfo(object.toString(), new HttpCallBack() {

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ToastUtil.show("服务器错误");

			}

			@Override
			public void onFinish() {
				DialogHelper.dismissLoading();
				super.onFinish();

			}

			@Override
			public void onPreStart() {
				super.onPreStart();

			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);

				try {
					JSONObject js = new JSONObject(response);
					// The server reports success with the string "0" in "succ". A missing key
					// gives "" from optString, so it counts as failure.
					if ("0".equals(js.optString("succ"))) {
						ToastUtil.show("修改成功~");
						// Reloads customer info so the cached data matches what the server now
						// holds.
						AppDataManager.loadCustomerInfo();
					} else {
						ToastUtil.show("修改失败~");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	private SexPickerDialog dialog;
	/**
	 * Last sex code from a CustomerInfo event: 1 or 2 for the two salutations, anything else means
	 * not set. It is handed to the name-edit screen.
	 */
	private int sex;

	/**
	 * Does nothing when no picker has been created yet or when it is already hidden.
	 */
	public void closeDialog() {
		if (null != dialog && dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	protected void setListener() {
		rl_username.setOnClickListener(this);
		rl_nickname.setOnClickListener(this);
	}

	@Override
	protected void findViewById() {
		findHeadrId();
		tv_head_title.setText("个人信息");
		phone_text = (TextView) findViewById(R.id.tv_phone);
		phone_textView = (TextView) findViewById(R.id.tv_phone_number);
		tv_me_name = (TextView) findViewById(R.id.tv_me_name);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		name_textView = (TextView) findViewById(R.id.tv_name);
		rl_username = (RelativeLayout) findViewById(R.id.rl_username);
		rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.me_personinfo_activity);
		// Registration is paired with the unregister in onDestroy; otherwise the bus would keep a
		// reference to the destroyed activity.
		EventBus.getDefault().register(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_username:
			// The trimmed current name becomes the edit screen's "content", under a title taken
			// from a string resource.
			String username = tv_me_name.getText().toString().trim();
			Intent toUpdatePersonInfo = new Intent(this, MeUpdatePersonInfoActivity.class);
			toUpdatePersonInfo.putExtra("title", getResources().getString(R.string.textview_username));
			toUpdatePersonInfo.putExtra("content", username);
			toUpdatePersonInfo.putExtra("sex", sex);
			startActivity(toUpdatePersonInfo);
			break;
		case R.id.rl_nickname:

			String nickname = tv_nickname.getText().toString();
			// A new picker is built on every tap and replaces the field, so closeDialog always
			// dismisses the latest one.
			dialog = new SexPickerDialog(this);
			// 设置监听器
			dialog.setOnSexClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					// 先生
					case R.id.tv_man:
						// The label changes before the server answers. If the update fails, it
						// keeps the new text until the next CustomerInfo event.
						tv_nickname.setText("先生");
						chengwei(1);

						closeDialog();
						break;
					// 女士
					case R.id.tv_woman:
						tv_nickname.setText("女士");
						chengwei(2);

						closeDialog();

						break;

					default:
						break;
					}
				}
			});
			dialog.show();
			break;

		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		AppDataManager.loadCustomerInfo();

	}

	/**
	 * EventBus calls this method on the main thread for each posted CustomerInfo. The sex code
	 * maps 1 to 先生, 2 to 女士, and any other value, such as 0, to 未设置.
	 */
	public void onEventMainThread(CustomerInfo customerInfo) {
		String name = customerInfo.getName();
		String phonenumber = customerInfo.getPhonenumber();
		tv_me_name.setText(name);
		phone_textView.setText(phonenumber);
		sex = customerInfo.getSex();
		if (sex == 1) {
			tv_nickname.setText("先生");
		} else if (sex == 2) {
			tv_nickname.setText("女士");
		} else {
			tv_nickname.setText("未设置");
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
