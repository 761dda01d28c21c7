/*
 * Shows one product's detail screen: it loads the product named by the "pid" intent extra, then
 * fills in the name, price, shop name, description, an image pager and a list of similar products.
 * The quantity buttons, the add-to-cart button and the share button start disabled and are enabled
 * only once a product has been parsed, because their handlers read mproduct. The field count is
 * the quantity they share: it is seeded from the matching cart entry or set to 1, changed by the
 * plus and minus buttons, and written onto the product when it is added. When the "isbomb" extra
 * is true, a red-packet request for the "barcode" extra also runs and shows a popup with the
 * amount won.
 */
package com.telnezo.jms.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnezo.jms.BaseActivity;
import com.telnezo.jms.R;
import com.telnezo.jms.adapter.LikeProductAdapter;
import com.telnezo.jms.adapter.ProductImgAdapter;
import com.telnezo.jms.model.HomeInfo;
import com.telnezo.jms.model.KnockRed;
import com.telnezo.jms.model.Product;
import com.telnezo.jms.model.ProductDetails;
import com.telnezo.jms.model.Red;
import com.telnezo.jms.model.Result;
import com.telnezo.jms.model.ShoppingCart;
import com.telnezo.jms.model.Shoppinglist;
import com.telnezo.jms.model.UserInfo;
import com.telnezo.jms.utils.CartUtil;
import com.telnezo.jms.common.ApiClient;
import com.telnezo.jms.common.DialogHelper;
import com.telnezo.jms.common.PriceFormatter;
import com.telnezo.jms.utils.RedPacketUtil;
import com.telnezo.jms.common.ScreenUtils;
import com.telnezo.jms.utils.ShareUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.util.toast.ToastUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.kymjs.kjframe.http.HttpCallBack;

/**
 * 文件描述：商品详情
 */
public class ProductDetailsActivity extends BaseActivity {

    /**
     * View references bound in findViewById; the product-dependent ones are filled only after the
     * details request succeeds.
     */
    TextView tv_share,pname_tv, pprice_tv, shopname_tv, pdetail_tv, home_textview_shopetext, home_ShoppingCart, tv_pdetail_tv;
    ImageView home_image_shopeadd, home_image_shopeshot;
    CirclePageIndicator pi_product_img;
    ViewPager vp_product_img;
    ListView lv_like;
    ScrollView scrollview_id;
    View vi_home_topline;
    /**
     * Price the caller passed in, or -1 when the extra is absent; it is compared with the server
     * price to warn about a change.
     */
    int pprice;

    /**
     * Set only in the details success callback, and still null if the request fails or returns no
     * product, which is why the buttons that read it start disabled.
     */
    Product mproduct;
    /**
     * Similar products from the same response; the list's item click indexes into it by position.
     */
    List<Product> products;
    /**
     * Quantity on screen: the existing cart count for this product if found, otherwise 1, then
     * moved up or down by the plus and minus buttons.
     */
    int count;

    private TextView unit_weight_tv;
    private DisplayImageOptions options;

