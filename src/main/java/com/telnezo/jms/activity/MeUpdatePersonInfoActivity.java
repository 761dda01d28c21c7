/*
 * Sends the edited name, plus the salutation when it is 1 or 2, as one JSON body through
 * updateCustomerInfo when the header's save text is tapped. A reply whose succ is "0" refreshes
 * the cached customer data and closes the screen. Any other reply shows its msg and leaves the
 * form open for another try.
 */
package com.telnezo.jms.activity;

import android.view.View;
import android.widget.EditText;

import com.telnezo.jms.BaseSwipeActivity;
import com.telnezo.jms.R;
import com.telnezo.jms.common.ApiClient;
import com.telnezo.jms.common.AppDataManager;
import com.telnezo.jms.common.DialogHelper;
import com.util.toast.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * Edits the user's name (extras: title, content = the current name, sex = the current salutation,
 * sent along when set). Saving reloads CustomerInfo and closes the screen.
 */
public class MeUpdatePersonInfoActivity extends BaseSwipeActivity {

	private EditText et_content;
	private int sex;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_me_update_info);
	}

	@Override
	protected void findViewById() {
		findHeadrId();
		tv_head_title.setText(getIntent().getStringExtra("title"));
		tv_help.setText("保存");
		tv_help.setVisibility(View.VISIBLE);
		et_content = (EditText) findViewById(R.id.et_content);
		String content = getIntent().getStringExtra("content");
		et_content.setText(content);
		// Puts the cursor after the existing text so typing appends to it.
		et_content.setSelection(et_content.getText().length());
		// 0 when the extra is missing, in which case save leaves sex out.
		sex = getIntent().getIntExtra("sex", 0);
	}

	@Override
	protected void setListener() {
		tv_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	@Override
	protected void processLogic() {
	}

	void save() {
		JSONObject object = new JSONObject();
		try {
			object.put("name", et_content.getText().toString().trim());
			// Any other value, including the default 0, leaves sex out of the body.
			if (sex == 1 || sex == 2) {
				object.put("sex", sex);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiClient.getInstance().updateCustomerInfo(object.toString(), new HttpCallBack() {
			@Override
			public void onPreStart() {
				super.onPreStart();
				DialogHelper.showLoading(MeUpdatePersonInfoActivity.this, "");
			}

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
			public void onSuccess(String response) {
				super.onSuccess(response);
				JSONObject js;
				try {
					js = new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				// optString turns a numeric 0 into "0", so the reply passes whether succ is sent
				// as a number or as text.
				if ("0".equals(js.optString("succ"))) {
					ToastUtil.show("修改成功~");
					AppDataManager.loadCustomerInfo();
					finish();
				} else {
					// Falls back to 修改失败~ when the reply has no msg.
					ToastUtil.show(js.optString("msg", "修改失败~"));
				}
			}
		});
	}
}
