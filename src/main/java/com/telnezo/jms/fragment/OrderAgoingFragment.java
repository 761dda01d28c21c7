/*
 * Shows the signed-in user's ongoing orders in a pull-to-refresh list and patches that list in
 * place when order changes arrive over EventBus. Page 1 is loaded through callback, which replaces
 * list and builds a new adapter. Later pages go through morecallback, which appends to list and
 * uses the existing adapter, so a page 1 load must have succeeded first. pageno is shared by the
 * pull listeners, morecallback (which rolls it back on failure) and the refill after a removal.
 * The Order handler inserts, removes or updates single rows and then calls refreash to switch
 * between the empty panel and the pull modes.
 */
package com.telnezo.jms.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.util.toast.ToastUtil;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshObservableRecyclerView;
import com.telnezo.jms.R;
import com.telnezo.jms.activity.MainActivity;
import com.telnezo.jms.adapter.OrderListAdapter;
import com.telnezo.jms.common.ApiClient;
import com.telnezo.jms.common.DialogHelper;
import com.telnezo.jms.model.Login;
import com.telnezo.jms.model.Order;
import com.telnezo.jms.model.OrderList;
import com.telnezo.jms.model.Result;
import com.telnezo.jms.model.UserInfo;
import com.telnezo.jms.view.DialogClickListener;
import com.telnezo.jms.view.LoadingDialog;

import de.greenrobot.event.EventBus;

import org.kymjs.kjframe.http.HttpCallBack;

import java.util.ArrayList;

public class OrderAgoingFragment extends Fragment {
    PullToRefreshObservableRecyclerView mPullRefreshRecyclerView;
    ObservableRecyclerView lv_order;
    OrderListAdapter adapter;
    /**
     * Latest page 1 result plus any appended pages; the event handlers change its order list and
     * then notify the adapter by index, so list positions and adapter positions must stay in step.
     */
    OrderList list;
    MainActivity mActivity;
    LoadingDialog progressDialog;

    ImageView iv_empty;
    RelativeLayout rl_empty;
    TextView tv_empty;
    private TextView tv_empty_goto;
    /**
     * Last page requested: pull-up increments it before loading, morecallback decrements it on
     * failure, and pull-down and Login reset it to 1.
     */
    int pageno = 1;

    /**
     * The activity given here is replaced in onAttach by the attached context anyway.
     */
    public OrderAgoingFragment(MainActivity mActivity) {
        this.mActivity = mActivity;
    }

