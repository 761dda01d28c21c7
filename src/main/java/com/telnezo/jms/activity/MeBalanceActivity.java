/*
 * Shows the user's available balance and a paged list of income records. processLogic shows the
 * balance held in UserInfo, calls AppDataManager.loadAccount and requests the first page of
 * records. A pull down reloads page 1 and replaces the adapter, while a pull up appends the next
 * page; the page field advances after each successful load. Pulling stays disabled until the first
 * page returns rows. EventBus handlers redraw the balance on CustomerAccount events and, while the
 * screen is paused, refresh the list on CustomerIncome events.
 */
package com.telnezo.jms.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshObservableRecyclerView;
import com.telnezo.jms.BaseSwipeActivity;
import com.telnezo.jms.R;
import com.telnezo.jms.adapter.IncomeListAdapter;
import com.telnezo.jms.common.ApiClient;
import com.telnezo.jms.common.AppDataManager;
import com.telnezo.jms.common.DialogHelper;
import com.telnezo.jms.common.PriceFormatter;
import com.telnezo.jms.model.CustomerAccount;
import com.telnezo.jms.model.CustomerIncome;
import com.telnezo.jms.model.Result;
import com.telnezo.jms.model.UserInfo;
import com.util.toast.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.kymjs.kjframe.http.HttpCallBack;

/**
 * 余额明细
 * 
 */

public class MeBalanceActivity extends BaseSwipeActivity {

	ObservableRecyclerView recyclerView;

	PullToRefreshObservableRecyclerView customerincome_lv;
	IncomeListAdapter customerIncomeAdapter;
	private TextView balance_num;
	/**
	 * The next page to request. It starts at 1 and is incremented after each successful load.
	 */
	int page = 1;
	/**
	 * True between onResume and onPause.
	 */
	boolean isvisable;
	private CustomerIncome customerIncome;

	@Override
	protected void findViewById() {
		findHeadrId();
		tv_head_title.setText("我的余额");
		tv_help.setVisibility(View.GONE);
		balance_num = (TextView) findViewById(R.id.balance_num);
		customerincome_lv = (PullToRefreshObservableRecyclerView) findViewById(R.id.customerincome_lv);
		// Pulling stays disabled until a first page arrives with rows.
		customerincome_lv.setMode(Mode.DISABLED);
		recyclerView = customerincome_lv.getRefreshableView();
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
	}

	@Override
	protected void processLogic() {

		// The balance already held in UserInfo is shown at once, formatted by PriceFormatter with
		// a 元 suffix. Nothing is shown while no account is cached.
		if (UserInfo.getInstance().getAccount() != null) {
			int acount = UserInfo.getInstance().getAccount()
					.getAvailableaccount();
			balance_num.setText(PriceFormatter.format(acount) + "元");
		}
		AppDataManager.loadAccount();
		// 加载收益记录
		loadPageData(1);

	}

	@Override
	protected void setListener() {
		recyclerView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
			public void onScrollChanged(int scrollY, boolean firstScroll,
					boolean dragging) {

			}

			public void onDownMotionEvent() {

			}

			public void onUpOrCancelMotionEvent(ScrollState state) {

			}
		});

		customerincome_lv
				.setOnRefreshListener(new OnRefreshListener2<ObservableRecyclerView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ObservableRecyclerView> refreshView) {
						// A pull down restarts from page 1, which replaces the adapter and its
						// rows.
						page = 1;
						loadPageData(page);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ObservableRecyclerView> refreshView) {
						// A pull up asks for the page after the last one loaded: page is 2 after
						// the first load and 3 after the next.
						loadPageData(page);
					}
				});

	}

	@SuppressWarnings("unchecked")
	public void loadPageData(final int page) {
		ApiClient.getInstance().getIncomeList(page, new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ToastUtil.show("获取数据失败");
					}

					@Override
					public void onFinish() {
						DialogHelper.dismissLoading();
						customerincome_lv.onRefreshComplete();
						super.onFinish();
					}

					@Override
					public void onPreStart() {
						super.onPreStart();
						DialogHelper.showLoading(MeBalanceActivity.this, "");
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Result<List<CustomerIncome.Income>> result = new Gson()
								.fromJson(t,
										new TypeToken<Result<List<CustomerIncome.Income>>>() {
										}.getType());
						List<CustomerIncome.Income> incomes = result.getResult();
						// Page 1 builds a new adapter over the list and drops the old rows; later
						// pages append to the existing adapter.
						if (page == 1) {
							customerIncomeAdapter = new IncomeListAdapter(
									MeBalanceActivity.this, incomes);
							recyclerView.setAdapter(customerIncomeAdapter);
							// Both pull directions are enabled only when the first page has rows;
							// an empty first page leaves the mode as it was.
							if (incomes == null||incomes.size()==0) {
							}else
								customerincome_lv.setMode(Mode.BOTH);
						} else {
							customerIncomeAdapter.addData(incomes);
						}
						customerincome_lv.onRefreshComplete();
						// The page advances only on success, so a failed pull up retries the same
						// page.
						MeBalanceActivity.this.page++;
					}

				});
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_me_balance);
		// Registering here pairs with the unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	};

	protected void onPause() {
		isvisable = false;
		super.onPause();
	};

	protected void onResume() {
		isvisable = true;
		super.onResume();
	};

	public void onEventMainThread(CustomerIncome customerIncome) {
		// The adapter is refreshed only while the screen is paused and some page has already
		// loaded.
		if (!isvisable && customerIncomeAdapter != null) {
			customerIncomeAdapter.refresh();
		}

	}

	/**
	 * The event's contents are not used; the balance is redrawn from UserInfo, as in processLogic.
	 */
	public void onEventMainThread(CustomerAccount event) {
		if (UserInfo.getInstance().getAccount() != null) {
			int acount = UserInfo.getInstance().getAccount()
					.getAvailableaccount();
			balance_num.setText(PriceFormatter.format(acount) + "元");
		}

	}

}
