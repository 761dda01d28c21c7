/*
 * Shows one tag's products for a shop in a three-column pull-to-refresh grid, with an order-total
 * bar below it. processLogic reads tagid, tagname and shopid from the launching intent and
 * requests page 1. Page 1 goes to callBack, which builds a new adapter; later pages go to
 * morecallBack, which appends to products and advances pageno. A Product event posted on the
 * default EventBus updates the total bar; the activity registers for it in loadViewLayout and
 * unregisters in onDestroy.
 */
package com.telnezo.jms.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.telnezo.jms.BaseSwipeActivity;
import com.telnezo.jms.R;
import com.telnezo.jms.common.ApiClient;
import com.telnezo.jms.common.ClassifyPopup;
import com.telnezo.jms.common.DialogHelper;
import com.telnezo.jms.common.PriceFormatter;
import com.telnezo.jms.adapter.ProductAdapter;
import com.telnezo.jms.model.HomeInfo;
import com.telnezo.jms.model.Product;
import com.telnezo.jms.model.Result;
import com.telnezo.jms.model.Tag;
import com.telnezo.jms.view.ItemSpaceDecoration;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.kymjs.kjframe.http.HttpCallBack;

public class TagProductActivity extends BaseSwipeActivity {

	PullToRefreshRecyclerView rv_category_three;
	String tagid;
	String shopid;

	ProductAdapter adapter;
	RecyclerView recyclerView;
	ImageView iv_classify;
	/**
	 * True between onResume and onPause; onEventMainThread reads it to redraw the grid only while
	 * the screen is paused.
	 */
	boolean isvisable;

	// 总计布局
	private TextView tv_total_tips, tv_total_fee, tv_classify, tv_count;
	public TextView tv_total_price;
	private RelativeLayout rl_classify;
	public RelativeLayout rl_total_title;
	private Button bt_total;
	private ImageView iv_search;

