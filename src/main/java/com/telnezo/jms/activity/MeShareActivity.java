/*
 * Shows a QR code for one of two links built from the stored user id, and shares one of two web
 * pages to WeChat. findViewById builds both QR bitmaps once through createImage, and the two tab
 * listeners swap them into iv_share_code and update the tips and description. The two share rows
 * go through onClick, which records the target in isweixin and opens the popup from initPop; the
 * popup handlers read isweixin when tapped to pick chat or timeline. A Login event from EventBus
 * updates the help link and the shared login flag.
 */
package com.telnezo.jms.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telnezo.jms.BaseSwipeActivity;
import com.telnezo.jms.R;
import com.telnezo.jms.model.Login;
import com.telnezo.jms.model.UserInfo;
import com.telnezo.jms.common.ApiClient;
import com.telnezo.jms.common.DensityUtils;
import com.telnezo.jms.common.PrefsHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import de.greenrobot.event.EventBus;

public class MeShareActivity extends BaseSwipeActivity implements View.OnClickListener {

    ImageView iv_share_code;
    private LinearLayout ll_selector;
    private TextView tv_share, tv_help;
    TextView tv_download, tv_charge, tv_tips, tv_description;
    private RelativeLayout rl_wechat, rl_wechat_friends;
    /**
     * Set by onClick just before initPop; the popup handlers read it when tapped, so the most
     * recent row tapped decides the scene: true sends to a chat session, false to the timeline.
     */
    boolean isweixin;
    /**
     * Both QR bitmaps are built once in findViewById and swapped by the tabs rather than
     * regenerated; either can be null if createImage returned nothing.
     */
    Bitmap downb, charge;
    /**
     * Underline markers under the two tabs; exactly one is VISIBLE at a time after a tab click,
     * and INVISIBLE keeps the other's space in the layout.
     */
    View tv_download_select, tv_charge_select;

    /**
     * The same id is given to createWXAPI and to registerApp in findViewById.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    //IWXAPI 是第三方app和微信通信的openapi接口
    IWXAPI api;

    /**
     * Pixel size of the generated QR bitmaps and of the matrix createImage encodes.
     */
    private static final int QR_WIDTH = 300;
    private static final int QR_HEIGHT = 300;

