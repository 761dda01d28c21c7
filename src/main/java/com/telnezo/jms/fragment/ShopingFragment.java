/*
 * Shopping-cart screen: it shows the shared cart in a list, keeps the total, the button label and
 * the empty or not-logged-in views up to date, and submits the cart as an order. EventBus events
 * drive most of the state: Product events build the adapter or refresh it, while Red, Address,
 * AddressChange, Login and Integer events change coupons, the address, the login views and the
 * badge. The fields shopactivity and ischangeaddress are set by these handlers and read by
 * saveOrder. saveOrder builds the order in the ShoppingCart singleton, sends it, and then either
 * opens the order screen or patches the cart from the error code.
 */
package com.telnezo.jms.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.umeng.analytics.MobclickAgent;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshObservableRecyclerView;
import com.telnezo.jms.R;
import com.telnezo.jms.activity.BannerActivity;
import com.telnezo.jms.activity.LoginMainActivity;
import com.telnezo.jms.activity.MainActivity;
import com.telnezo.jms.activity.MeAddAddressActivityNew;
import com.telnezo.jms.activity.ShoppingOrdersActivity;
import com.telnezo.jms.adapter.CartAdapter;
import com.telnezo.jms.model.Address;
import com.telnezo.jms.model.AddressChange;
import com.telnezo.jms.model.HomeInfo;
import com.telnezo.jms.model.Login;
import com.telnezo.jms.model.Order;
import com.telnezo.jms.model.Product;
import com.telnezo.jms.model.Red;
import com.telnezo.jms.model.Result;
import com.telnezo.jms.model.SaveOrderResult;
import com.telnezo.jms.model.ShopActivity;
import com.telnezo.jms.model.ShoppingCart;
import com.telnezo.jms.model.Shoppinglist;
import com.telnezo.jms.model.UserInfo;
import com.telnezo.jms.common.ApiClient;
import com.telnezo.jms.common.AppDataManager;
import com.telnezo.jms.common.DensityUtils;
import com.telnezo.jms.common.DialogHelper;
import com.telnezo.jms.common.PrefsHelper;
import com.telnezo.jms.common.PriceFormatter;
import com.telnezo.jms.view.CommentDialog;
import com.telnezo.jms.view.DialogClickListener;
import com.telnezo.jms.view.DividerItemDecoration;

import de.greenrobot.event.EventBus;

import org.kymjs.kjframe.http.HttpCallBack;

import java.util.ArrayList;
import java.util.List;

public class ShopingFragment extends Fragment {
    private PullToRefreshObservableRecyclerView mObservableRecyclerView;
    /**
     * Badge with a count; onEventMainThread(Integer) sets its text, and the click handler parses
     * it back.
     */
    TextView tv_renshu;
    TextView bt_buy;
    private TextView bt_preview;
    MainActivity mainActivity;
    TextView price;
    RelativeLayout rl_no_shoping;
    CartAdapter adapter;
    /**
     * The last redactivities entry whose type is 18, or null if there is none; saveOrder uses it
     * for the full-amount rule and the fee.
     */
    ShopActivity shopactivity;
    TextView goodsnumber;
    TextView btButton;
    ObservableRecyclerView mRecyclerView;
    private TextView rl_tv_empty;
    private TextView tv_nologin;
    private TextView no_login_tv;
    private RelativeLayout no_shoping;
    /**
     * The same list object the ShoppingCart singleton holds, so price patches made here and
     * removals made in saveOrder both act on what the adapter shows.
     */
    List<Shoppinglist> data = ShoppingCart.getInstance().getShoppinglist();
    /**
     * Set when the cart's chosen address is changed elsewhere; while it is true saveOrder refuses
     * to submit, and every Product event resets it.
     */
    private boolean ischangeaddress;

