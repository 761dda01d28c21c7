/*
 * Loads a brand's products page by page into a three-column grid with a full-width last row.
 * pageno is the next page to ask for. loaddata copies it, and only a successful page 1 or a
 * non-empty later page advances it, so a failed or empty load asks for the same page again. Page 1
 * replaces the list and the adapter and turns on pulling both ways, while later pages append. A
 * posted Product redraws the grid, and the registration lasts from layout load to onDestroy.
 */
package com.telnezo.jms.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.telnezo.jms.BaseSwipeActivity;
import com.telnezo.jms.R;
import com.telnezo.jms.adapter.ProductAdapter;
import com.telnezo.jms.common.ApiClient;
import com.telnezo.jms.common.DialogHelper;
import com.telnezo.jms.model.Product;
import com.telnezo.jms.model.Result;
import com.telnezo.jms.view.ItemSpaceDecoration;

import java.util.List;

import de.greenrobot.event.EventBus;

import org.kymjs.kjframe.http.HttpCallBack;

/**
 * A brand's products in a shop (extras brandid, tagname = brand name, shopid): the product grid,
 * pull down reloads, pull up loads the next page.
 */
public class CategoryThreeActivity extends BaseSwipeActivity {

	PullToRefreshRecyclerView rv_brand_product;
	RecyclerView recyclerView;
	ProductAdapter adapter;
	List<Product> products;
	String brandid;
	String shopid;
	int pageno = 1;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_category_three);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void findViewById() {
		findHeadrId();
		rv_brand_product = (PullToRefreshRecyclerView) findViewById(R.id.rv_brand_product);
		recyclerView = rv_brand_product.getRefreshableView();
		GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
		// With 3 columns each item takes span 1 and the last position takes all 3. The lookup
		// reads the adapter field, which the first successful page sets before the grid lays out
		// items.
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// 最后一项（页脚）占满整行
				return position == adapter.getItemCount() - 1 ? 3 : 1;
			}
		});
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new ItemSpaceDecoration(this));
	}

	@Override
	protected void setListener() {
		rv_brand_product.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				// Pull down restarts at page 1, which rebuilds the adapter instead of appending to
				// it.
				pageno = 1;
				loaddata();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				loaddata();
			}
		});
	}

	@Override
	protected void processLogic() {
		brandid = getIntent().getStringExtra("brandid");
		shopid = getIntent().getStringExtra("shopid");
		tv_head_title.setText(getIntent().getStringExtra("tagname"));
		loaddata();
	}

	final void loaddata() {
		// The copy lets the callback work on the page it requested even if pageno changes
		// meanwhile. For example, pageno 3 requests page 3 and becomes 4 on success.
		final int page = pageno;
		ApiClient.getInstance().loadBrandProducts(brandid, shopid, page, new HttpCallBack() {
			@Override
			public void onPreStart() {
				super.onPreStart();
				// Only the first page blocks the screen with a dialog; later pages show just the
				// pull-up indicator.
				if (page == 1) {
					DialogHelper.showLoading(CategoryThreeActivity.this, "");
				}
			}

			@Override
			public void onSuccess(String t) {
				Result<List<Product>> result = new Gson().fromJson(t, new TypeToken<Result<List<Product>>>() {
				}.getType());
				List<Product> list = result.getResult();
				if (page == 1) {
					products = list;
					adapter = new ProductAdapter(CategoryThreeActivity.this, products);
					adapter.setFooterText("上拉加载更多");
					recyclerView.setAdapter(adapter);
					// Pulling up is offered only once the first page has arrived, because
					// appending needs products and adapter.
					rv_brand_product.setMode(Mode.BOTH);
				} else if (list == null || list.isEmpty()) {
					adapter.setFooterText("没有更多数据");
					return;
				} else {
					// Example: with 18 products and 9 new ones, positions 18 to 26 are announced
					// as inserted without redrawing the rest.
					int olds = products.size();
					products.addAll(list);
					adapter.notifyItemRangeInserted(olds, list.size());
				}
				pageno = page + 1;
			}

			@Override
			public void onFinish() {
				// Runs once the request has ended, whether or not it succeeded, so the dialog and
				// the pull indicator are taken down either way.
				super.onFinish();
				DialogHelper.dismissLoading();
				rv_brand_product.onRefreshComplete();
			}
		});
	}

	public void onEventMainThread(Product product) {
		// An event can arrive before the first page has created the adapter.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