    @Override
    protected void findViewById() {
        pi_product_img = (CirclePageIndicator) findViewById(R.id.pi_product_img);
        vp_product_img = (ViewPager) findViewById(R.id.vp_product_img);
        home_image_shopeadd = (ImageView) findViewById(R.id.home_image_shopeadd);
        home_image_shopeshot = (ImageView) findViewById(R.id.home_image_shopeshot);
        pname_tv = (TextView) findViewById(R.id.pname_tv);
        unit_weight_tv = (TextView) findViewById(R.id.unit_weight_tv);
        pprice_tv = (TextView) findViewById(R.id.pprice_tv);
        shopname_tv = (TextView) findViewById(R.id.shopname_tv);
        pdetail_tv = (TextView) findViewById(R.id.pdetail_tv);
        tv_share= (TextView) findViewById(R.id.tv_share);
        tv_pdetail_tv = (TextView) findViewById(R.id.tv_pdetail_tv);
        scrollview_id = (ScrollView) findViewById(R.id.scrollview_id);
        vi_home_topline = findViewById(R.id.vi_home_topline);
        lv_like = (ListView) findViewById(R.id.lv_like);
        home_textview_shopetext = (TextView) findViewById(R.id.home_textview_shopetext);
        home_ShoppingCart = (TextView) findViewById(R.id.home_ShoppingCart);
        iv_back = (LinearLayout) findViewById(R.id.iv_back);

        // These stay disabled until a non-null product arrives, since every one of their click
        // handlers dereferences mproduct.
        home_image_shopeadd.setEnabled(false);
        home_image_shopeshot.setEnabled(false);
        home_ShoppingCart.setEnabled(false);
        tv_share.setEnabled(false);
        iv_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_product_detail);
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnFail(R.drawable.default_img)
                .build(); // 创建配置过的DisplayImageOption对象
    }

    @Override
    protected void processLogic() {

        String pid = getIntent().getStringExtra("pid");
        // -1 acts as "no price given", for example when this screen is opened from the
        // similar-products list, and turns off the price-change warning.
        pprice = getIntent().getIntExtra("pprice", -1);
        //单品红包详情页
        if(getIntent().getBooleanExtra("isbomb", false)){
            String barcode = getIntent().getStringExtra("barcode");
            // The red-packet request is sent before the details request and is not ordered against
            // it; the share handler reads mproduct, so tv_share stays disabled until the details
            // arrive.
            knockRed(barcode);
            tv_share.setVisibility(View.VISIBLE);
            tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each query value is passed through Uri.encode so characters such as spaces
                    // or '&' in names and URLs cannot split or corrupt the query string.
                    ShareUtil.share(ProductDetailsActivity.this, ApiClient.getBaseUrl()+"jmsphp/singlediscount/singlediscount.php?barcode="+Uri.encode(mproduct.getSku().getBarcode())+"&serial="+Uri.encode(mproduct.getSerialnumber())+"&producturl="+Uri.encode(mproduct.getPimg())+"&producttitle="+Uri.encode(mproduct.getPname()), "抢单品红包，下单立减红包金额！", "购买参与单品红包活动的商品，下单立减红包金额。大家一起抢红包，在家坐等收货~", R.drawable.jms_logo, String.valueOf(System.currentTimeMillis()), null, tv_share);
                }
            });

        }

        // onPreStart shows the loading dialog and onFinish closes it; onFinish runs whether the
        // request succeeds or fails.
        ApiClient.getInstance().requestProductDetails(pid, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic type Result<ProductDetails>,
                // which Gson needs to build the nested objects.
                Result<ProductDetails> data = gson.fromJson(t, new TypeToken<Result<ProductDetails>>() {
                }.getType());
                ProductDetails productDetails = data.getResult();
                mproduct = productDetails.getProduct();
                products = productDetails.getList();
                //判断商品是否在购物车需求
                if (mproduct != null) {
                    // The labeled break leaves both loops at the first matching product, so only
                    // that entry's count is taken even if more lists hold a match.
                    loop:
                    for (Shoppinglist shoppinglist : ShoppingCart.getInstance().getShoppinglist()) {
                        for (Product p : shoppinglist.getProducts()) {
                            if (p.equals(mproduct)) {
                                count = p.getCount();
                                break loop;
                            }
                        }
                    }


                    // A count of 0 means no cart entry matched, so the quantity starts at 1.
                    if (count == 0) {
                        count = 1;
                    }
                    // Now that mproduct is non-null, the controls that use it can be enabled.
                    home_image_shopeadd.setEnabled(true);
                    home_image_shopeshot.setEnabled(true);
                    home_ShoppingCart.setEnabled(true);
                    tv_share.setEnabled(true);
                    home_textview_shopetext.setText(count + "");

                    //如果已在购物车中
                    if (CartUtil.isInCart(mproduct.getPid())) {
                        home_ShoppingCart.setText("在购物车中");
                        home_ShoppingCart.setEnabled(false);
                        home_ShoppingCart.setBackgroundResource(R.drawable.bg_txt_rec_grey);
                        home_ShoppingCart.setAlpha(0.5f);
                    }

                    // Minus is disabled at 1 so the on-screen quantity cannot go below one.
                    if (count <= 1) {
                        home_image_shopeshot.setEnabled(false);
                    }

                    pname_tv.setText(mproduct.getPname());

                    //商品价格已更新
                    if(pprice != -1){
                        // Example: the list showed 990 and the server now returns 1000, so the
                        // user is told the order uses the new price; equal prices show nothing.
                        if(pprice != mproduct.getPprice()){
                            ToastUtil.show("商品价格更新，以下单时的价格为准进行结算");
                        }
                    }

                    pprice_tv.setText(PriceFormatter.format(mproduct.getPprice()));

                    // Starts with the current shop's name and switches to the next shop's long
                    // name when a next shop is set.
                    String shopName = HomeInfo.getInstance().getShopname();
                    if (HomeInfo.getInstance().getNextshop() != null) {
                        shopName = HomeInfo.getInstance().getNextshop().getShop().getShopLongName();
                    }
                    shopname_tv.setText(shopName);
                    pdetail_tv.setText(mproduct.getPdetail());

                    List<String> imgsrc = new ArrayList<>();
                    // The main image is always the first page of the pager.
                    imgsrc.add(mproduct.getPimg());

                    //拆分详情图片img1,img2,img3
                    if (mproduct.getPdetailimgs() != null) {
                        // The detail images arrive as one comma-separated string, so "a.jpg,b.jpg"
                        // adds two pages after the main image, three in all; the page indicator is
                        // shown only in this case.
                        List<String> imgs = Arrays.asList(mproduct.getPdetailimgs().split(","));
                        imgsrc.addAll(imgs);
                        pi_product_img.setVisibility(View.VISIBLE);
                    } else {
                        pi_product_img.setVisibility(View.GONE);
                    }
                    ProductImgAdapter adapter = new ProductImgAdapter(ProductDetailsActivity.this, imgsrc);
                    vp_product_img.setAdapter(adapter);
                    pi_product_img.setViewPager(vp_product_img);

                    //配置相似商品并高度ListView高度
                    if(products != null && products.size() != 0){
                        // The similar-products heading and divider are shown only when there is at
                        // least one similar product.
                        tv_pdetail_tv.setVisibility(View.VISIBLE);
                        vi_home_topline.setVisibility(View.VISIBLE);
                        LikeProductAdapter likeAdapter = new LikeProductAdapter(ProductDetailsActivity.this, products);
                        lv_like.setAdapter(likeAdapter);
                        //给listview设置点击事件
                        lv_like.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                //根据item的index
                                Product product = products.get(position);
                                // 跳转详情
                                Intent intent = new Intent(ProductDetailsActivity.this,ProductDetailsActivity.class);
                                // Opens a new instance of this same screen with only the pid, so
                                // pprice there is -1 and no price warning is shown.
                                intent.putExtra("pid", product.getPid());
                                startActivity(intent);
                            }
                        });
                        //进行ListView高度的计算
                        setListViewHeightBasedOnChildren(lv_like);
                        // After the list has been stretched to its full height, the outer
                        // ScrollView is returned to the top of the page.
                        scrollview_id.smoothScrollTo(0, 0);
                    }else{
                        tv_pdetail_tv.setVisibility(View.GONE);
                        vi_home_topline.setVisibility(View.GONE);
                    }

                    super.onSuccess(t);
                } else {
                    // With no product, the controls stay disabled and only this message is shown.
                    ToastUtil.show("查询不到该商品");
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Nothing beyond the base handling; the controls stay disabled and the loading
                // dialog is closed in onFinish.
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
                // Closes any loading dialog already showing before opening a new one, so only one
                // is on screen.
                DialogHelper.dismissLoading();
                DialogHelper.showLoading(context, "");
            }

        });
    }

    /**
     * Asks the server to grant the single-product red packet for this barcode at the current shop.
     * On success it records the barcode, refreshes the red-packet balance and shows a full-screen
     * popup with the amount; otherwise it toasts the server's message.
     */
    private void knockRed(final String barcode) {
        ApiClient.getInstance().requestKnockRed(HomeInfo.getInstance().getShopid(), barcode, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Gson gson = new Gson();
                Result<KnockRed> data = gson.fromJson(t, new TypeToken<Result<KnockRed>>() {
                }.getType());
                KnockRed result = data.getResult();
                final Red rl = result.getRl();
                // Code "1" is treated as success; any other code shows data.getMsg() instead.
                if ("1".equals(result.getCode())) {
                    //已经领取红包
                    if(HomeInfo.getInstance().getBarcodes() == null){
                        // The barcode is stored in HomeInfo's barcode list, creating the list the
                        // first time and skipping duplicates.
                        List<String> bars = new ArrayList<>();
                        bars.add(barcode);
                        HomeInfo.getInstance().setBarcodes(bars);
                    }else{
                        if(!HomeInfo.getInstance().getBarcodes().contains(barcode)){
                            HomeInfo.getInstance().getBarcodes().add(barcode);
                        }
                    }
                    //更新金额
                    RedPacketUtil.refresh(HomeInfo.getInstance().getShopid());

                    final View redview = View.inflate(ProductDetailsActivity.this, R.layout.activity_bomb_detail, null);
                    // The popup spans the screen width and the full height and is centered over
                    // the image pager.
                    final PopupWindow window = new PopupWindow(redview, ScreenUtils.getScreenWidth(ProductDetailsActivity.this),
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    window.showAtLocation(vp_product_img, Gravity.CENTER, 0, 0);
                    //设置红包金额
                    TextView tv_money = (TextView) redview.findViewById(R.id.tv_money);
                    TextView tv_knocked = (TextView) redview.findViewById(R.id.tv_knocked);
                    // num is the formatted amount's length minus one. Both span offsets below rely
                    // on PriceFormatter.format giving the same text each time it is called.
                    int num = PriceFormatter.format(rl.getMoney()).length() - 1;
                    // With a 4-character amount, num is 3, so "￥" is at index 0, the amount at 1–4
                    // and the newline at 5. The span from num+3=6 to num+14=17 covers exactly the
                    // 11-character "可在“我的红包”中查看" suffix, shrinking it to 30%.
                    String moneyString = "￥" + PriceFormatter.format(rl.getMoney()) + "\n可在“我的红包”中查看";
                    SpannableString moneyStyle = new SpannableString(moneyString);
                    moneyStyle.setSpan(new RelativeSizeSpan(0.3f), num + 3, num + 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    tv_money.setText(moneyStyle);

                    String prompt = "恭喜抢到" + PriceFormatter.format(rl.getMoney()) + "元红包\n\n购买此商品下单立减" + PriceFormatter.format(rl.getMoney()) + "元";
                    SpannableString promptStyle = new SpannableString(prompt);
                    // "恭喜抢到" takes indices 0–3, the amount 4 to num+4 and "元红包" the next three, so
                    // num+9 is the second of the two newlines. From there to the end, the text is
                    // drawn at 70% size in an opaque yellowish color.
                    promptStyle.setSpan(new RelativeSizeSpan(0.7f), num + 9, prompt.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    promptStyle.setSpan(new ForegroundColorSpan(Color.argb(255, 213, 200, 32)), num + 9, prompt.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    //设置提示
                    tv_knocked.setText(promptStyle);
                    // Any touch on the popup closes it; returning false does not consume the
                    // event.
                    redview.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            window.dismiss();
                            return false;
                        }
                    });
                } else {
                    ToastUtil.show(data.getMsg());
                }
            }
        });
    }

    /**
     * 根据所有子项的高度计算并设置listview的完整高度
     */
    final void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, and the height is left as it is.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as the convertView makes the adapter build a fresh view for each row,
            // so every row is measured on its own.
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 计算所有子项的高度和
            totalHeight += listItem.getMeasuredHeight();
        }

        // Row heights plus one divider between each pair of rows; for example, three 100px rows
        // with a 2px divider give 300 + 2×2 = 304px. This lets the whole list lay out inside the
        // ScrollView without scrolling on its own.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度

        listView.setLayoutParams(params);
    }

    @Override
    protected void setListener() {

        // Increments with no upper limit and re-enables minus; if the product is already in the
        // cart, the add button becomes an enabled "confirm change" so the new quantity can be
        // saved.
        home_image_shopeadd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                count++;
                home_textview_shopetext.setText(count + "");
                home_image_shopeshot.setEnabled(true);

                if (CartUtil.isInCart(mproduct.getPid())) {
                    home_ShoppingCart.setText("确认修改");
                    home_ShoppingCart.setEnabled(true);
                    home_ShoppingCart.setBackgroundResource(R.drawable.bg_txt_rec_grey);
                    home_ShoppingCart.setAlpha(1f);

                }
            }
        });
        // Decrements and disables itself on reaching 1; for a product already in the cart, it
        // enables the "confirm change" button like the plus handler does.
        home_image_shopeshot.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                count--;

                if (count <= 1) {
                    home_image_shopeshot.setEnabled(false);
                }

                home_textview_shopetext.setText(count + "");

                //如果已在购物车中
                if (CartUtil.isInCart(mproduct.getPid())) {
                    home_ShoppingCart.setText("确认修改");
                    home_ShoppingCart.setEnabled(true);
                    home_ShoppingCart.setBackgroundResource(R.drawable.bg_txt_rec_grey);
                    home_ShoppingCart.setAlpha(1f);
                }
            }

        });
        // Logs the click event first. A user who is not logged in is sent to the login screen and
        // the quantity is not saved; otherwise the chosen count is written onto the product and
        // the screen closes only if the cart accepts it.
        home_ShoppingCart.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ProductDetailsActivity.this, "cell_detail_click");
                if (!UserInfo.getInstance().isIslogin()) {
                    Intent intent = new Intent(ProductDetailsActivity.this, LoginMainActivity.class);
                    startActivity(intent);
                } else {
                    mproduct.setCount(count);
                    if (ShoppingCart.getInstance().addProduct(ProductDetailsActivity.this, mproduct, false)) {
                        ToastUtil.show("添加购物车成功");
                        finish();
                    }
                }
            }
        });

    }
}