    public ShopingFragment(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /** For the system, which recreates the fragment; onAttach then gives it the activity. */
    public ShopingFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be MainActivity; this also fills mainActivity when the
        // system has used the no-argument constructor.
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view takes no layout params from a container.
        return View.inflate(getActivity(), R.layout.fragment_shoping, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mObservableRecyclerView = (PullToRefreshObservableRecyclerView) view.findViewById(R.id.observableRecyclerView2);
        tv_nologin = (TextView) view.findViewById(R.id.tv_shop_nologin);
        rl_tv_empty = (TextView) view.findViewById(R.id.rl_tv_empty);
        no_login_tv = (TextView) view.findViewById(R.id.no_login_tv);

        price = (TextView) view.findViewById(R.id.cart_price);
        no_shoping = (RelativeLayout) view.findViewById(R.id.no_shoping);
        rl_no_shoping = (RelativeLayout) view.findViewById(R.id.rl_no_shoping);

        bt_buy = (TextView) view.findViewById(R.id.bt_buy);
        bt_preview = (TextView) view.findViewById(R.id.bt_preview);
        View leftt = view.findViewById(R.id.ll_left);
        leftt.setVisibility(View.GONE);
        TextView tvTtile = (TextView) view.findViewById(R.id.tv_title);

        tv_renshu = (TextView) view.findViewById(R.id.tv_renshu);
        tv_renshu.setVisibility(View.VISIBLE);
        tvTtile.setText("购物车");

        tv_renshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The "+" is stripped so the capped text "99+" parses as 99. For example, a badge
                // of 5 opens the web page, while "99+" or 12 shows the dialog instead.
                if (Integer.parseInt(tv_renshu.getText().toString().replace("+", "")) < 10) {
                    Intent intent = new Intent(getActivity(), BannerActivity.class);
                    intent.putExtra("tagname", "我要开店");
                    intent.putExtra("isshare", "0");
                    intent.putExtra("url", ApiClient.getBaseUrl() + "jmsphp/xfz/psypage.php?usertype=0");
                    getActivity().startActivity(intent);
                } else {

                    DialogHelper.show(getActivity(),
                            "提示",
                            "周边配送员" + tv_renshu.getText().toString() + "个",
                            false,
                            "确定",
                            "",
                            new DialogClickListener() {
                                @Override
                                public void onClick(android.app.Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }, null);
                }

            }
        });

