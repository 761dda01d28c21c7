/*
 * Shows a red envelope taken from the "red" intent extra: its introduction and, for type 11, a
 * delivery section and a share button. On start it requests the award detail by awardid and
 * collects the names of the supporting shops into redshop. Tapping the market text lists those
 * names in a picker dialog. Sharing checks that WeChat is installed, opens a bottom popup, and
 * sends a web-page message to a friend chat or to Moments. The link carries the envelope's
 * barcode, serial number, image and product name.
 */
package com.telnezo.jms.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnezo.jms.BaseSwipeActivity;
import com.telnezo.jms.R;
import com.telnezo.jms.adapter.ShopListAdapter3;
import com.telnezo.jms.common.ApiClient;
import com.telnezo.jms.common.DialogHelper;
import com.telnezo.jms.model.Order;
import com.telnezo.jms.model.Red;
import com.telnezo.jms.model.Result;
import com.telnezo.jms.model.Shop;
import com.telnezo.jms.view.ListPickerDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.util.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * 
 * @Description: 红包详情
 *
 */
public class MeRedDetailActivity extends BaseSwipeActivity {

	private TextView tv_red_details;
	private LinearLayout ll_red_delivery;
	private TextView tv_red_delivery_time;
	private ImageView iv_red_product_img;
	private TextView tv_red_product_name;
	private TextView tv_red_market;

	/**
	 * Filled only by the award-detail response. Until it arrives the list is empty, so a tap on
	 * the market text shows the "no markets" toast instead of the dialog.
	 */
	List<String> redshop = new ArrayList<String>();

	@Override
	protected void setListener() {
	}