    @Override
    protected void loadViewLayout() {
        // Registering here is what lets onEventMainThread receive Login events while this activity
        // exists.
        setContentView(R.layout.activity_meshare);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void findViewById() {
        // tv_head_title is set on the next line, so the header lookup has to run first.
        findHeadrId();
        tv_head_title.setText("分享");
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        //把app注册到微信
        api.registerApp(APP_ID);
        iv_share_code = (ImageView) findViewById(R.id.iv_share_code);
        // The header's spare text view is reused as the help link and made visible here.
        tv_help = (TextView) findViewById(R.id.tv_head_more);
        tv_help.setText("帮助");
        tv_help.setVisibility(View.VISIBLE);
        rl_wechat = (RelativeLayout) findViewById(R.id.rl_wechat);
        rl_wechat_friends = (RelativeLayout) findViewById(R.id.rl_friends);
        ll_selector = (LinearLayout) findViewById(R.id.ll_selector);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_download = (TextView) findViewById(R.id.tv_download);
        tv_charge = (TextView) findViewById(R.id.tv_charge);
        tv_download_select = findViewById(R.id.tv_download_select);
        tv_charge_select = findViewById(R.id.tv_charge_select);
        // When the user is not logged in, the selector, QR code, tips and description are hidden,
        // but the QR bitmaps below are still generated.
        if(UserInfo.getInstance().isIslogin()){}else{
            ll_selector.setVisibility(View.GONE);
            iv_share_code.setVisibility(View.GONE);
            tv_tips.setVisibility(View.GONE);
            tv_description.setVisibility(View.GONE);
        }
        // The default is an empty string, so with no stored id the first link ends in
        // "um=&usertype=0" and the second in "rid=".
        String userid = (String) PrefsHelper.get("userid", "");
        downb = createImage(ApiClient.getBaseUrl() + "jmsphp/xfz/tgsmxz.php?um=" + userid + "&usertype=0");
        charge = createImage("http://d.shop.example?cid=1001&card=10&userType=1&type=1&rid=" + userid);
        // The download code is shown first, which matches the download tab being the default
        // selection.
        iv_share_code.setImageBitmap(downb);
        // Each tab click replaces this listener, so the page tips opens depends on the last tab
        // chosen.
        tv_tips.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MeShareActivity.this, BannerActivity.class);
                intent.putExtra("tagname", "赚钱攻略");
                intent.putExtra("isshare", "0");
                intent.putExtra("url", "http://www.shop.example/activities/tjxz.html");
                startActivity(intent);
            }
        });
        tv_description.setText("分享示例商城赚钱了~");
        tv_download.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Selected tab text uses rgb(255,91,59) and the other rgb(51,51,51); the charge
                // tab below applies the same pair in reverse.
                tv_download.setTextColor(Color.rgb(255, 91, 59));
                tv_charge.setTextColor(Color.rgb(51, 51, 51));
                iv_share_code.setImageBitmap(downb);
                // The existing LayoutParams object is edited in place, setting a 30dp top margin
                // converted to pixels by DensityUtils.
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) iv_share_code.getLayoutParams();
                mLayoutParams.topMargin = DensityUtils.dp2px(30);
                tv_download_select.setVisibility(View.VISIBLE);
                tv_charge_select.setVisibility(View.INVISIBLE);
                tv_tips.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(MeShareActivity.this, BannerActivity.class);
                        intent.putExtra("tagname", "赚钱攻略");
                        intent.putExtra("isshare", "0");
                        intent.putExtra("url", "http://www.shop.example/activities/tjxz.html");
                        startActivity(intent);
                    }
                });
                tv_description.setText("分享示例商城赚钱了~");
                tv_tips.setVisibility(View.VISIBLE);
            }
        });
        // Charge tab: shows the charge code, points tips at a different page and hides tips, which
        // the download tab shows again.
        tv_charge.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                tv_download.setTextColor(Color.rgb(51, 51, 51));
                tv_charge.setTextColor(Color.rgb(255, 91, 59));
                iv_share_code.setImageBitmap(charge);
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) iv_share_code.getLayoutParams();
                mLayoutParams.topMargin = DensityUtils.dp2px(30);
                tv_download_select.setVisibility(View.INVISIBLE);
                tv_charge_select.setVisibility(View.VISIBLE);
                tv_tips.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(MeShareActivity.this, BannerActivity.class);
                        intent.putExtra("tagname", "赚钱攻略");
                        intent.putExtra("isshare", "0");
                        intent.putExtra("url", "http://www.shop.example/activities/tjcz.html");
                        startActivity(intent);
                    }
                });
                tv_description.setText("请使用示例商城app内扫码功能充值");
                tv_tips.setVisibility(View.GONE);
            }
        });
        // The help link opens BannerActivity on a fixed help page, regardless of the selected tab.
        tv_help.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeShareActivity.this, BannerActivity.class);
                intent.putExtra("tagname", "帮助");
                intent.putExtra("isshare", "0");
                intent.putExtra("url", "http://www.shop.example/agree/sszqcus.html");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setListener() {
        // Both rows route to this activity's onClick; the fields must already be set by
        // findViewById.
        rl_wechat.setOnClickListener(this);
        rl_wechat_friends.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two share rows are handled; any other view id does nothing.
        switch (v.getId()) {
            case R.id.rl_wechat:
                isweixin = true;
                initPop();
                break;
            case R.id.rl_friends:
                isweixin = false;
                initPop();
                break;
        }
    }

    /**
     * Bitmap转换成byte[]
     */
    public static byte[] bmpToByteArray(final Bitmap bitmap, final boolean needRecycle) {
        // Quality 100 is passed, but PNG is lossless and ignores the quality value.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // With needRecycle true the source bitmap is recycled after compression, so the caller
        // must not draw it again; both popup handlers pass freshly decoded thumbnails.
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // The bytes are already copied into result, so a failure on close does not change the
            // return value.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds and shows the share-choice popup; each of its two options builds its own web page
     * link, title, description and thumbnail, then sends it to the scene chosen by isweixin.
     */
    private void initPop() {
        View mView = View.inflate(this, R.layout.pop_choosedpyc, null);
        TextView tv_xfz = (TextView) mView.findViewById(R.id.pop_take_phone);
        TextView tv_psy = (TextView) mView.findViewById(R.id.pop_pick_photo);

        // Checked before the popup is shown: if WeChat is missing, a toast is shown and nothing
        // else happens.
        if (!api.isWXAppInstalled()) {
            //微信未安装
            com.util.toast.ToastUtil.show("没有安装微信，请安装微信后再试");
            return;
        }

        // Full width and content height; the last argument makes the window focusable from the
        // start.
        final PopupWindow mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
        // iv_share_code only supplies the window to attach to; Gravity.BOTTOM places the popup at
        // the bottom of that window.
        mPopupWindow.showAtLocation(iv_share_code, Gravity.BOTTOM, 0, 0);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // Applies the outside-touch and focus settings made after the popup was already shown.
        mPopupWindow.update();

        // Both branches build the same page and differ only in req.scene.
        tv_psy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isweixin) {
                    //设置需要分享的连接地址
                    WXWebpageObject webpg = new WXWebpageObject();
                    String userid = (String) PrefsHelper.get("userid", "");
                    // An empty id drops the um parameter: "psypage.php?usertype=0" instead of
                    // "psypage.php?um=42&usertype=0" for id 42.
                    if (TextUtils.isEmpty(userid))
                        webpg.webpageUrl = ApiClient.getBaseUrl() + "jmsphp/xfz/psypage.php?usertype=0";
                    else
                        webpg.webpageUrl = ApiClient.getBaseUrl() + "jmsphp/xfz/psypage.php?um=" + userid + "&usertype=0";

                    //用WXWebpageObject 对象初始化一个WXMediaMessage对象
                    WXMediaMessage msg = new WXMediaMessage(webpg);

                    //描述分享内容
                    msg.title = "手机开店，赚钱方便";
                    msg.description = "手机快速开店，轻松拥有移动店铺；用示例商城店小二，赚钱更轻松";

                    // The icon is decoded on every tap and recycled inside bmpToByteArray once its
                    // bytes are taken.
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_login_psy);
                    msg.thumbData = bmpToByteArray(thumb, true);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // A time-based tag that identifies this request when WeChat reports back.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    // WXSceneSession sends the link into a chat conversation.
                    req.scene = SendMessageToWX.Req.WXSceneSession;

                    api.sendReq(req);
                } else {
                    //设置需要分享的连接地址
                    WXWebpageObject webpg = new WXWebpageObject();
                    String userid = (String) PrefsHelper.get("userid", "");
                    if (TextUtils.isEmpty(userid))
                        webpg.webpageUrl = ApiClient.getBaseUrl() + "jmsphp/xfz/psypage.php?usertype=0";
                    else
                        webpg.webpageUrl = ApiClient.getBaseUrl() + "jmsphp/xfz/psypage.php?um=" + userid + "&usertype=0";

                    //用WXWebpageObject对象初始化一个WXMediaMessage对象
                    WXMediaMessage msg = new WXMediaMessage(webpg);

                    //描述分享内容
                    msg.title = "手机开店，赚钱方便";
                    msg.description = "手机快速开店，轻松拥有移动店铺；用示例商城店小二，赚钱更轻松";

                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_login_psy);
                    msg.thumbData = bmpToByteArray(thumb, true);

                    // Same request as the chat branch except the scene is the timeline.
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    //分享到朋友圈
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    api.sendReq(req);
                }
            }
        });
        // Same structure as the handler above, but shares the xfzpage link with its own title,
        // description and icon.
        tv_xfz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isweixin) {
                    //设置需要分享的连接地址
                    WXWebpageObject webpg = new WXWebpageObject();
                    String userid = (String) PrefsHelper.get("userid", "");
                    // As above, an empty id drops the um parameter from the link.
                    if (TextUtils.isEmpty(userid))
                        webpg.webpageUrl = ApiClient.getBaseUrl() + "jmsphp/xfz/xfzpage.php?usertype=0";
                    else
                        webpg.webpageUrl = ApiClient.getBaseUrl() + "jmsphp/xfz/xfzpage.php?um=" + userid + "&usertype=0";

                    //用WXWebpageObject 对象初始化一个WXMediaMessage对象
                    WXMediaMessage msg = new WXMediaMessage(webpg);

                    //描述分享内容
                    msg.title = "即买即送 新鲜到家";
                    msg.description = "超市千种商品，缺什么，给您送！从此不在排队挤超市，示例商城为您代买代送！快来体验吧！";

                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_login_common);
                    msg.thumbData = bmpToByteArray(thumb, true);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;

                    api.sendReq(req);
                } else {
                    //设置需要分享的连接地址
                    WXWebpageObject webpg = new WXWebpageObject();
                    String userid = (String) PrefsHelper.get("userid", "");
                    if (TextUtils.isEmpty(userid))
                        webpg.webpageUrl = ApiClient.getBaseUrl() + "jmsphp/xfz/xfzpage.php?usertype=0";
                    else
                        webpg.webpageUrl = ApiClient.getBaseUrl() + "jmsphp/xfz/xfzpage.php?um=" + userid + "&usertype=0";

                    //用WXWebpageObject对象初始化一个WXMediaMessage对象
                    WXMediaMessage msg = new WXMediaMessage(webpg);

                    //描述分享内容
                    msg.title = "即买即送 新鲜到家";
                    msg.description = "超市千种商品，缺什么，给您送！从此不在排队挤超市，示例商城为您代买代送！快来体验吧！";

                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_login_common);
                    msg.thumbData = bmpToByteArray(thumb, true);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    //分享到朋友圈
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    api.sendReq(req);
                }
            }
        });
    }

    /**
     * Returns null for empty text or when encoding throws WriterException; otherwise it returns a
     * 300×300 black-and-white bitmap of the QR code for the text.
     */
    private Bitmap createImage(String text) {
        Bitmap bitmap = null;
        try {
            if (TextUtils.isEmpty(text)) {
                return bitmap;
            }

            QRCodeWriter writer = new QRCodeWriter();

            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // The character-set hint makes the encoder treat the text as UTF-8, so non-ASCII
            // characters are encoded as multi-byte sequences.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 把输入的文本转为二维码
            BitMatrix martix = writer.encode(text,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT,
                    hints);

            // The loops bound y by QR_WIDTH and x by QR_HEIGHT, so the two sizes must stay equal
            // or the indexes leave the matrix or the array.
            int width = QR_WIDTH;
            int height = QR_HEIGHT;
            // One ARGB int per pixel in row-major order; for example pixel (x=5, y=2) sits at
            // index 2*300+5 = 605, out of 90000 entries.
            int[] sPixels = new int[width * height];
            for (int y = 0; y < QR_WIDTH; y++) {
                for (int x = 0; x < QR_HEIGHT; x++) {
                    // Set matrix cells become opaque black and clear cells opaque white, so the
                    // code has no transparent pixels.
                    if (martix.get(x, y)) {
                        sPixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        sPixels[y * QR_WIDTH + x] = 0xffffffff;
                    }

                }
            }
            bitmap = Bitmap.createBitmap(width,
                    height,
                    Bitmap.Config.ARGB_8888);
            // Stride equals the width because sPixels rows are packed without padding.
            bitmap.setPixels(sPixels, 0, width, 0, 0,
                    width, height);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * greenrobot EventBus delivers onEventMainThread on the UI thread, so views can be changed
     * directly here.
     */
    public void onEventMainThread(Login event) {
        // Login state is taken from whether a user id is stored, not from the event's contents;
        // the QR bitmaps keep the id read when the activity was set up.
        if (!TextUtils.isEmpty((String) PrefsHelper.get("userid", ""))) {
            tv_help.setVisibility(View.VISIBLE);
            UserInfo.getInstance().setIslogin(true);
        } else {
            tv_help.setVisibility(View.GONE);
            UserInfo.getInstance().setIslogin(false);
        }
    }

}
