/*
 * Shows the user's finished orders in a pull-to-refresh list that is loaded page by page through
 * ApiClient.getOrders. Page 1 goes to callback, which replaces list and the adapter. Later pages
 * go to morecallback, which appends to the same list. pageno is shared by the pull listeners and
 * morecallback: pulling up raises it before the request, and morecallback lowers it again when the
 * page fails or holds no orders. EventBus events (Login, Order, a String order id) edit list in
 * place and tell the adapter which positions changed. They arrive only between onCreateView and
 * onDestroyView.
 */
package com.telnezo.jms.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.util.toast.ToastUtil;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshObservableRecyclerView;
import com.telnezo.jms.R;
import com.telnezo.jms.activity.MainActivity;
import com.telnezo.jms.adapter.OrderListAdapter;
import com.telnezo.jms.model.Login;
import com.telnezo.jms.model.Order;
import com.telnezo.jms.model.OrderList;
import com.telnezo.jms.model.Result;
import com.telnezo.jms.model.UserInfo;
import com.telnezo.jms.common.ApiClient;
import com.telnezo.jms.view.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.kymjs.kjframe.http.HttpCallBack;

/**
 * 已完成的订单
 * 
 */
public class OrderFinishFragment extends Fragment{

	/**
	 * RecyclerView held inside mPullRefreshRecyclerView, taken from it in onViewCreated.
	 */
	ObservableRecyclerView lv_order;
	OrderListAdapter adapter;
	/**
	 * Last successful page-1 result, which later pages extend. Stays null until one arrives, and
	 * the event handlers check for that.
	 */
	OrderList list;
	LoadingDialog progressDialog;
	RelativeLayout rl_empty;
	TextView tv_empty;
	private TextView tv_empty_goto;
	ImageView iv_empty;
	/**
	 * Page most recently requested, starting at 1.
	 */
	int pageno=1;
	PullToRefreshObservableRecyclerView mPullRefreshRecyclerView;
	
	/**
	 * Set by the constructor or by onAttach. Used for the dialog, the layout manager, the adapter
	 * and switching MainActivity's pager.
	 */
	MainActivity mActivity;
	
	
	public OrderFinishFragment(MainActivity mActivity){
		this.mActivity = mActivity;
	}