    /** For the system, which recreates the fragment; onAttach then gives it the activity. */
    public OrderAgoingFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the host to be a MainActivity; any other host throws ClassCastException
        // here.
        mActivity = (MainActivity) context;
    }

    /**
     * Page 1 goes to callback, which replaces the whole list; any other page goes to morecallback,
     * which appends. For example, pageno 3 uses morecallback.
     */
    final void loadOrder(int pageno) {
        if (pageno == 1) {
            ApiClient.getInstance().getOrderList(pageno, callback);
        } else {
            ApiClient.getInstance().getOrderList(pageno, morecallback);
        }
    }

    /**
     * Needs adapter to be set. An empty adapter shows the no-orders panel and disables both pull
     * directions, so neither refresh nor load-more can start; otherwise the panel is hidden and
     * both directions are enabled.
     */
    final void refreash() {
        if (adapter.getItemCount() == 0) {
            rl_empty.setVisibility(View.VISIBLE);
            iv_empty.setImageResource(R.drawable.ic_no_message);
            tv_empty.setText("没有相关订单");
            mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            rl_empty.setVisibility(View.GONE);
            mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before the first loadOrder so that callback.onPreStart has a dialog to show.
        progressDialog = new LoadingDialog(mActivity, null);

        // A signed-out user gets nothing until a Login event arrives.
        if (UserInfo.getInstance().isIslogin()) {
            loadOrder(1);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.fg_order_list, null);
        // Registration is paired with onDestroyView, so the handlers, which touch views, only run
        // while the view exists.
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * The posted Dialog is only a trigger; what appears is a fixed notice with a single button
     * that dismisses it.
     */
    public void onEventMainThread(final Dialog dialog) {
        DialogHelper.show(getActivity(), "提示 ", "订单状态没有改变，请尝试下拉刷新哦~", false, "确定", "",
                new DialogClickListener() {

                    @Override
                    public void onClick(Dialog v) {
                        v.dismiss();

                    }
                }, null);
    }

    /**
     * After login, paging restarts from page 1.
     */
    public void onEventMainThread(Login login) {
        if (UserInfo.getInstance().isIslogin()) {
            pageno = 1;
            loadOrder(1);
        }
    }


    /**
     * Chooses one of three paths: no order id (new order), a state code in the removal set, or any
     * other state (update in place). Rows are found with lastIndexOf, so matching follows
     * Order.equals.
     */
    public void onEventMainThread(Order draftOrder) {
        // An order without an id is taken as newly placed: page 1 is fetched and only its first
        // order is put at the top. Before a first page has come, page 1 is loaded as a whole.
        if (draftOrder.getOrderid() == null) {
            if (list == null) {
                loadOrder(1);
                return;
            }
            ApiClient.getInstance().getOrderList(1, new HttpCallBack() {

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    Result<OrderList> result = new Gson().fromJson(
                            t, new TypeToken<Result<OrderList>>() {
                            }.getType());
                    //获取结果
                    if (list.getOrderlist() == null) {
                        // Happens when page 1 came back with a null order list; an empty list is
                        // made and handed to the adapter through setOrders so later inserts have a
                        // target.
                        list = new OrderList();
                        list.setOrderlist(new ArrayList<Order>());
                        adapter.setOrders(list.getOrderlist());
                    }
                    int count = list.getOrderlist().size();

                    // With six or more rows the last row is dropped before the new one goes in.
                    // For example, 6 rows lose row 5 and gain a row at 0, leaving 6.
                    if (count >= 6) {
                        list.getOrderlist().remove(count - 1);
                        adapter.notifyItemRemoved(count - 1);
                    }
                    if (result.getResult().getOrderlist() != null && result.getResult().getOrderlist().size() > 0) {
                        // Only the head of the fresh page 1 is taken.
                        list.getOrderlist().add(0, result.getResult().getOrderlist().get(0));
                        adapter.notifyItemInserted(0);
                        // Scrolls so the inserted top row is visible.
                        lv_order.scrollToPosition(0);
                        refreash();
                    }
                }
            });
        } else if (draftOrder.getStatecode() == -1
                || draftOrder.getStatecode() == 13
                || draftOrder.getStatecode() == 8
                || draftOrder.getStatecode() == 10
                || draftOrder.getStatecode() == 11
                || draftOrder.getStatecode() == 15
                || draftOrder.getStatecode() == 16
                || draftOrder.getStatecode() == 19
                || draftOrder.getStatecode() == 20
                || draftOrder.getStatecode() == 21
                ) {
            // Orders in these states are taken out of the ongoing list
            if (list == null || list.getOrderlist() == null) {
                return;
            }

            final int index = list.getOrderlist().lastIndexOf(draftOrder);
            if (index != -1) {

                // The new state is copied onto the listed object before removal so that the
                // reposted event carries it.
                Order order = list.getOrderlist().get(index);
                order.setStatecode(draftOrder.getStatecode());
                order.setStatedesc(draftOrder.getStatedesc());
                list.getOrderlist().remove(draftOrder);
                adapter.notifyItemRemoved(index);
                // Every removal state except -1 and 13 reposts the updated order. This fragment
                // receives it too, but the order is already out of the list, so lastIndexOf
                // returns -1 and nothing happens.
                if (draftOrder.getStatecode() == 8
                        || draftOrder.getStatecode() == 19
                        || draftOrder.getStatecode() == 20
                        || draftOrder.getStatecode() == 21
                        || draftOrder.getStatecode() == 10
                        || draftOrder.getStatecode() == 11
                        || draftOrder.getStatecode() == 15
                        || draftOrder.getStatecode() == 16) {
                    EventBus.getDefault().post(order);
                }
                if (list.getOrderlist().size() < 6) {
                    refreash();
                } else {
                    // Removing an order leaves a gap at the tail, so the last order of page pageno
                    // is fetched and appended, unless the list holds it already, to keep the list
                    // filled. With fewer than six rows nothing is fetched and only the empty state
                    // is re-checked.
                    ApiClient.getInstance().getOrderList(pageno, new HttpCallBack() {

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);

                            Result<OrderList> result = new Gson().fromJson(
                                    t, new TypeToken<Result<OrderList>>() {
                                    }.getType());
                            //获取结果
                            if (result.getResult().getOrderlist() != null && result.getResult().getOrderlist().size() > 0
                                    && !list.getOrderlist().contains(result.getResult().getOrderlist().get(result.getResult().getOrderlist().size() - 1))) {
                                list.getOrderlist().add(result.getResult().getOrderlist().get(result.getResult().getOrderlist().size() - 1));
                                // Notifies only the appended last position.
                                adapter.notifyItemInserted(list.getOrderlist().size() - 1);
                            }


                        }
                    });
                }
            }
        } else {
            // Any other state keeps the row and only updates it.
            if (list == null || list.getOrderlist() == null) {
                return;
            }
            final int index = list.getOrderlist().lastIndexOf(draftOrder);
            if (index != -1) {

                Order order = list.getOrderlist().get(index);
                order.setStatecode(draftOrder.getStatecode());
                order.setStatedesc(draftOrder.getStatedesc());

                // State 3 also copies the shops and shows the pull-to-refresh notice.
                if (draftOrder.getStatecode() == 3) {
                    order.setShops(draftOrder.getShops());
                    DialogHelper.show(getActivity(), "提示 ",
                            "如果订单状态没有改变，请尝试下拉刷新哦~", false, "确定", "",
                            new DialogClickListener() {

                                @Override
                                public void onClick(Dialog v) {
                                    v.dismiss();

                                }
                            }, null);
                }
                // Removing and re-adding at index leaves the row where it was; for example, a row
                // at 2 is taken out and put back at 2, and notifyItemChanged redraws just that
                // row.
                list.getOrderlist().remove(order);
                list.getOrderlist().add(index, order);
                adapter.notifyItemChanged(index);
            }

        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view with id lv_order is the pull-to-refresh wrapper; the recycler inside it is
        // taken at lv_order below.
        mPullRefreshRecyclerView = (PullToRefreshObservableRecyclerView) view.findViewById(R.id.lv_order);
        mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        iv_empty = (ImageView) view.findViewById(R.id.iv_empty);
        rl_empty = (RelativeLayout) view.findViewById(R.id.rl_empty);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        tv_empty_goto = (TextView) view.findViewById(R.id.tv_empty_goto);
        tv_empty_goto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches the activity's pager to its first page with animation.
                mActivity.getViewPager().setCurrentItem(0, true);
            }
        });
        lv_order = mPullRefreshRecyclerView.getRefreshableView();
        LinearLayoutManager mgr = new LinearLayoutManager(mActivity);
        lv_order.setLayoutManager(mgr);
        mPullRefreshRecyclerView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObservableRecyclerView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ObservableRecyclerView> refreshView) {
                        // Pull-down resets paging and reloads from page 1, replacing any appended
                        // pages.
                        pageno = 1;
                        loadOrder(1);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ObservableRecyclerView> refreshView) {
                        // Increments before loading; for example, pageno 1 requests page 2, and if
                        // that fails morecallback sets it back to 1.
                        pageno++;
                        loadOrder(pageno);

                    }
                });
    }

    /**
     * Handles page 1 loads: it shows the loading dialog, replaces list and adapter on success, and
     * disables pulling on failure.
     */
    private HttpCallBack callback = new HttpCallBack() {
        @Override
        public void onFailure(int errorNo, String strMsg) {
            mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Runs after success or failure, so the dialog and the refresh indicator are always
            // cleared.
            progressDialog.dismiss();
            mPullRefreshRecyclerView.onRefreshComplete();

        }

        @Override
        public void onPreStart() {
            super.onPreStart();
            progressDialog.show();
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            Result<OrderList> result = new Gson().fromJson(t,
                    new TypeToken<Result<OrderList>>() {
                    }.getType());
            // A code other than 1 only shows the server message; the current list and adapter stay
            // as they were.
            if (result.getResult().getCode() != 1) {
                ToastUtil.show(result.getMsg());

            } else {
                // A new adapter is built around the new list, so rows from earlier appended pages
                // disappear.
                list = result.getResult();
                adapter = new OrderListAdapter(
                        mActivity, list.getOrderlist());
                lv_order.setAdapter(adapter);
                // Same empty check as refreash, done once the new adapter is attached.
                if (adapter.getItemCount() == 0) {
                    rl_empty.setVisibility(View.VISIBLE);
                    iv_empty.setImageResource(R.drawable.ic_no_message);
                    tv_empty.setText("没有相关订单");
                    mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    rl_empty.setVisibility(View.GONE);
                    mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        }

    };

    /**
     * Handles pages after the first; no loading dialog is shown, only the pull indicator.
     */
    private HttpCallBack morecallback = new HttpCallBack() {
        @Override
        public void onFailure(int errorNo, String strMsg) {
            // Rolls pageno back so the next pull-up asks for the same page again.
            pageno--;
        }

        @Override
        public void onFinish() {

            super.onFinish();

            mPullRefreshRecyclerView.onRefreshComplete();

        }

        @Override
        public void onPreStart() {

            super.onPreStart();

        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            Result<OrderList> result = new Gson().fromJson(t,
                    new TypeToken<Result<OrderList>>() {
                    }.getType());
            OrderList page = result.getResult();
            // A failed code also rolls pageno back, leaving the list unchanged.
            if (page.getCode() != 1) {
                ToastUtil.show(result.getMsg());
                pageno--;
            } else {
                // A null order list is treated as no page: the message is shown and pageno is
                // rolled back.
                if (page.getOrderlist() == null) {
                    ToastUtil.show(result.getMsg());
                    pageno--;
                    return;
                }
                // The size is read before addAll so the inserted range starts at the old end; for
                // example, 10 rows plus 10 new notifies positions 10 to 19.
                int currentSize = list.getOrderlist().size();
                list.getOrderlist().addAll(page.getOrderlist());
                adapter.notifyItemRangeInserted(currentSize, page.getOrderlist().size());
            }
        }
    };
}
