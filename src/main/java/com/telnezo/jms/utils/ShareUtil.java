/*
 * Offers a web page for sharing to WeChat through a bottom popup. First it checks that WeChat is
 * installed and registers the app. Then it inflates pop_share and wires its two share rows to one
 * listener. That listener builds the web page message from the given url, title, description and
 * thumbnail resource and sends it. The scene it sends to depends on which row was tapped.
 */
package com.telnezo.jms.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.telnezo.jms.R;
import com.telnezo.jms.activity.MeShareActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a web page to WeChat through the share popup (friend or Moments), as the red packet
 * detail page does.
 */
public class ShareUtil {

	/**
	 * Without WeChat installed only a toast shows. extra is not used (callers pass null).
	 */
	public static void share(final Activity activity, final String url, final String title, final String desc,
			final int thumbRes, final String transaction, Object extra, View anchor) {
		// The API object has to exist before the install check, because the check is asked of it;
		// registration happens only once WeChat is known to be present.
		final IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
		if (!api.isWXAppInstalled()) {
			Toast.makeText(activity, "没有安装微信，请安装微信后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		api.registerApp("YOUR_WECHAT_APP_ID");
		View viewPop = View.inflate(activity, R.layout.pop_share, null);
		final PopupWindow popupWindow = new PopupWindow(viewPop, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The semi-transparent background and outside touchability together let a tap outside the
		// popup close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
		popupWindow.setOutsideTouchable(true);
		// The popup is pinned to the bottom of the anchor's window at full width, so anchor must
		// already be attached to a window.
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		View.OnClickListener send = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes before the message is built, so a slow thumbnail decode does
				// not leave it on screen.
				popupWindow.dismiss();
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = url;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = title;
				msg.description = desc;
				// The thumbnail is decoded from the resource only at tap time, so cancelling never
				// pays for the decode.
				Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), thumbRes);
				msg.thumbData = MeShareActivity.bmpToByteArray(thumb, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = transaction;
				req.message = msg;
				// The pyq row sends to Moments (timeline); every other view wired to this
				// listener, that is the weixin row, sends to a chat session.
				req.scene = v.getId() == R.id.ll_share_pyq ? SendMessageToWX.Req.WXSceneTimeline
						: SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
			}
		};
		viewPop.findViewById(R.id.ll_share_weixin).setOnClickListener(send);
		viewPop.findViewById(R.id.ll_share_pyq).setOnClickListener(send);
		// Cancel only closes the popup; nothing is sent.
		viewPop.findViewById(R.id.tv_app_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
}