	/**
	 * Handles page 1 only: it shows the loading dialog before the request and dismisses it, ending
	 * the pull animation, on finish.
	 */
	HttpCallBack callBack = new HttpCallBack() {

		@Override
		public void onFinish() {
			DialogHelper.dismissLoading();
			rv_category_three.onRefreshComplete();
			super.onFinish();
		}

		@Override
		public void onPreStart() {
			super.onPreStart();
			DialogHelper.showLoading(TagProductActivity.this, "");
		}
		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			Result<Tag> result = new Gson().fromJson(t, new TypeToken<Result<Tag>>() {
			}.getType());
			Tag tag = result.getResult();
			products = tag.getProductlist();

			// A new adapter replaces the old one on every page-1 success, so a pull-down drops
			// every page appended since.
			adapter = new ProductAdapter(TagProductActivity.this, tag.getProductlist());
			adapter.setFooterText("上拉加载更多");
			// Mode.BOTH allows both pull-down and pull-up once a first page is shown.
			rv_category_three.setMode(Mode.BOTH);
			recyclerView.setAdapter(adapter);

		}
	};
	List<Product> products;
	HttpCallBack morecallBack = new HttpCallBack() {

		@Override
		public void onFinish() {
			rv_category_three.onRefreshComplete();
			super.onFinish();
		}

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			Result<Tag> result = new Gson().fromJson(t, new TypeToken<Result<Tag>>() {
			}.getType());
			Tag tag = result.getResult();
			// olds is where the new rows begin: with 20 products shown and a page of 10, rows 20
			// to 29 are reported as inserted.
			int olds = products.size();

			// An empty page changes the footer and still counts as loaded, so each further pull-up
			// asks for the next page again.
			if (tag.getProductlist().size() == 0) {
				adapter.setFooterText("没有更多数据");
			}
			products.addAll(tag.getProductlist());
			adapter.notifyItemRangeInserted(olds, tag.getProductlist().size());
			// Counted only once the page came, so a failed page is asked for again.
			pageno++;
		}
	};
	/**
	 * Number of the last page loaded; pull-up asks for pageno + 1, and only a successful page
	 * moves it, e.g. from 1 to 2.
	 */
	int pageno = 1;

	/**
	 * Page 1 is routed to callBack, which rebuilds the grid, and any other page to morecallBack,
	 * which appends; isData is passed to ApiClient unchanged, true on the first load and false on
	 * pulls.
	 */
	final void loaddata(String shopid, String tagid, int page, boolean isData) {
		if (page == 1) {
			ApiClient.getInstance().loadProducts(shopid, page, tagid, callBack, isData);
		} else {
			ApiClient.getInstance().loadProducts(shopid, page, tagid, morecallBack, isData);
		}
	}

	@Override
	protected void findViewById() {
		rv_category_three = (PullToRefreshRecyclerView) this.findViewById(R.id.rv_category_three);
		iv_search = (ImageView) this.findViewById(R.id.iv_search);
		// 标题
		findHeadrId();

		recyclerView = rv_category_three.getRefreshableView();
		GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
		// 最后一项（底部提示）占满一行
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// The last position, the footer, takes all 3 columns and every product takes 1:
				// with 8 items, position 7 fills its own row.
				return position == adapter.getItemCount() - 1 ? 3 : 1;
			}
		});
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new ItemSpaceDecoration(this));

		// 分类
		tv_classify = (TextView) findViewById(R.id.tv_classify);
		iv_classify = (ImageView) findViewById(R.id.iv_classify);
		rl_classify = (RelativeLayout) findViewById(R.id.rl_classify);
		rl_classify.setVisibility(View.VISIBLE);
		tv_classify.setText("");
		// Tapping the classify icon opens the category popup anchored to that icon.
		iv_classify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ClassifyPopup.show(TagProductActivity.this, iv_classify);

			}
		});

		// 总计
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		rl_total_title = (RelativeLayout) findViewById(R.id.rl_total_title);
		bt_total = (Button) findViewById(R.id.bt_total);
		tv_total_fee = (TextView) findViewById(R.id.tv_total_fee);
		tv_total_tips = (TextView) findViewById(R.id.tv_total_tips);
		tv_count = (TextView) findViewById(R.id.tv_count);

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_tagproduct);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * A product change redraws the grid only while this screen is paused, so it is current on
	 * return, and always recomputes the total bar.
	 */
	public void onEventMainThread(Product refresh) {
		if (!isvisable && adapter != null) {
			adapter.notifyDataSetChanged();
		}
		PriceFormatter.updateTotal(tv_total_price, tv_total_fee, tv_total_tips, bt_total, tv_count);
	}

	@Override
	protected void onPause() {
		isvisable = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		isvisable = true;
		super.onResume();
	}

	@Override
	protected void processLogic() {
		// Needs findViewById to have run first, since tv_classify and bt_total are set there.
		tagid = getIntent().getStringExtra("tagid");
		String tagname = getIntent().getStringExtra("tagname");
		shopid = getIntent().getStringExtra("shopid");
		loaddata(shopid, tagid, pageno, true);
		tv_classify.setText(tagname);
		PriceFormatter.updateTotal(tv_total_price, tv_total_fee, tv_total_tips, bt_total, tv_count);
		bt_total.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(TagProductActivity.this, "quick_place_order_click");
				// Logs an analytics event, then opens MainActivity with flag "0".
				Intent intent = new Intent(TagProductActivity.this, MainActivity.class);
				intent.putExtra("flag", "0");
				startActivity(intent);

			}
		});
	}

	@Override
	protected void setListener() {
		// The title shows the shop name unless a next shop is set, in which case it shows that
		// shop's long name.
		String shopLongName = HomeInfo.getInstance().getShopname();
		if (HomeInfo.getInstance().getNextshop() != null) {
			shopLongName = HomeInfo.getInstance().getNextshop().getShop().getShopLongName();
		}
		tv_head_title.setText(shopLongName);
		iv_search.setVisibility(View.VISIBLE);
		iv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, NewSearchShopActivity.class);
				startActivity(intent);

			}
		});
		// 设置下拉刷新、上拉加载
		rv_category_three.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				// Reset before the request, so page 1 goes through callBack and later pull-ups
				// continue from page 2.
				pageno = 1;
				loaddata(shopid, tagid, pageno, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				// pageno is left unchanged here; morecallBack advances it only when the page
				// arrives.
				loaddata(shopid, tagid, pageno + 1, false);
			}
		});
	}

}