	@Override
	protected void findViewById() {
		findHeadrId();
		tv_head_title.setText("红包介绍");
		tv_help.setText("分享");
		tv_red_details = (TextView) findViewById(R.id.tv_red_details);
		ll_red_delivery = (LinearLayout) findViewById(R.id.ll_red_delivery);
		tv_red_delivery_time = (TextView) findViewById(R.id.tv_red_delivery_time);
		iv_red_product_img = (ImageView) findViewById(R.id.iv_red_product_img);
		tv_red_product_name = (TextView) findViewById(R.id.tv_red_product_name);
		tv_red_market = (TextView) findViewById(R.id.tv_red_market);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.me_red_detail_activity);
	}

	PopupWindow mPopupWindow;

	@Override
	protected void processLogic() {

		// Requires a Red under "red". The following lines dereference it with no null check.
		red = (Red) getIntent().getSerializableExtra("red");
		if (!TextUtils.isEmpty(red.getIntroduce())) {
			tv_red_details.setText(red.getIntroduce());

		}
		// Only type 11 gets the share button and the product and delivery section. For other types
		// these stay as the layout sets them.
		if (11 == red.getType()) {
			tv_help.setVisibility(View.VISIBLE);
			tv_help.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					share();
				}
			});

			ll_red_delivery.setVisibility(View.VISIBLE);

			ImageLoader.getInstance().displayImage(red.getAimg(), iv_red_product_img);
			// 配送时间
			if (red.getDeliveryTime() == null) {
				// A null delivery time shows as empty text. Concatenating it with "" would print
				// "null".
				tv_red_delivery_time.setText("");

			} else {
				tv_red_delivery_time.setText("" + red.getDeliveryTime());
			}
			// 商品名字

			tv_red_product_name.setText("" + red.getGoodName());

		}

		// 支持超市
		tv_red_market.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showDialog();
			}

		});

		// Request body is {"awardid": id}. A JSONException here only logs, and the request is
		// still sent.
		JSONObject obj = new JSONObject();
		try {
			obj.put("awardid", red.getAwardid());
		} catch (JSONException e) {

			e.printStackTrace();
		}

		ApiClient.getInstance().getAwardDetail(obj.toString(), new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ToastUtil.show("获取数据失败");
			}

			@Override
			public void onFinish() {
				DialogHelper.dismissLoading();

				super.onFinish();
			}

			@Override
			public void onPreStart() {
				super.onPreStart();
				// The loading dialog shown here is dismissed in onFinish, which runs after both
				// success and failure.
				DialogHelper.showLoading(MeRedDetailActivity.this, "");
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Gson gson = new Gson();

				// The TypeToken keeps the generic Order type, so Gson builds Order objects instead
				// of plain maps.
				Result<Order> result = gson.fromJson(response, new TypeToken<Result<Order>>() {

				}.getType());
				Order order = result.getResult();

				// An error answer carries no result: no markets are added.
				if (order != null && order.getShops() != null) {
					List<Shop> shops = order.getShops();
					for (Shop s : shops) {

						// Null shop names become "", so the adapter receives no nulls and each
						// shop still adds one entry.
						if (s.getShopname() == null) {

							s.setShopname("");
						}

						redshop.add(s.getShopname());

					}

				}

			}

		});

	}

	Red red;

	final void showDialog() {
		ListPickerDialog dialog = new ListPickerDialog(this);

		dialog.setDividerHeight(0);
		dialog.setHeaderTitle("支持超市");
		// With no shop names the dialog is configured but never shown, only the toast appears.
		if (redshop.size() == 0) {

			Toast.makeText(this, "没有支持的超市", Toast.LENGTH_SHORT).show();

		} else {
			dialog.setAdapter(new ShopListAdapter3(this, redshop));
			dialog.show();

		}

	}

	IWXAPI api;

	public void share() {
		// A new API handle is created on each share tap and kept in the field for the popup's
		// click handlers.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		if (!api.isWXAppInstalled()) {

			Toast.makeText(this, "没有安装微信，请安装微信后再试", Toast.LENGTH_SHORT).show();

		} else {
			initPop();
			setListererPop();

		}

	}

	private LinearLayout ll_share_weixin;
	private LinearLayout ll_share_pyq;
	private TextView share_weixin;
	private TextView share_pyq;
	private TextView app_cancle;

	// 初始化popwindow
	@SuppressLint("InlinedApi")
	private void initPop() {
		// The app is registered before any sendReq from the popup handlers.
		api.registerApp("YOUR_WECHAT_APP_ID");
		viewPop = View.inflate(this, R.layout.pop_share, null);
		ll_share_weixin = (LinearLayout) viewPop.findViewById(R.id.ll_share_weixin);
		ll_share_pyq = (LinearLayout) viewPop.findViewById(R.id.ll_share_pyq);
		share_weixin = (TextView) viewPop.findViewById(R.id.share_weixin);
		share_pyq = (TextView) viewPop.findViewById(R.id.share_pyq);
		app_cancle = (TextView) viewPop.findViewById(R.id.tv_app_cancle);

		// The constructor's last argument makes the popup focusable, so the back key can dismiss
		// it.
		mPopupWindow = new PopupWindow(viewPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));

		// tv_red_details serves only as the window anchor. Gravity.BOTTOM with zero offsets pins
		// the full-width popup to the bottom edge.
		mPopupWindow.showAtLocation(tv_red_details, Gravity.BOTTOM, 0, 0);
		// 在窗口外触摸让窗口消失
		mPopupWindow.setOutsideTouchable(true);
		// 在窗口内可以获得焦点
		mPopupWindow.setFocusable(true);

		// Applies the outside-touch and focus flags that were set after the popup was already
		// showing.
		mPopupWindow.update();
	}

	private View viewPop;

	/** 设置popwindow的监听器 */
	private void setListererPop() {

		ll_share_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 分享到微信好友 */
				if (null != mPopupWindow && mPopupWindow.isShowing()) {

					// The popup closes before the request, so it is gone when WeChat's screen
					// opens.
					mPopupWindow.dismiss();
				}
				WXWebpageObject webpage = new WXWebpageObject();
				// Every value is Uri.encode-d so spaces, '&' or non-ASCII characters in the
				// product name cannot break the query string.
				webpage.webpageUrl = ApiClient.getBaseUrl() + "jmsphp/singlediscount/singlediscount.php?barcode=" + Uri.encode(red.getBarcode()) + "&serial=" + Uri.encode(red.getSerialNumber()) + "&producturl=" + Uri.encode(red.getAimg()) + "&producttitle=" + Uri.encode(red.getGoodName());
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "抢单品红包，买爆款商品！比超市促销价更便宜！";
				msg.description = "比超市促销价更便宜，大家一起抢红包，在家坐等收货~";
				Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
				msg.thumbData = MeShareActivity.bmpToByteArray(thumb, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds gives each request its own transaction id.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				// WXSceneSession sends to a single chat.
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);

			}
		});

		ll_share_pyq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 分享到朋友圈 */
				if (null != mPopupWindow && mPopupWindow.isShowing()) {

					mPopupWindow.dismiss();
				}
				WXWebpageObject webpage = new WXWebpageObject();
				// Same link as the friend share; only the title, description and scene differ.
				webpage.webpageUrl = ApiClient.getBaseUrl() + "jmsphp/singlediscount/singlediscount.php?barcode=" + Uri.encode(red.getBarcode()) + "&serial=" + Uri.encode(red.getSerialNumber()) + "&producturl=" + Uri.encode(red.getAimg()) + "&producttitle=" + Uri.encode(red.getGoodName());
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "抢单品红包，下单立减红包金额！";
				msg.description = "购买参与单品红包活动的商品，下单立减红包金额。大家一起抢红包，在家坐等收货~";
				Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
				msg.thumbData = MeShareActivity.bmpToByteArray(thumb, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				// WXSceneTimeline posts to Moments instead of a chat.
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);

			}
		});

	}
}
