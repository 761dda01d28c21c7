/*
 * Loads one shop's home and makes it the shop the app works on. loadShop fetches the home. On
 * success it copies redtype, barcodes, redactivities, runrules and startmoney into HomeInfo and
 * records the id in AppDataManager. It then builds the tag list with an optional banner header,
 * clears the cart if the shop changed and chains loadRenshu. The shop field is set only at that
 * point, which enables the licence link. onResume and onPause refresh the tag cells and run or
 * stop the banner's auto scroll.
 */
package com.telnezo.jms.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnezo.jms.BaseSwipeActivity;
import com.telnezo.jms.R;
import com.telnezo.jms.adapter.HomeBannerAdapter;
import com.telnezo.jms.adapter.ShopTagAdapter;
import com.telnezo.jms.common.ApiClient;
import com.telnezo.jms.common.AppDataManager;
import com.telnezo.jms.common.DialogHelper;
import com.telnezo.jms.model.Banner;
import com.telnezo.jms.model.Home;
import com.telnezo.jms.model.HomeInfo;
import com.telnezo.jms.model.Result;
import com.telnezo.jms.model.Shop;
import com.telnezo.jms.model.ShoppingCart;
import com.util.toast.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * 店铺首页 (extras shopid, shopname, shopimg from a shop row): makes the shop current in HomeInfo
 * as PageFragment.loadbannerandtag does, and shows its banners and product tags. The search icon
 * searches its products, the text beside it brands; the header's right text shows its licences.
 */
public class HomePagerShop extends BaseSwipeActivity {