        bt_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveOrder();

            }
        });

        bt_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final CommentDialog commentDialog = new CommentDialog(getActivity());

                if (!TextUtils.isEmpty(ShoppingCart.getInstance().getComment())) {
                    commentDialog.setComment(ShoppingCart.getInstance().getComment());
                }
                commentDialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShoppingCart.getInstance().setComment(commentDialog.getComment());
                        commentDialog.dismiss();

                    }
                });

                commentDialog.show();
            }
        });

        rl_tv_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.getViewPager().setCurrentItem(0, true);
            }
        });

        tv_nologin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity, LoginMainActivity.class);
                mainActivity.startActivity(intent);

            }
        });

        // Pull-to-refresh is turned off; the wrapper is used only for its inner
        // ObservableRecyclerView.
        mObservableRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
        mRecyclerView = mObservableRecyclerView.getRefreshableView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
        // The not-logged-in prompts are only hidden here; onEventMainThread(Login) shows or hides
        // them again later.
        if (UserInfo.getInstance().isIslogin()) {
            tv_nologin.setVisibility(View.GONE);
            no_shoping.setVisibility(View.GONE);
        }
    }

    /**
     * Requires adapter, because it reads the address and totals from it. There are three outcomes:
     * prompt for a full address, refuse because the address changed, or send the cart.
     */
    final void saveOrder() {

        // Analytics click event, logged before any check, so it counts attempts that go nowhere
        // too.
        MobclickAgent.onEvent(getActivity(), "place_order_click");
        // An empty address id only blocks the order when isIslocation is set; the dialog's button
        // opens the address form in its complete-address mode.
        if (TextUtils.isEmpty(adapter.getAddress().getAddressid()) && UserInfo.getInstance().isIslocation()) {

            DialogHelper.show(getActivity(),
                    "提示",
                    "请先补充完整地址信息",
                    true,
                    "去设置",
                    "取消",
                    new DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {

                            Intent mIntent = new Intent(getActivity(), MeAddAddressActivityNew.class);

                            mIntent.putExtra("islocation", true);
                            mIntent.putExtra("titlename", "补全地址");
                            startActivity(mIntent);
                            dialog.dismiss();
                        }
                    }, null);
        } else {
            if (ischangeaddress) {
                DialogHelper.show(getActivity(),
                        "提示",
                        "您的当前地址已变更，请重新添加商品",
                        false,
                        "确定",
                        "",
                        new DialogClickListener() {
                            @Override
                            public void onClick(android.app.Dialog dialog) {
                                dialog.dismiss();
                            }
                        }, null);

            } else {  // 购物车中地址未改变
                ShoppingCart.getInstance().setAddressid(adapter.getAddress().getAddressid());
                // Cleared first, so an activity applied on an earlier try doesn't stay when the
                // total has since dropped below the threshold.
                ShoppingCart.getInstance().getActivitylist().clear();

                if (shopactivity != null) {
                    // For example, with a full amount of 50 and a total of 58, the activity serial
                    // goes into the order; with a total of 40 the list stays empty.
                    if (adapter.getTotalMoney() >= shopactivity.getFullMoney()) {
                        ArrayList<String> activitylist = new ArrayList<>();
                        activitylist.add(shopactivity.getSerial());
                        ShoppingCart.getInstance().setActivitylist(activitylist);
                    }
                }

                ShoppingCart.getInstance().setFee(HomeInfo.getInstance().getFee());

                ArrayList<Shoppinglist> shoppinglist = ShoppingCart.getInstance().getShoppinglist();

                // Products are collected first and removed after each inner loop, because removing
                // from a list while a for-each loop walks it throws
                // ConcurrentModificationException.
                ArrayList<Product> removeProuducts = new ArrayList<>();

                for (Shoppinglist element : shoppinglist) {
                    // 删除
                    ArrayList<Product> products = element.getProducts();

                    for (Product product : products) {
                        // Products are flagged by the 7/15 error branch below, so a retry after an
                        // off-shelf error drops them before sending.
                        if (product.isIsnosale()) {
                            removeProuducts.add(product);
                        }
                    }

                    products.removeAll(removeProuducts);
                    removeProuducts.clear();
                }
                // This fires the data observer, which recomputes totals and shows the empty view
                // if the removal left nothing.
                adapter.notifyDataSetChanged();

                int count = adapter.getItemCount();

                // The same threshold the observer uses to show the empty view: with two rows or
                // fewer nothing is sent, and the cart is cleared instead.
                if (count > 2) {
                    ApiClient.getInstance().saveOrder(ShoppingCart.getInstance(), new HttpCallBack() {

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            super.onFailure(errorNo, strMsg);
                            com.util.toast.ToastUtil.show("亲网络状态不太好，请重新打开网络试试");

                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            DialogHelper.dismissLoading();
                        }

                        @Override
                        public void onPreStart() {
                            super.onPreStart();
                            // The loading dialog is shown on pre-start and closed in onFinish, so
                            // it closes on both success and failure.
                            DialogHelper.showLoading(mainActivity, "");
                        }

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            Gson gson = new Gson();

                            Result<SaveOrderResult> savetOrderResultResult = gson.fromJson(t, new TypeToken<Result<SaveOrderResult>>() {
                            }.getType());
                            SaveOrderResult saveOrderResult = savetOrderResultResult.getResult();
                            // Code 1 is success; any other code shows the server message and is
                            // then handled by the switch below.
                            if (1 == saveOrderResult.getCode()) {
                                MobclickAgent.onEvent(getActivity(), "place_order_successed");

                                Intent intent = new Intent(mainActivity, ShoppingOrdersActivity.class);
                                intent.putExtra("orderid", saveOrderResult.getOrderid());// 订单id
                                intent.putExtra("createdate", saveOrderResult.getCreatedate());// 下单时间
                                intent.putExtra("paymentflag", saveOrderResult.getPaymentflag());
                                intent.putExtra("startservicetime", saveOrderResult.getStartservicetime());
                                intent.putExtra("endservicetime", saveOrderResult.getEndservicetime());
                                // Total and barcodes come from the adapter, not from the server
                                // result.
                                intent.putExtra("total", adapter.getTotalMoney());
                                intent.putExtra("receipt", saveOrderResult.getReceipt());
                                intent.putExtra("barcode", adapter.getBarcodes());// 条码单号
                                intent.putExtra("runhourlist", saveOrderResult.getRunhourlist());

                                if (ShoppingCart.getInstance().getActivitylist().size() != 0) {
                                    // The fee is reduced by the activity's money only when an
                                    // activity serial was sent. For example, a fee of 6 with money
                                    // 6 passes 0, and a fee of 6 with no activity passes 6.
                                    intent.putExtra("fee", ShoppingCart.getInstance().getFee() - shopactivity.getMoney());// 配送费用
                                } else {
                                    intent.putExtra("fee", ShoppingCart.getInstance().getFee());// 配送费用
                                }

                                mainActivity.startActivity(intent);
                                // Run 500 ms later on the list's handler; the extras above are
                                // already copied into the intent, so clearing the cart here does
                                // not change them.
                                mRecyclerView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //清空
                                        ShoppingCart.getInstance().clear();
                                        // The Order event lets other subscribers reload, and the
                                        // pager then moves to page 2 and its inner pager to its
                                        // first tab.
                                        EventBus.getDefault().post(new Order());
                                        mainActivity.getViewPager().setCurrentItem(2);
                                        mainActivity.getOrderFragement().getViewpager().setCurrentItem(0);
                                    }
                                }, 500);

                            } else {

                                com.util.toast.ToastUtil.show(savetOrderResultResult.getMsg());

                                switch (saveOrderResult.getCode()) {
                                    case 6:
                                        // Code 6 means the prices changed: the server cart is
                                        // synced, and the local prices are overwritten by matching
                                        // pid.
                                        ApiClient.getInstance().syncCart();

                                        // 用服务端返回的价格更新本地购物车
                                        for (Shoppinglist shoppinglistlocal : data) {

                                            for (Product proudctlocal : shoppinglistlocal.getProducts()) {
                                                // Nested scan that compares every local product with
                                                // every server product; a local product with no
                                                // match keeps its old price.
                                                for (Shoppinglist shoppinglistserver : saveOrderResult.getCart().getShoppinglist()) {
                                                    for (Product proudctserver : shoppinglistserver.getProducts()) {

                                                        if (proudctlocal.getPid().equals(proudctserver.getPid())) {
                                                            proudctlocal.setPprice(proudctserver.getPprice());
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                        break;
                                    // Codes 7 and 15 give a list of off-shelf pids. Matching local
                                    // products are flagged as not on sale and set to count 0, and
                                    // the next saveOrder removes them.
                                    case 7:
                                    case 15:
                                        // 商品下架
                                        List<String> productCodes = saveOrderResult.getShelvesgoods();

                                        for (Shoppinglist shoppinglistlocal : ShoppingCart.getInstance().getShoppinglist()) {
                                            for (Product proudctlocal : shoppinglistlocal.getProducts()) {
                                                for (String code : productCodes) {
                                                    if (code.equals(proudctlocal.getPid())) {
                                                        proudctlocal.setIsnosale(true);
                                                        proudctlocal.setCount(0);
                                                    }

                                                }
                                            }
                                        }

                                        adapter.notifyDataSetChanged();

                                        break;
                                    // Code 101 means the activities or the fee changed: the
                                    // server's activity list and fee replace the stored ones, and
                                    // shopactivity is chosen again.
                                    case 101:
                                        ApiClient.getInstance().syncCart();

                                        List<ShopActivity> lra = saveOrderResult.getLra();
                                        HomeInfo.getInstance().setRedactivities(lra);

                                        shopactivity = null;
                                        if (lra != null) {
                                            // The loop does not stop at the first match, so if
                                            // several entries have type 18 the last one wins.
                                            for (ShopActivity element : lra) {
                                                if (element.getType() == 18) {
                                                    shopactivity = element;
                                                }
                                            }
                                        }
                                        int fee = saveOrderResult.getFee();
                                        HomeInfo.getInstance().setFee(fee);

                                        adapter.setShopActivity(shopactivity);

                                        if (shopactivity == null) {
                                            ShopActivity shopActivity = new ShopActivity();
                                            shopActivity.setFullMoney(-1);
                                            shopActivity.setMoney(fee);
                                            EventBus.getDefault().post(shopActivity);
                                        } else {
                                            EventBus.getDefault().post(shopactivity);
                                        }
                                        // 更新UI
                                        adapter.notifyDataSetChanged();

                                        break;
                                    // Code 21 means a new minimum order amount. For example, with
                                    // a minimum of 20 and a total of 15.5, the button reads the
                                    // shortfall 4.5 and is disabled.
                                    case 21:
                                        // 配送不达标
                                        int startmoney = saveOrderResult.getStartmoney();
                                        HomeInfo.getInstance().setStartmoney(startmoney);

                                        if (adapter.getTotalMoney() < HomeInfo.getInstance().getStartmoney()) {
                                            bt_buy.setText("还差￥" + PriceFormatter.format(HomeInfo.getInstance().getStartmoney() - adapter.getTotalMoney()));
                                            bt_buy.setEnabled(false);
                                        } else {
                                            bt_buy.setText("下单");
                                            bt_buy.setEnabled(true);
                                        }
                                        break;
                                }
                            }
                        }
                    });
                } else {
                    // Reached when the adapter has two rows or fewer after the removal, so no
                    // order is sent.
                    ShoppingCart.getInstance().clear();
                }
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered sticky, so the latest sticky events posted before this point, such as the
        // cart Product event, are delivered at once.
        EventBus.getDefault().registerSticky(this);

    }

    @Override
    public void onDestroyView() {
        // Unregistered together with the view, because the handlers touch views that are gone
        // after this.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Cart-changed event. The first call lazily builds the adapter, decorations and observer;
     * later calls refresh the existing adapter.
     */
    public void onEventMainThread(Product product) {
        // 购物车发生变化
        List<ShopActivity> redactivities = HomeInfo.getInstance().getRedactivities();
        shopactivity = null;
        if (redactivities != null) {
            for (ShopActivity element : redactivities) {
                if (element.getType() == 18) {
                    shopactivity = element;
                }
            }
        }
        ischangeaddress = false;
        // The adapter is only created here, so the other handlers and saveOrder depend on a
        // Product event having arrived first.
        if (adapter == null) {
            // 没有数据时显示空界面
            if (data == null || data.size() == 0) {
                rl_no_shoping.setVisibility(View.VISIBLE);
            } else {
                rl_no_shoping.setVisibility(View.GONE);
            }
            adapter = new CartAdapter(mainActivity, data, shopactivity);
            adapter.setReds(UserInfo.getInstance().getReds());
            mRecyclerView.setAdapter(adapter);

            // Publishes the cart's address and the changed flag, which was just reset, to
            // UserInfo.
            UserInfo.getInstance().setShoppingcartAddress(ischangeaddress, adapter.getAddress());

            final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
            mRecyclerView.addItemDecoration(headersDecor);
            mRecyclerView.addItemDecoration(new DividerItemDecoration(mainActivity, LinearLayoutManager.VERTICAL));

            // Every notifyDataSetChanged, including those made by saveOrder and by this handler,
            // runs this observer.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {

                    // Two rows or fewer counts as an empty cart, the same rule saveOrder uses
                    // before sending.
                    if (adapter.getItemCount() <= 2) {
                        rl_no_shoping.setVisibility(View.VISIBLE);
                    } else {
                        rl_no_shoping.setVisibility(View.GONE);
                    }

                    headersDecor.invalidateHeaders();

                    // Totals are recomputed 10 ms later on the price view's handler instead of
                    // inside the change callback itself.
                    price.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            adapter.refreshTotals();
                            if (adapter.getTotalMoney() < HomeInfo.getInstance().getStartmoney()) {
                                bt_buy.setText("还差￥" + PriceFormatter.format(HomeInfo.getInstance().getStartmoney() - adapter.getTotalMoney()));
                                bt_buy.setEnabled(false);
                            } else {
                                bt_buy.setText("下单");
                                bt_buy.setEnabled(true);
                            }

                            // The shown price is the total plus the delivery fee minus the barcode
                            // discount. For example, 30 + 5 - 2 displays as 33 once formatted.
                            price.setText("￥" + PriceFormatter.format(adapter.getTotalMoney() + adapter.getDeliveryFee() - adapter.computeBarcodeDiscount()));

                        }
                    }, 10);
                }
            });
            // On first build the observer has not fired yet, so the price is set once here if the
            // cart already has items.
            if (data != null && data.size() != 0) {

                adapter.refreshTotals();
                price.setText("￥" + PriceFormatter.format(adapter.getTotalMoney() + adapter.getDeliveryFee() - adapter.computeBarcodeDiscount()));
            }

        } else {

            adapter.setShopActivity(shopactivity);

            // The address is reloaded only when the event is not marked as a cart change, so
            // editing quantities keeps the chosen address.
            if (!product.iscartchange()) {
                adapter.refreshAddress();
            }
            adapter.reloadCoupons();
            adapter.notifyDataSetChanged();
            UserInfo.getInstance().setShoppingcartAddress(ischangeaddress, adapter.getAddress());
        }

    }

    /**
     * Coupon list update; it is ignored until the adapter exists, and it also picks the type-18
     * activity again.
     */
    public void onEventMainThread(List<Red> reds) {

        if (adapter != null) {
            List<ShopActivity> redactivities = HomeInfo.getInstance().getRedactivities();
            shopactivity = null;
            if (redactivities != null) {
                for (ShopActivity element : redactivities) {
                    if (element.getType() == 18) {
                        shopactivity = element;
                    }
                }
            }
            adapter.setShopActivity(shopactivity);
            adapter.setReds(reds);

        }

    }

    /**
     * Replaces the cart address, and UserInfo is told about it along with the current changed
     * flag.
     */
    public void onEventMainThread(Address address) {
        adapter.setAddress(address);
        UserInfo.getInstance().setShoppingcartAddress(ischangeaddress, adapter.getAddress());
    }

    public void onEventMainThread(AddressChange addressChange) {

        // The checks skip a missing adapter, address or address id. The flag is only set when the
        // changed address is the one the cart uses.
        if (adapter != null && adapter.getAddress() != null && adapter.getAddress().getAddressid() != null) {

            if (adapter.getAddress().getAddressid().equals(addressChange.getAddressid())) {
                ischangeaddress = true;
            }

        }
    }

    public void onEventMainThread(Login login) {

        // Login state comes from the stored userid: empty means logged out. The user, cart and red
        // data reloads run only when logged in.
        String userid = (String) PrefsHelper.get("userid", "");
        if (!TextUtils.isEmpty(userid)) {

            tv_nologin.setVisibility(View.GONE);
            no_shoping.setVisibility(View.GONE);
            UserInfo.getInstance().setIslogin(true);
            AppDataManager.loadUserInfo();

            AppDataManager.loadCartData();

            AppDataManager.loadRedData();

        } else {
            tv_nologin.setVisibility(View.VISIBLE);
            no_shoping.setVisibility(View.VISIBLE);
            UserInfo.getInstance().setIslogin(false);
        }

        // Home info is reloaded in both branches, because it holds the fee, minimum amount and
        // activities for either state.
        AppDataManager.loadHomeInfo();

    }

    /**
     * Cart count event. It also clears the saved order comment and records the size in
     * ShoppingCart.
     */
    public void onEventMainThread(Integer count) {
        no_login_tv.setText("购物车还是空的");
        ShoppingCart.getInstance().setComment(null);
        tv_renshu.setText(count + "");
        ShoppingCart.getInstance().setSize(count);
        // Over 99 the badge shows "99+" with no right padding. Two-digit counts get 2 dp and
        // single digits 5 dp, so for example 150 shows "99+", 42 gets 2 dp and 7 gets 5 dp.
        if (count > 99) {
            tv_renshu.setText("99+");
            tv_renshu.setPadding(0, DensityUtils.dp2px(2), 0, 0);
        } else if (count > 9) {
            tv_renshu.setPadding(0, DensityUtils.dp2px(2), DensityUtils.dp2px(2), 0);
        } else {
            tv_renshu.setPadding(0, DensityUtils.dp2px(2), DensityUtils.dp2px(5), 0);
        }

    }

}