	/** For the system, which recreates the fragment; onAttach then gives it the activity. */
	public OrderFinishFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException if the host activity is not a MainActivity.
		mActivity = (MainActivity) context;
	}

	final void loadOrder(int pageno){
        // Page 1 takes the callback that replaces the list; any other page takes the one that
        // appends.
        if(pageno==1){
            ApiClient.getInstance().getOrders(pageno,callback);
        }else{
            ApiClient.getInstance().getOrders(pageno,morecallback);
        }
        
    }
	/**
	 * When adapter.getItemCount() is 0, shows the empty view and turns pulling off. Otherwise hides the empty
	 * view and allows pulling both ways.
	 */
	private void refreash(){
		if(adapter.getItemCount()==0){
			rl_empty.setVisibility(View.VISIBLE);
			iv_empty.setImageResource(R.drawable.wu);
			tv_empty.setText("没有相关订单");
			mPullRefreshRecyclerView.setMode(Mode.DISABLED);
		}else{
			rl_empty.setVisibility(View.GONE);
			mPullRefreshRecyclerView.setMode(Mode.BOTH);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created before loadOrder because callback.onPreStart shows this dialog.
		progressDialog = new LoadingDialog(mActivity, null);
		if (UserInfo.getInstance().isIslogin()) {
			loadOrder(1);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=View.inflate(getActivity(), R.layout.fragment_order_finish, null);
		// Paired with the unregister in onDestroyView, so the handlers, which touch views, only
		// run while the view exists.
		EventBus.getDefault().register(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
	
    public void onEventMainThread(Login event){
        // Each login starts the list again from page 1.
        if (UserInfo.getInstance().isIslogin()) {
            pageno = 1;
            loadOrder(1);
        }
    }
	/**
	 * Code -1 drops the order from the list. The codes listed below update the order in place or
	 * insert it at the top. Any other code is ignored. Lookups use Order.equals through
	 * lastIndexOf. Before a first page has come there is nothing to change.
	 */
	public void onEventMainThread(Order order){
		// An event without an order id is ignored. A null list means no page 1 has arrived.
		if (order.getOrderid() != null && list != null) {
			if (order.getStatecode() == -1) {
				if (list.getOrderlist() != null) {
					int index = list.getOrderlist().lastIndexOf(order);
					if (index != -1) {
						list.getOrderlist().remove(order);
						adapter.notifyItemRemoved(index);
						// With 5 or more left, the last item of page pageno is fetched and
						// appended, unless the list holds it already.
						if (list.getOrderlist().size() < 5) {
							refreash();
						} else {
							// 取回当前页的最后一条，补上被移除的位置
							ApiClient.getInstance().getOrders(pageno, new HttpCallBack() {

										@Override
										public void onSuccess(String t) {
											super.onSuccess(t);
											// Parses the response with the same Result<OrderList>
											// type that the page callbacks use.
											Result<OrderList> result = new Gson()
													.fromJson(t,
															new TypeToken<Result<OrderList>>() {
															}.getType());
											// Appends only when the response holds at least one
											// order and its last one is not shown yet.
											if (result.getResult().getOrderlist() != null
													&& result.getResult().getOrderlist().size() > 0
													&& !list.getOrderlist().contains(result.getResult().getOrderlist()
															.get(result.getResult().getOrderlist().size() - 1))) {
												list.getOrderlist()
														.add(result
																.getResult()
																.getOrderlist()
																.get(result
																		.getResult()
																		.getOrderlist()
																		.size() - 1));
												adapter.notifyItemInserted(list.getOrderlist().size() - 1);
											}
										}
									});
						}
					}
				}
			} else if (order.getStatecode() == 13 || order.getStatecode() == 8
					|| order.getStatecode() == 10 || order.getStatecode() == 11 || order.getStatecode() == 15 ||
					order.getStatecode() == 16 ||  order.getStatecode() == 19 || order.getStatecode() == 20 || order.getStatecode() == 21) {
				// A page-1 result with a null order list gets an empty ArrayList here, and the
				// adapter is pointed at it before the insert below.
				if (list.getOrderlist() == null) {
					list = new OrderList();
					list.setOrderlist(new ArrayList<Order>());
					adapter.setOrders(list.getOrderlist());
				}
				int index = list.getOrderlist().lastIndexOf(order);
				if (index != -1) {
					// Only statecode and statedesc are copied into the order already shown. Its
					// other fields stay as they were. Removing it and adding it back at index
					// keeps its position.
					Order oldorder = list.getOrderlist().get(index);
					oldorder.setStatecode(order.getStatecode());
					oldorder.setStatedesc(order.getStatedesc());
					list.getOrderlist().remove(oldorder);
					list.getOrderlist().add(index, oldorder);
					adapter.notifyItemChanged(index);
				} else if (order.getShops() != null) {
					list.getOrderlist().add(0, order);
					int listsize = list.getOrderlist().size();
					// listsize counts the new order. With 3 orders before, listsize is 4: the
					// insert is shown and refreash hides the empty view. With 10 before, listsize
					// is 11: index 10 is dropped, so the list stays at 10.
					if (listsize <= 6) {
						adapter.notifyItemInserted(0);
						lv_order.scrollToPosition(0);
						refreash();
					} else {
						list.getOrderlist().remove(listsize - 1);
						adapter.notifyItemInserted(0);
						adapter.notifyItemRemoved(listsize - 1);
						lv_order.scrollToPosition(0);
					}

				}

			}
		}
	}

	/**
	 * An order id marks that order as commented. The probe Order carries only the id, so it
	 * matches only if Order.equals accepts such a probe.
	 */
	public void onEventMainThread(String orderid){
		if (list == null || list.getOrderlist() == null) {
			return;
		}
		Order order = new Order();
		order.setOrderid(orderid);
		int index = list.getOrderlist().lastIndexOf(order);
		if(index != -1){
			Order item = list.getOrderlist().get(index);
			// Comments flag set to 1. Remove and re-add at the same index keep the row in place
			// for notifyItemChanged.
			item.setComments(1);
			list.getOrderlist().remove(item);
			list.getOrderlist().add(index, item);
			adapter.notifyItemChanged(index);
		}
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPullRefreshRecyclerView = (PullToRefreshObservableRecyclerView) view.findViewById(R.id.pull_refresh_recyclerview);
		// Pulling starts enabled both ways. Each page-1 load or refreash may change this.
		mPullRefreshRecyclerView.setMode(Mode.BOTH);
		iv_empty = (ImageView) view.findViewById(R.id.iv_empty);
		rl_empty = (RelativeLayout) view.findViewById(R.id.rl_empty);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		tv_empty_goto= (TextView)view.findViewById(R.id.tv_empty_goto);
		tv_empty_goto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The empty view's link switches MainActivity's pager to page 0 with animation.
				mActivity.getViewPager().setCurrentItem(0, true);
			}
		});
		lv_order=mPullRefreshRecyclerView.getRefreshableView();
		lv_order.setLayoutManager(new LinearLayoutManager(mActivity));
		mPullRefreshRecyclerView.setOnRefreshListener(new OnRefreshListener2<ObservableRecyclerView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ObservableRecyclerView> refreshView) {
                // Pulling down always reloads from page 1, which replaces the list.
                pageno = 1;
                loadOrder(pageno);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ObservableRecyclerView> refreshView) {
                // Raised before the request. If pageno is 2, page 3 is requested, and a failure or
                // empty page puts it back to 2.
                pageno++;
                loadOrder(pageno);
            }
        });
	}

	private HttpCallBack morecallback = new HttpCallBack() {
	    @Override
	    public void onSuccess(String t) {
	        super.onSuccess(t);
	        Result<OrderList> result = new Gson().fromJson(t, new TypeToken<Result<OrderList>>(){}.getType());
	        OrderList resultlist = result.getResult();
	        // A result code other than 1 shows the server message and keeps the list unchanged.
	        if(resultlist.getCode()!=1){
	            ToastUtil.show(result.getMsg());
	            pageno--;
	        }else{
	            // A null order list is handled like a failed page: toast and step pageno back.
	            if(resultlist.getOrderlist()==null){
                    ToastUtil.show(result.getMsg());
					pageno--;
            	}else{
						// head is the size before appending. With 10 loaded and 10 new,
						// notifyItemRangeInserted gets 10 and 10.
						int head = list.getOrderlist().size();
						list.getOrderlist().addAll(resultlist.getOrderlist());
						adapter.notifyItemRangeInserted(head, resultlist.getOrderlist().size());
				}
	        }
	    }
	    
	   

	    @Override
	    public void onFailure(int errorNo, String strMsg) {
	    	// A failed request also steps pageno back, so the next pull up asks for the same page
	    	// again.
	    	pageno--;
	    }


        @Override
	    public void onPreStart() {
	        super.onPreStart();
	    }

	    @Override
	    public void onFinish() {
	        super.onFinish();
	        // Ends the pull indicator that started this request.
	        mPullRefreshRecyclerView.onRefreshComplete();
	    }
	};
	/**
	 * Handles page 1. list is replaced only by a successful response, together with the adapter.
	 */
	private HttpCallBack callback=new HttpCallBack() {
		
		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			Result<OrderList> result=new Gson().fromJson(t, new TypeToken<Result<OrderList>>() { }.getType());
			// A code other than 1 only shows the message, so the list already shown stays.
			if(result.getResult().getCode()==1){
				list=result.getResult();
				rl_empty.setVisibility(View.GONE);
				// A new adapter is made on each page-1 success. The event handlers and
				// morecallback then report positions to it.
				adapter=new OrderListAdapter(mActivity,list.getOrderlist());
				lv_order.setAdapter(adapter);
				// Same checks as refreash, run on the new adapter.
				if(adapter.getItemCount()==0){
					rl_empty.setVisibility(View.VISIBLE);
					iv_empty.setImageResource(R.drawable.wu);
					tv_empty.setText("没有相关订单");
					mPullRefreshRecyclerView.setMode(Mode.DISABLED);
					
				}else {
					rl_empty.setVisibility(View.GONE);
					mPullRefreshRecyclerView.setMode(Mode.BOTH);
				}
			}else{
				ToastUtil.show(result.getMsg());
			}
		}
		
		@Override
		public void onPreStart() {
			super.onPreStart();
			// Only page-1 loads show the dialog. morecallback shows none.
			progressDialog.show();
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
			progressDialog.dismiss();
			mPullRefreshRecyclerView.onRefreshComplete();
		}
		@Override
		public void onFailure(int errorNo, String strMsg) {
			// Pulling stays off until a page-1 load returns orders, for example after a Login
			// event.
			mPullRefreshRecyclerView.setMode(Mode.DISABLED);
		}
	};
}