	private String shopid, shopname;
	/**
	 * Null until loadShop succeeds; it guards the licence link.
	 */
	private Shop shop;
	private ShopTagAdapter adapter;
	/**
	 * Holds a pager only while a looping banner exists, and null otherwise.
	 */
	private AutoScrollViewPager viewPager;
	private RecyclerView rv_shop_tag;
	private ImageView iv_shop_img, iv_shop_search;
	private TextView tv_shop_name, tv_shop_brand;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_home_pager_shop);
	}

	@Override
	protected void findViewById() {
		findHeadrId();
		iv_shop_img = (ImageView) findViewById(R.id.iv_shop_img);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		iv_shop_search = (ImageView) findViewById(R.id.iv_shop_search);
		tv_shop_brand = (TextView) findViewById(R.id.tv_shop_brand);
		rv_shop_tag = (RecyclerView) findViewById(R.id.rv_shop_tag);
		rv_shop_tag.setLayoutManager(new LinearLayoutManager(this));
	}

	@Override
	protected void setListener() {
		iv_shop_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, NewSearchShopActivity.class));
			}
		});
		tv_shop_brand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, NewSearchShopActivity.class).putExtra("isbrand", true));
			}
		});
		// The licences are known once the shop has loaded.
		tv_help.setText(R.string.shop_license);
		tv_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shop != null) {
					Intent intent = new Intent(context, LicenseActivity.class);
					// The Shop object itself travels as an extra, which putExtra allows only for a
					// Parcelable or Serializable value.
					intent.putExtra("shop", shop);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		shopid = getIntent().getStringExtra("shopid");
		shopname = getIntent().getStringExtra("shopname");
		tv_head_title.setText(shopname);
		tv_shop_name.setText(shopname);
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("shopimg"), iv_shop_img);
		loadShop();
	}

	final void loadShop() {
		ApiClient.getInstance().getShopHome(shopid, new HttpCallBack() {

			@Override
			public void onPreStart() {
				super.onPreStart();
				DialogHelper.showLoading(HomePagerShop.this, "");
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ToastUtil.show("服务器连接失败，请重试");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				DialogHelper.dismissLoading();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Result<Home> result = new Gson().fromJson(t, new TypeToken<Result<Home>>() {
				}.getType());
				Home home = result.getResult();
				// A reply without a home or a shop counts as an error: its msg is shown and
				// nothing in HomeInfo or the cart changes.
				if (home == null || home.getShop() == null) {
					ToastUtil.show(result.getMsg());
					return;
				}
				String redtype = home.getRedtype();
				if (redtype != null) {
					// Example: redtype "1,3" becomes the list ["1", "3"].
					HomeInfo.getInstance().setRedtype(Arrays.asList(redtype.split(",")));
				}
				// The cart holds one shop's goods: they go when another shop becomes current.
				boolean othershop = !shopid.equals(HomeInfo.getInstance().getShopid());
				// othershop has to be computed before setShopid below overwrites the previous id;
				// computed afterwards it would always be false.
				HomeInfo.getInstance().setBarcodes(home.getBarcodes());
				HomeInfo.getInstance().setShopid(shopid);
				HomeInfo.getInstance().setShopname(shopname);
				HomeInfo.getInstance().setRedactivities(home.getRedactivities());
				HomeInfo.getInstance().setFee(home.getShop().getRunrules());
				HomeInfo.getInstance().setStartmoney(home.getShop().getStartmoney());
				AppDataManager.setShopId(shopid);
				shop = home.getShop();
				// The licence link is shown only now that shop is set.
				tv_help.setVisibility(View.VISIBLE);
				adapter = new ShopTagAdapter(HomePagerShop.this, home.getTaglist(), shopid, shopname);
				// The header is added only when there is at least one banner.
				if (home.getBanners() != null && home.getBanners().size() > 0) {
					adapter.addHeaderView(bannerHeader(home.getBanners()));
				}
				rv_shop_tag.setAdapter(adapter);
				// The cart is cleared only after HomeInfo points at the new shop, and staying on
				// the same shop keeps its contents.
				if (othershop) {
					ShoppingCart.getInstance().clear();
				}
				// Chained here so the count is posted only for a shop that has loaded.
				loadRenshu();
			}
		}, true);
	}

	/**
	 * The banner pager of PageFragment's header (view_banner), without its promotion row and dots.
	 * More than one banner loops and pages itself.
	 */
	final View bannerHeader(List<Banner> banners) {
		View header = View.inflate(this, R.layout.view_banner, null);
		header.findViewById(R.id.ll_promotion).setVisibility(View.GONE);
		header.findViewById(R.id.ll_point_group).setVisibility(View.GONE);
		viewPager = (AutoScrollViewPager) header.findViewById(R.id.viewpager);
		viewPager.setVisibility(View.VISIBLE);
		// A single banner neither loops nor scrolls. viewPager is then cleared, so onResume and
		// onPause leave it alone.
		boolean loop = banners.size() > 1;
		viewPager.setAdapter(new HomeBannerAdapter(this, banners, shop).setLoop(loop));
		if (loop) {
			// The pager moves every 1500 ms, and the first move also comes after 1500 ms.
			viewPager.setInterval(1500);
			// Starting far from position 0 leaves room to swipe backwards. For example, 4 banners
			// start at item 40, a multiple of the count.
			viewPager.setCurrentItem(banners.size() * 10);
			viewPager.startAutoScroll(1500);
		} else {
			viewPager = null;
		}
		return header;
	}

	/**
	 * The shop's courier count, posted as an Integer for the cart tab (as PageFragment.loadRenshu).
	 */
	final void loadRenshu() {
		ApiClient.getInstance().getShopCount(shopid, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				try {
					// Reads result.size. A reply without it throws JSONException and nothing is
					// posted.
					Integer size = new JSONObject(t).getJSONObject("result").getInt("size");
					EventBus.getDefault().post(size);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Back from a tag or product page: the cells show the cart's counts again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			// adapter exists only after a successful load, so a resume before that skips the
			// refresh.
			adapter.refresh();
		}
		if (viewPager != null) {
			// Restarts the scrolling that onPause stopped.
			viewPager.startAutoScroll();
		}
	}

	@Override
	protected void onPause() {
		if (viewPager != null) {
			// Stopped before the screen leaves so the banner does not keep paging in the
			// background.
			viewPager.stopAutoScroll();
		}
		super.onPause();
	}
}
