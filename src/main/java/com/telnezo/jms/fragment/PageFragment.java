/*
 * Drives the home tab. It takes coordinates from the device location, the saved default address or
 * a picked place, fetches the home data of the nearest shop, and fills a pull-to-refresh
 * RecyclerView with that shop's tag list under a header of banners and promotion buttons. Results
 * go into shared singletons such as HomeInfo, UserInfo and ShoppingCart, and the cart is cleared
 * whenever the shop changes. A popup pages through nearby shops, and picking one reloads the home
 * for it. EventBus events re-run these loads, so the registration in onActivityCreated is matched
 * by unregistration in onDestroyView.
 */
package com.telnezo.jms.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.umeng.analytics.MobclickAgent;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.util.toast.ToastUtil;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshObservableRecyclerView;
import com.telnezo.jms.R;
import com.telnezo.jms.activity.HomeAddressActivity;
import com.telnezo.jms.activity.LoginMainActivity;
import com.telnezo.jms.activity.MainActivity;
import com.telnezo.jms.activity.MeCommitMoneyActivity;
import com.telnezo.jms.activity.SalesGoodsActivity;
import com.telnezo.jms.activity.NewSearchShopActivity;
import com.telnezo.jms.activity.ShopDiscussActivity;
import com.telnezo.jms.adapter.HomeBannerAdapter;
import com.telnezo.jms.adapter.ShopListAdapter;
import com.telnezo.jms.adapter.ShopTagAdapter;
import com.telnezo.jms.model.Address;
import com.telnezo.jms.model.AddressList;
import com.telnezo.jms.model.Banner;
import com.telnezo.jms.model.Home;
import com.telnezo.jms.model.HomeInfo;
import com.telnezo.jms.model.Login;
import com.telnezo.jms.model.Product;
import com.telnezo.jms.model.Result;
import com.telnezo.jms.model.Shop;
import com.telnezo.jms.model.ShopActivity;
import com.telnezo.jms.model.ShopList;
import com.telnezo.jms.model.ShoppingCart;
import com.telnezo.jms.model.UserInfo;
import com.telnezo.jms.common.ApiClient;
import com.telnezo.jms.common.AppDataManager;
import com.telnezo.jms.common.ClassifyPopup;
import com.telnezo.jms.util.CoordinateUtils;
import com.telnezo.jms.common.DensityUtils;
import com.telnezo.jms.common.DialogHelper;
import com.telnezo.jms.common.LocationCallback;
import com.telnezo.jms.common.LocationHelper;
import com.telnezo.jms.common.ScreenUtils;
import com.telnezo.jms.view.DialogClickListener;
import com.telnezo.jms.view.LoadingDialog;
import com.mining.app.zxing.ui.MipcaActivityCapture;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * Hosted only by MainActivity, because onAttach casts the context to it; any other host fails
 * there with ClassCastException.
 */
public class PageFragment extends Fragment {

    /**
     * Host activity, set in onAttach and used as the Context for dialogs, adapters, inflation and
     * preferences.
     */
    MainActivity mActivity;
    /**
     * Built in onViewCreated; promotion icons are loaded with it, so header building relies on
     * onViewCreated having run.
     */
    private DisplayImageOptions options;
    /**
     * Created in onActivityCreated; the home and shop loads show it in onPreStart and dismiss it
     * in onFinish.
     */
    LoadingDialog progressDialog;
    ObservableRecyclerView mListView;
    private View view;
    private ImageView iv_scan, iv_search;
    ImageView iv_top;
    TextView tv_address;
    /**
     * Cached nearby shops for the popup. It is set to null whenever the address or place changes,
     * so the next popup fetches page 1 again instead of showing shops for the old position.
     */
    protected List<Shop> shoplist;
    protected List<Banner> bannersList;
    /**
     * Promotion buttons of the current shop, read by setHomeHeadViewPager; null when no shop
     * serves the position.
     */
    List<Home.Promotionbar> promotionbars;
    /**
     * Last home payload loaded for a shop.
     */
    protected Home shopcategory;
    /**
     * Current shop; null after a no-shop result, and edited in place by the ShopActivity event.
     */
    Shop shop;
    /**
     * tv is the "more" footer of the popup list, null until setShoplist adds one.
     */
    private TextView tv,tv_head_title;
    private RelativeLayout rl_scor;
    private View headView;
    /**
     * Pull-to-refresh wrapper around mListView; every home load ends its refresh gesture in
     * onFinish.
     */
    PullToRefreshObservableRecyclerView pullview;
    /**
     * Non-null only while the nearby-shop popup is open; mPopupWindowCenterSelector dismisses it
     * and sets it back to null.
     */
    private PopupWindow mPopupwindowCenter;
    private LinearLayout ll_selector;
    private ImageView iv_address;
    private TextView tv_change_addr;
    LinearLayout ll_noshop;
    TextView tv_noshop_tips;
    protected ShopTagAdapter adapter;
    /**
     * The user's saved addresses, taken from UserInfo in onCreateView and replaced by AddressList
     * events; an entry with type 1 is the default.
     */
    List<Address> location;
    /**
     * Page of nearby shops last asked for. It is reset to 1 on each fresh fetch, raised by the
     * "more" footer, and lowered again when that page fails or comes back empty, so the next tap
     * asks for the same page.
     */
    int pageno = 1;
    /**
     * True when the last small-shop page was full, so another page may exist; it decides whether
     * the "more" footer is added.
     */
    boolean ismore;
    /**
     * isvisable is true between onResume and onPause. showshop is true while the one-time pull
     * hint header sits above the popup list, and it shifts click positions.
     */
    boolean isvisable,showshop;
    /**
     * The "phone" preferences, holding the flag that records whether the pull hint was already
     * shown.
     */
    private SharedPreferences preferences;
    /**
     * True only while the three-argument loadbciddata is in flight; location callbacks and
     * AddressList events check it so they do not start a second load.
     */
    boolean isloading;
    /**
     * Banner pager of the current header. It is kept so its auto-scroll can be stopped when a new
     * header replaces it or the tab is hidden.
     */
    private AutoScrollViewPager viewPager;

    /**
     * Opens a full-width popup of nearby shops below rl_scor. A cached shoplist is shown at once.
     * Otherwise page 1 is fetched for the located position, or for the default address when not
     * located, and nothing is fetched if neither exists. Pull-down inside the popup fetches page 1
     * again. Touching the popup's root view or pressing back closes it.
     */
    private void initmPopupWindowViewCenter() {

        View customView = View.inflate(getActivity(), R.layout.fragment_home_left,
                null);
        customView.setFocusable(true);
        customView.setFocusableInTouchMode(true);

        // Width is the screen width and height fills the parent, so the popup covers the area
        // below the anchor.
        mPopupwindowCenter = new PopupWindow(customView, ScreenUtils.getScreenWidth(getActivity()),
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup receives the back key, which the key listener below turns into a
        // dismiss.
        mPopupwindowCenter.setFocusable(true);
        mPopupwindowCenter.setTouchable(true);
        mPopupwindowCenter.setOutsideTouchable(true);
        mPopupwindowCenter.showAsDropDown(rl_scor, -2, -2);
        mPopupwindowCenter.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final PullToRefreshListView homeLeftPopLv = (PullToRefreshListView) customView
                .findViewById(R.id.home_left_pop_lv);
        // Drops the reference to a footer from an earlier popup; the new list has none yet, so
        // setShoplist must not try to remove it.
        tv = null;
        final ProgressBar pb_shopname = (ProgressBar) customView.findViewById(R.id.pb_shopname);
        homeLeftPopLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Coordinates come from the located address when location is on, else from the
                // default address. With no default address the user is told to refresh and no
                // request is sent.
                double lat, lng;
                if (UserInfo.getInstance().isIslocation()) {
                    lat = UserInfo.getInstance().getLocationAddress().getGps().getLatitude();
                    lng = UserInfo.getInstance().getLocationAddress().getGps().getLongitude();
                } else {
                    if (UserInfo.getInstance().getDefaultAddress() == null) {
                        ToastUtil.show("无法获取周边店铺,请刷新");
                        return;
                    }
                    lat = UserInfo.getInstance().getDefaultAddress().getGps().getLatitude();
                    lng = UserInfo.getInstance().getDefaultAddress().getGps().getLongitude();
                }
                // A pull-down always restarts paging at page 1.
                pageno = 1;
                ApiClient.getInstance().getNearbyShops(pageno, lat, lng, new HttpCallBack() {
                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        Toast.makeText(getActivity(), "服务器连接失败，请重试", Toast.LENGTH_SHORT).show();
                        super.onFailure(errorNo, strMsg);
                    }

                    @Override
                    public void onFinish() {
                        // Hides the spinner and ends the pull gesture whether the request
                        // succeeded or failed.
                        pb_shopname.setVisibility(View.GONE);
                        homeLeftPopLv.onRefreshComplete();
                        super.onFinish();
                    }

                    @Override
                    public void onPreStart() {
                        pb_shopname.setVisibility(View.VISIBLE);
                        super.onPreStart();
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        // Big shops come first and the page's small shops are appended after them.
                        // If only one list is present it is used alone; if both are null, shoplist
                        // keeps its previous value.
                        final Result<ShopList> result = new Gson().fromJson(t, new TypeToken<Result<ShopList>>() {
                        }
                                .getType());
                        ShopList shopList = result.getResult();
                        if (shopList.getCode() == 1) {
                            if (shopList.getBigshoplist() != null) {
                                shoplist = shopList.getBigshoplist();
                                if (shopList.getSmallshoplist() != null)
                                    shoplist.addAll(shopList.getSmallshoplist());
                            } else if (shopList.getSmallshoplist() != null)
                                shoplist = shopList.getSmallshoplist();
                            // Paging is judged on the small-shop list only. With pagesize 10 and 7
                            // small shops returned, ismore becomes false and no "more" footer is
                            // shown; with 10 returned it stays true.
                            ismore = true;
                            if (shopList.getSmallshoplist() == null
                                    || shopList.getSmallshoplist().size() < shopList.getPagesize())
                                ismore = false;
                            // setShoplist builds a new adapter over shoplist, so the refreshed
                            // rows replace the old ones.
                            setShoplist(homeLeftPopLv, ismore);
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });

            }

            // Pull-up does nothing here; extra pages come only from the "more" footer.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        if (shoplist == null) {
            homeLeftPopLv.setVisibility(View.GONE);
            // No cached shops: the list stays hidden until setShoplist makes it visible after a
            // successful fetch, and the coordinates are chosen the same way as in the pull-down
            // path.
            double lat, lng;
            if (UserInfo.getInstance().isIslocation()) {
                lat = UserInfo.getInstance().getLocationAddress().getGps().getLatitude();
                lng = UserInfo.getInstance().getLocationAddress().getGps().getLongitude();
            } else {
                if (UserInfo.getInstance().getDefaultAddress() == null) {
                    ToastUtil.show("无法获取周边店铺,请刷新");
                    return;
                }
                lat = UserInfo.getInstance().getDefaultAddress().getGps().getLatitude();
                lng = UserInfo.getInstance().getDefaultAddress().getGps().getLongitude();
            }
            pageno = 1;
            ApiClient.getInstance().getNearbyShops(pageno, lat, lng, new HttpCallBack() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    Toast.makeText(getActivity(), "服务器连接失败，请重试", Toast.LENGTH_SHORT).show();
                    super.onFailure(errorNo, strMsg);
                }

                @Override
                public void onFinish() {
                    // Unlike the pull-down path, no refresh gesture is running here, so only the
                    // spinner is hidden.
                    pb_shopname.setVisibility(View.GONE);
                    super.onFinish();
                }

                @Override
                public void onPreStart() {
                    pb_shopname.setVisibility(View.VISIBLE);
                    super.onPreStart();
                }

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    Result<ShopList> result = new Gson().fromJson(t, new TypeToken<Result<ShopList>>() {
                    }
                            .getType());
                    ShopList shopList = result.getResult();
                    if (shopList.getCode() == 1) {
                        if (shopList.getBigshoplist() != null) {
                            shoplist = shopList.getBigshoplist();
                            if (shopList.getSmallshoplist() != null)
                                shoplist.addAll(shopList.getSmallshoplist());
                        } else if (shopList.getSmallshoplist() != null)
                            shoplist = shopList.getSmallshoplist();
                        ismore = true;
                        if (shopList.getSmallshoplist() == null
                                || shopList.getSmallshoplist().size() < shopList.getPagesize())
                            ismore = false;
                        setShoplist(homeLeftPopLv, ismore);
                    } else {
                        ToastUtil.show(result.getMsg());
                    }
                }
            });
        } else {
            // Cached shops are shown again with the paging state saved from their last fetch.
            pb_shopname.setVisibility(View.GONE);
            setShoplist(homeLeftPopLv, ismore);
        }
        // Returns false so the touch still reaches views inside the popup after it has been asked
        // to close.
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mPopupWindowCenterSelector();
                return false;
            }
        });
        // Consumes every key event, but only back closes the popup.
        customView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    mPopupWindowCenterSelector();
                }
                return true;
            }
        });
    }

    /**
     * Fetches a count for the shop and posts the integer size on EventBus, where Integer
     * subscribers receive it. A body without result.size is only logged, and nothing is posted.
     */
    final void loadRenshu(String shopId) {
        ApiClient.getInstance().getShopCount(shopId, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    JSONObject jsonshop = jsonObject.getJSONObject("result");
                    Integer size = jsonshop.getInt("size");
                    EventBus.getDefault().post(size);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Loads the home of a chosen shop by id. It stores the shop-wide values in HomeInfo and
     * AppDataManager, rebuilds the header and tag list, and then requests the shop's count.
     * isclearcart empties the cart after a switch of shop, while pull-down passes false to keep
     * it. showLoading is handed to the client unchanged.
     */
    final void loadbannerandtag(final String shopid, final String shopname,
                                final boolean isclearcart, final boolean showLoading) {
        ApiClient.getInstance().getShopHome(shopid, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ApiClient.getInstance().cancelRequests();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull gesture and hides the loading dialog after both success and
                // failure.
                pullview.onRefreshComplete();
                progressDialog.dismiss();
            }

            @Override
            public void onPreStart() {
                super.onPreStart();
                progressDialog.show();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Result<Home> result = new Gson().fromJson(t, new TypeToken<Result<Home>>() {
                }
                        .getType());
                shopcategory = result.getResult();
                // redtype arrives as one comma-separated string, so "a,b" becomes the list [a, b].
                // A null value leaves the earlier list in HomeInfo untouched.
                String redtype = shopcategory.getRedtype();
                if (redtype != null) {
                    String[] redtypes = redtype.split(",");
                    HomeInfo.getInstance().setRedtype(Arrays.asList(redtypes));
                }
                HomeInfo.getInstance().setBarcodes(shopcategory.getBarcodes());
                HomeInfo.getInstance().setShopid(shopid);
                HomeInfo.getInstance().setShopname(shopname);
                HomeInfo.getInstance().setRedactivities(shopcategory.getRedactivities());
                HomeInfo.getInstance().setFee(shopcategory.getShop().getRunrules());
                HomeInfo.getInstance().setStartmoney(shopcategory.getShop().getStartmoney());
                AppDataManager.setShopId(shopid);
                // These fields are set before setHomeHeadViewPager because it reads promotionbars
                // and bannersList.
                promotionbars = shopcategory.getPromotionbars();
                bannersList = shopcategory.getBanners();
                // The new adapter has to exist before setHomeHeadViewPager, which adds the header
                // view to it.
                adapter = new ShopTagAdapter(mActivity, shopcategory.getTaglist(), shopid, shopname);
                shop = shopcategory.getShop();
                setHomeHeadViewPager(shop);
                mListView.setAdapter(adapter);
                if (isclearcart)
                    ShoppingCart.getInstance().clear();
                // The count is requested only after the home data has been applied.
                loadRenshu(shopid);
            }
        }, showLoading);
    }

    /**
     * Loads the home data for a position, letting the server pick the shop. With no shop, it
     * clears HomeInfo, shows a no-shop panel with banners and the server message, clears the cart
     * and posts 0. With a shop, it fills the same state as loadbannerandtag, always clears the
     * cart and fetches the count. isloading brackets the request.
     */
    final void loadbciddata(double lat, double lng, final boolean showLoading) {
        ApiClient.getInstance().getHomeData(lat, lng, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ApiClient.getInstance().cancelRequests();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pullview.onRefreshComplete();
                progressDialog.dismiss();
                // Reset in onFinish so it is cleared after failures as well as successes.
                isloading = false;
            }

            @Override
            public void onPreStart() {
                super.onPreStart();
                progressDialog.show();
                isloading = true;
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Result<Home> result = new Gson().fromJson(t, new TypeToken<Result<Home>>() {
                }
                        .getType());
                Home home = result.getResult();
                if (home.getShop() == null) {
                    HomeInfo.getInstance().clear();
                    promotionbars = null;
                    bannersList = home.getBanners();
                    ll_noshop.setVisibility(View.VISIBLE);
                    // Appending "" turns a null message into the text "null" instead of passing
                    // null to setText.
                    tv_noshop_tips.setText(result.getMsg() + "");
                    shop = null;
                    // The no-shop panel has its own banner pager; shop is null at this point, so
                    // the banners get no shop.
                    AutoScrollViewPager viewpager = (AutoScrollViewPager) ll_noshop
                            .findViewById(R.id.viewpager);
                    viewpager.setAdapter(new HomeBannerAdapter(mActivity, bannersList, shop));
                    ShoppingCart.getInstance().clear();
                    // Posting 0 lets Integer subscribers reset their count when no shop serves the
                    // position.
                    EventBus.getDefault().post(0);
                } else {
                    ll_noshop.setVisibility(View.GONE);
                    String redtype = home.getRedtype();
                    if (redtype != null) {
                        String[] redtypes = redtype.split(",");
                        HomeInfo.getInstance().setRedtype(Arrays.asList(redtypes));
                    }
                    bannersList = home.getBanners();
                    HomeInfo.getInstance().setBarcodes(home.getBarcodes());
                    promotionbars = home.getPromotionbars();
                    HomeInfo.getInstance().setShopid(home.getShop().getShopid());
                    HomeInfo.getInstance().setShopname(home.getShop().getShopname());
                    HomeInfo.getInstance().setRedactivities(home.getRedactivities());
                    HomeInfo.getInstance().setFee(home.getShop().getRunrules());
                    HomeInfo.getInstance().setStartmoney(home.getShop().getStartmoney());

                    AppDataManager.setShopId(home.getShop().getShopid());
                    adapter = new ShopTagAdapter(mActivity, home.getTaglist(),
                            home.getShop().getShopid(), home.getShop().getShopname());
                    setHomeHeadViewPager(home.getShop());
                    // Header and row heights change with each shop, so the RecyclerView must not
                    // assume a fixed size.
                    mListView.setHasFixedSize(false);
                    mListView.setAdapter(adapter);
                    shopcategory = home;
                    shop = home.getShop();
                    // The cart belongs to one shop, so it is emptied whenever home data for a
                    // position arrives.
                    ShoppingCart.getInstance().clear();
                    loadRenshu(home.getShop().getShopid());
                }

            }
        }, showLoading);
    }


    /**
     * Same load as the three-argument form, used when the user picks a saved address. On success
     * that address becomes the default, locally and on the server, before the home data is
     * applied. This form does not touch isloading.
     */
    final void loadbciddata(double lat, double lng, final boolean showLoading, final Address address) {
        ApiClient.getInstance().getHomeData(lat, lng, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ApiClient.getInstance().cancelRequests();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pullview.onRefreshComplete();
                progressDialog.dismiss();
            }

            @Override
            public void onPreStart() {
                super.onPreStart();
                progressDialog.show();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The picked address replaces the located position. The located address is cleared
                // so code that checks isIslocation falls back to the default address.
                tv_address.setText(address.getAddr());
                UserInfo.getInstance().setLocationAddress(null);
                UserInfo.getInstance().setDefaultAddress(address);
                // The request body is {"addressid": id}. A JSONException from put is only logged,
                // and the request still goes out.
                JSONObject params = new JSONObject();
                try {
                    params.put("addressid", address.getAddressid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This request is asynchronous, so the flags in location change only when its
                // reply arrives, after the home data below has been applied.
                ApiClient.getInstance().setDefaultAddress(params.toString(), new HttpCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            jsonObject.getString("msg");
                            int succ = jsonObject.getInt("succ");
                            // on success, move the default flag to the chosen address
                            if (succ == 0) {
                                // Every old default flag (type 1) is cleared to 0, and type 1 is
                                // set on the entry whose id matches the picked address. If the id
                                // is not in the list, no entry ends up marked.
                                for (Address addr : location) {
                                    if (1 == addr.getType())
                                        addr.setType(0);
                                    if (address.getAddressid().equals(addr.getAddressid()))
                                        addr.setType(1);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                Result<Home> result = new Gson().fromJson(t, new TypeToken<Result<Home>>() {
                }
                        .getType());
                Home home = result.getResult();
                if (home.getShop() == null) {
                    HomeInfo.getInstance().clear();
                    promotionbars = null;
                    bannersList = home.getBanners();
                    tv_noshop_tips.setText("" + result.getMsg());
                    ll_noshop.setVisibility(View.VISIBLE);
                    shop = null;
                    AutoScrollViewPager viewpager = (AutoScrollViewPager) ll_noshop
                            .findViewById(R.id.viewpager);
                    viewpager.setAdapter(new HomeBannerAdapter(mActivity, bannersList, shop));
                    ShoppingCart.getInstance().clear();
                    EventBus.getDefault().post(0);
                } else {
                    ll_noshop.setVisibility(View.GONE);
                    String redtype = home.getRedtype();
                    if (redtype != null) {
                        String[] redtypes = redtype.split(",");
                        HomeInfo.getInstance().setRedtype(Arrays.asList(redtypes));
                    }
                    bannersList = home.getBanners();
                    HomeInfo.getInstance().setBarcodes(home.getBarcodes());
                    promotionbars = home.getPromotionbars();
                    HomeInfo.getInstance().setShopid(home.getShop().getShopid());
                    HomeInfo.getInstance().setShopname(home.getShop().getShopname());
                    HomeInfo.getInstance().setRedactivities(home.getRedactivities());
                    HomeInfo.getInstance().setFee(home.getShop().getRunrules());
                    HomeInfo.getInstance().setStartmoney(home.getShop().getStartmoney());

                    AppDataManager.setShopId(home.getShop().getShopid());
                    adapter = new ShopTagAdapter(mActivity, home.getTaglist(),
                            home.getShop().getShopid(), home.getShop().getShopname());
                    setHomeHeadViewPager(home.getShop());
                    mListView.setHasFixedSize(false);
                    mListView.setAdapter(adapter);
                    shopcategory = home;
                    shop = home.getShop();
                    ShoppingCart.getInstance().clear();
                    loadRenshu(home.getShop().getShopid());
                }
            }
        }, showLoading);
    }

    /**
     * Fetches the next page of nearby shops for the popup, using the located address when location
     * is on and the default address otherwise. A non-empty small-shop page is appended to the
     * shared shoplist and the adapter is told to redraw. A failure or an empty page steps pageno
     * back, and an empty page also shows a toast.
     */
    final void loadmoreshop(final ShopListAdapter circleAdapter, int pageNo) {
        double lat, lng;
        if (UserInfo.getInstance().isIslocation()) {
            lat = UserInfo.getInstance().getLocationAddress().getGps().getLatitude();
            lng = UserInfo.getInstance().getLocationAddress().getGps().getLongitude();
        } else {
            lat = UserInfo.getInstance().getDefaultAddress().getGps().getLatitude();
            lng = UserInfo.getInstance().getDefaultAddress().getGps().getLongitude();
        }
        ApiClient.getInstance().getNearbyShops(pageNo, lat, lng, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                pageno--;
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onPreStart() {
                super.onPreStart();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Result<ShopList> result = new Gson().fromJson(t, new TypeToken<Result<ShopList>>() {
                }
                        .getType());
                ShopList shopList = result.getResult();
                if (shopList.getCode() == 1 && shopList.getSmallshoplist() != null
                        && shopList.getSmallshoplist().size() > 0) {
                    // The adapter was built over this same list in setShoplist, so appending and
                    // notifying shows the new rows without a new adapter.
                    shoplist.addAll(shopList.getSmallshoplist());
                    circleAdapter.notifyDataSetChanged();
                } else {
                    pageno--;
                    ToastUtil.show("无更多店铺");
                }

            }
        });
    }

    /**
     * Closes the nearby-shop popup if it is open and drops the reference, so the next open builds
     * a fresh one. It does nothing when no popup is showing.
     */
    final void mPopupWindowCenterSelector() {
        if (mPopupwindowCenter != null && mPopupwindowCenter.isShowing()) {
            Drawable drawableXia = getResources().getDrawable(
                    R.drawable.home_selector);
            drawableXia.setBounds(0, 0, drawableXia.getIntrinsicWidth(),
                    drawableXia.getIntrinsicHeight());
            mPopupwindowCenter.dismiss();
            mPopupwindowCenter = null;
        }
    }

    /**
     * Builds a new header on the current adapter: a row of promotion buttons from promotionbars,
     * and a banner pager with page dots from bannersList. It must be called after adapter is
     * replaced, because the header is added to it. An options object from onViewCreated is needed
     * for the icons.
     */
    final void setHomeHeadViewPager(Shop shop) {
        headView = View.inflate(mActivity, R.layout.view_banner, null);
        adapter.addHeaderView(headView);
        final LinearLayout promotionLayout = (LinearLayout) headView.findViewById(R.id.ll_promotion);
        promotionLayout.removeAllViews();
        final List<Home.Promotionbar> promotionlist = new ArrayList<Home.Promotionbar>();
        // Without promotion bars the whole row is hidden.
        if (promotionbars != null && promotionbars.size() > 0) {
            promotionLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < promotionbars.size(); i++) {
                // promotionlist records the bars already drawn, so a bar equal to an earlier one
                // gets no second button.
                if (!promotionlist.contains(promotionbars.get(i))) {
                    final View promotionView = View.inflate(getActivity(), R.layout.item_promotion, null);
                    ImageView iv_bottom = (ImageView) promotionView.findViewById(R.id.iv_bottom);
                    TextView tv_title_bottom = (TextView) promotionView.findViewById(R.id.tv_title_bottom);
                    ImageLoader.getInstance().displayImage(promotionbars.get(i).getImg(), iv_bottom,
                            options);
                    tv_title_bottom.setText(promotionbars.get(i).getTitle());
                    promotionLayout.addView(promotionView);
                    final int type = promotionbars.get(i).getType();
                    final String title = promotionbars.get(i).getTitle();
                    promotionlist.add(promotionbars.get(i));
                    // Buttons share the screen width, counting at most 5, so with 7 bars each slot
                    // is a fifth. The first margin assumes a 48dp button: on a 1080px screen with
                    // 4 bars at density 3, (270 - 144) / 2 = 63px on each side.
                    int promotion_num = promotionbars.size() >= 5 ? 5 : promotionbars.size();
                    int marge = (ScreenUtils.getScreenWidth(getActivity()) / promotion_num
                            - org.kymjs.kjframe.utils.DensityUtils.dip2px(getActivity(), 48)) / 2;// 计算marge值
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) promotionView
                            .getLayoutParams();
                    layoutParams.leftMargin = marge;
                    layoutParams.rightMargin = marge;
                    // Once layout has run, the margins are recomputed from the button's measured
                    // width, replacing the 48dp estimate.
                    promotionView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (promotionbars != null && promotionbars.size() != 0) {
                                int promotion_num = promotionbars.size() >= 5 ? 5 : promotionbars.size();
                                int marge = (ScreenUtils.getScreenWidth(getActivity()) / promotion_num
                                        - promotionView.getWidth()) / 2;// 计算marge值
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) promotionView
                                        .getLayoutParams();
                                layoutParams.leftMargin = marge;
                                layoutParams.rightMargin = marge;
                            }
                        }
                    });
                    promotionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Type 4 needs a logged-in user, so a guest is sent to login. Type 5
                            // opens the discussion screen. Every other type, including type 4 when
                            // logged in, opens the goods list with the type and title.
                            if (4 == type && !UserInfo.getInstance().isIslogin()) {
                                Intent in = new Intent(getActivity(), LoginMainActivity.class);
                                startActivity(in);
                            } else if (5 == type) {
                                Intent intent = new Intent(getActivity(), ShopDiscussActivity.class);
                                intent.putExtra("title", title);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), SalesGoodsActivity.class);
                                intent.putExtra("type", type);
                                intent.putExtra("title", title);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        } else {
            promotionLayout.setVisibility(View.GONE);
        }
        final LinearLayout pointGroup = (LinearLayout) headView.findViewById(R.id.ll_point_group);
        // the pager of the header before stops paging
        if (viewPager != null) {
            viewPager.stopAutoScroll();
        }
        // From here on viewPager is the new header's pager, which setUserVisibleHint starts and
        // stops.
        viewPager = (AutoScrollViewPager) headView.findViewById(R.id.viewpager);

        // 防止添加多次
        pointGroup.removeAllViews();
        // One dot per banner; only the first starts enabled, marking the first page.
        for (int i = 0; i < bannersList.size(); i++) {
            ImageView imageView = new ImageView(mActivity);
            // 初始化布局参数, 宽高包裹内容
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 设置间距
            params.rightMargin = 20;
            imageView.setLayoutParams(params);
            imageView.setBackgroundResource(R.drawable.selector_bg_point);
            if (i == 0) {
                // 设置默认点是可用的
                imageView.setEnabled(true);
            } else {
                imageView.setEnabled(false);
            }
            // 给线性布局添加子节点
            pointGroup.addView(imageView);
        }
        if (bannersList != null && bannersList.size() != 0)
            viewPager.setVisibility(View.VISIBLE);
        else
            viewPager.setVisibility(View.GONE);
        // A single banner is shown without looping, page listener or auto-scroll.
        if (bannersList.size() == 1)
            viewPager.setAdapter(new HomeBannerAdapter(mActivity, bannersList, shop).setLoop(false));
        else {
            viewPager.setAdapter(new HomeBannerAdapter(mActivity, bannersList, shop).setLoop(true));
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                private int lastPosition;

                @Override
                public void onPageScrollStateChanged(int position) {

                }

                @Override
                public void onPageScrolled(int position, float arg1, int arg2) {

                }

                // Looping positions run past the banner count, so they are reduced modulo the
                // size: with 3 banners, page 31 lights dot 1. The previous dot is dimmed first,
                // and any exception is ignored.
                @Override
                public void onPageSelected(int position) {
                    try {
                        pointGroup.getChildAt(lastPosition).setEnabled(false);
                        pointGroup.getChildAt(position % bannersList.size()).setEnabled(true);
                        lastPosition = position % bannersList.size();
                    } catch (Exception ignored) {

                    }
                }
            });
            // Pages every 1500 ms, with the first page change 1500 ms from now.
            viewPager.setInterval(1500);
            viewPager.startAutoScroll(1500);
            // size*10 % size is always 0, so the start page lines up with the enabled first dot: 3
            // banners start at page 30, which is dot 0.
            viewPager.setCurrentItem(bannersList.size() * 10);
        }
    }

    /**
     * Shows shoplist in the popup list through a fresh adapter. On the first call while the
     * preference flag is unset, a pull hint header is shown for 5 seconds. When ismore holds, a
     * "more" footer is added whose taps load the next page. Tapping a shop loads that shop's home,
     * first asking for confirmation if a logged-in user has products in the cart.
     */
    final void setShoplist(final PullToRefreshListView view, boolean ismore) {
        final ShopListAdapter circleAdapter = new ShopListAdapter(getActivity(), shoplist);
        view.setAdapter(circleAdapter);
        // Removes the footer from an earlier call, so the list never holds two "more" footers.
        if (tv != null)
            view.getRefreshableView().removeFooterView(tv);
        // The flag is committed to false at once, so the hint appears only the first time this
        // runs while the stored flag lasts.
        showshop = preferences.getBoolean("firstshowshop", true);
        if (showshop) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("firstshowshop", false);
            edit.commit();
            final TextView headtv = new TextView(getActivity());
            headtv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            headtv.setPadding(DensityUtils.dp2px(20), DensityUtils.dp2px(10), DensityUtils.dp2px(20), DensityUtils.dp2px(10));
            headtv.setText("下拉可以刷新哦");
            headtv.setGravity(Gravity.CENTER);
            headtv.setTextColor(Color.rgb(153, 153, 153));
            view.getRefreshableView().addHeaderView(headtv);
            // After 5000 ms the hint is removed and showshop is cleared, which removes the extra
            // offset in the click handler.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showshop = false;
                    view.getRefreshableView().removeHeaderView(headtv);

                }
            }, 5000);
        }
        // The footer is added only when the list holds exactly one footer.
        if (ismore && view.getRefreshableView().getFooterViewsCount() == 1) {
            tv = new TextView(getActivity());
            tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            tv.setPadding(DensityUtils.dp2px(20), DensityUtils.dp2px(5), DensityUtils.dp2px(20), DensityUtils.dp2px(5));
            tv.setText("更多");
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.rgb(153, 153, 153));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pageno is raised before the request; loadmoreshop lowers it again on failure
                    // or on an empty page.
                    pageno++;
                    loadmoreshop(circleAdapter, pageno);
                }
            });
            view.getRefreshableView().addFooterView(tv);
        }
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts a list position into a shoplist index. One is subtracted for the
                // leading header row, and one more while the hint header is showing, so with the
                // hint, position 3 maps to index 1.
                int p = position - 1;
                if (showshop) {
                    p--;
                }
                final int pos = p;
                // Only a logged-in user whose first cart entry holds products is asked to confirm,
                // because loadbannerandtag with isclearcart true empties the cart.
                if (UserInfo.getInstance().isIslogin() &&
                        ShoppingCart.getInstance().getShoppinglist().size() > 0
                        && ShoppingCart.getInstance().getShoppinglist().get(0).getProducts().size() > 0) {
                    DialogHelper.show(getActivity(), "提醒:",
                            "切换店铺将要清空购物车,是否切换？", true, "确定", "取消", new DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    loadbannerandtag(shoplist.get(pos).getShopid(),
                                            shoplist.get(pos).getShopname(), true, true);
                                    // On both paths the popup is closed and ClassifyPopup is reset
                                    // once the new shop load has started.
                                    mPopupWindowCenterSelector();
                                    ClassifyPopup.reset();
                                }
                            }, null);
                } else {
                    loadbannerandtag(shoplist.get(pos).getShopid(),
                            shoplist.get(pos).getShopname(), true, true);
                    mPopupWindowCenterSelector();
                    ClassifyPopup.reset();
                }
            }
        });
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Height in pixels of the activity's content view; this is 0 before that view has been laid
     * out.
     */
    public int getScreenHeight() {
        return mActivity.findViewById(Window.ID_ANDROID_CONTENT).getHeight();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity must be set here, before onActivityCreated and the handlers use it.
        mActivity = (MainActivity) context;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is destroyed, matching the register in onActivityCreated, so
        // no event handler runs against destroyed views.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered only after onViewCreated has found the views, because every handler writes to
        // them.
        EventBus.getDefault().register(this);

        progressDialog = new LoadingDialog(mActivity, null);

        // Guests are always located. A logged-in user with a default address loads from it at
        // once. Otherwise the device is located, and that result is dropped if a load is already
        // running.
        if (!UserInfo.getInstance().isIslogin()) {
            LocationHelper.locate(new LocationCallback() {
                @Override
                public void onLocationFailed(BDLocation bdLocation) {
                    DialogHelper.show(mActivity, "提醒:", "定位失败，请设置打开网络定位",
                            true, "是", "否", new DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    mActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                                }
                            }, null);
                }

                @Override
                public void onLocationSuccess(BDLocation location) {
                    Address addr = new Address();
                    Address.Gps gps = addr.new Gps();
                    // A null address string is replaced by "" so the split below never runs on
                    // null.
                    if (location.getAddrStr() == null)
                        location.setAddrStr("");
                    gps.setLatitude(location.getLatitude());
                    gps.setLongitude(location.getLongitude());
                    addr.setAddr(location.getAddrStr());
                    addr.setGps(gps);
                    addr.setCity(location.getCity());
                    addr.setProvince(location.getProvince());
                    addr.setDist(location.getDistrict());
                    // Shows the part of the address after the district. For
                    // "ProvinceCityDistStreet" with district "Dist", the split gives
                    // ["ProvinceCity", "Street"] and "Street" is shown. The district acts as a
                    // regular expression. With no district, or when nothing follows it, the whole
                    // string is shown.
                    if (!TextUtils.isEmpty(location.getDistrict()) && location.getAddrStr().split(location.getDistrict()).length > 1) {
                        tv_address.setText(location.getAddrStr().split(location.getDistrict())[1]);
                    } else {
                        tv_address.setText(location.getAddrStr());
                    }
                    UserInfo.getInstance().setLocationAddress(addr);
                    // The located position is stored before the load so later refreshes can reuse
                    // it.
                    loadbciddata(location.getLatitude(), location.getLongitude(), true);
                }
            }, true);
        } else {
            // Loads locally stored data, which may supply the default address read next.
            AppDataManager.loadLocalData();
            if (UserInfo.getInstance().getDefaultAddress() != null) {
                tv_address.setText(UserInfo.getInstance().getDefaultAddress().getAddr());
                loadbciddata(UserInfo.getInstance().getDefaultAddress().getGps().getLatitude(),
                        UserInfo.getInstance().getDefaultAddress().getGps().getLongitude(), true);
            } else {
                LocationHelper.locate(new LocationCallback() {
                    @Override
                    public void onLocationFailed(BDLocation bdLocation) {
                        DialogHelper.show(mActivity, "提醒:", "定位失败，请设置打开网络定位",
                                true, "是", "否", new DialogClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        mActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                                    }
                                }, null);
                    }

                    @Override
                    public void onLocationSuccess(BDLocation location) {
                        // Drops the located result if a load is already in flight, so two loads do
                        // not both fill the screen.
                        if (!isloading) {
                            Address addr = new Address();
                            Address.Gps gps = addr.new Gps();
                            if (location.getAddrStr() == null)
                                location.setAddrStr("");
                            gps.setLatitude(location.getLatitude());
                            gps.setLongitude(location.getLongitude());
                            addr.setAddr(location.getAddrStr());
                            addr.setGps(gps);
                            addr.setCity(location.getCity());
                            addr.setProvince(location.getProvince());
                            addr.setDist(location.getDistrict());
                            if (!TextUtils.isEmpty(location.getDistrict()) && location.getAddrStr().split(location.getDistrict()).length > 1) {
                                tv_address.setText(location.getAddrStr().split(location.getDistrict())[1]);
                            } else {
                                tv_address.setText(location.getAddrStr());
                            }

                            UserInfo.getInstance().setLocationAddress(addr);
                            loadbciddata(location.getLatitude(), location.getLongitude(), true);
                        }
                    }
                }, true);
            }

        }
    }


    /**
     * The address picker and the scanner are both started with request code 1000, and the result
     * code tells them apart. Result 1000 carries a scanned code to the payment screen. Result 2000
     * carries a picked Address, which reloads the home, after a confirmation when the cart holds
     * products.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == 1000 && data != null) {
            if (resultCode == 1000) {
                Intent intent = new Intent(getActivity(), MeCommitMoneyActivity.class);
                intent.putExtra("code", data.getStringExtra("code"));
                startActivity(intent);
            } else if (resultCode == 2000) {
                final Address addr = (Address) data.getSerializableExtra("address");
                if (UserInfo.getInstance().isIslogin() &&
                        ShoppingCart.getInstance().getShoppinglist().size() > 0
                        && ShoppingCart.getInstance().getShoppinglist().get(0).getProducts().size() > 0) {
                    DialogHelper.show(getActivity(), "提醒:",
                            "切换地址将要清空购物车,是否切换？", true, "确定", "取消", new DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    // Cached shops belong to the old address, so they are dropped
                                    // before the new load.
                                    shoplist = null;
                                    ClassifyPopup.reset();
                                    loadbciddata(addr.getGps().getLatitude(), addr.getGps().getLongitude(), true, addr);
                                }
                            }, null);
                } else {
                    shoplist = null;
                    ClassifyPopup.reset();
                    loadbciddata(addr.getGps().getLatitude(), addr.getGps().getLongitude(), true, addr);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in a field and returned again when the view is recreated,
        // instead of being inflated anew.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_page, container, false);
        }
        // Read again each time the view is created, so location follows UserInfo's current list.
        location = UserInfo.getInstance().getAddresses();
        preferences = mActivity.getSharedPreferences("phone", Context.MODE_PRIVATE);
        return view;
    }

    /**
     * Handles a picked place. Its coordinates are converted by CoordinateUtils and the home data
     * is loaded at once; a reverse geocode then fills the city, province and district of the new
     * located address. On failure those three fields are set to "--". Both branches drop cached
     * shops, reset ClassifyPopup and destroy the geocoder.
     */
    public void onEventMainThread(final PoiInfo poiInfo) {
        final LatLng llB = CoordinateUtils.convert(poiInfo.location.latitude, poiInfo.location.longitude);
        final GeoCoder geoCoder = GeoCoder.newInstance();
        // The load starts before the geocode, so the home screen does not wait for it.
        loadbciddata(llB.latitude, llB.longitude, true);
        tv_address.setText(poiInfo.name);
        DialogHelper.showLoading(getActivity(), "");
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {

                }

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // The loading dialog shown above is closed first, on success and failure alike.
                DialogHelper.dismissLoading();
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    //失败
                    Address locationaddress = new Address();
                    Address.Gps gps = locationaddress.new Gps();
                    shoplist = null;
                    ClassifyPopup.reset();
                    gps.setLatitude(llB.latitude);
                    gps.setLongitude(llB.longitude);
                    locationaddress.setAddr(poiInfo.name);
                    locationaddress.setGps(gps);
                    locationaddress.setCity("--");
                    locationaddress.setProvince("--");
                    locationaddress.setDist("--");
                    UserInfo.getInstance().setLocationAddress(locationaddress);
                    geoCoder.destroy();
                } else {
                    Address locationaddress = new Address();
                    Address.Gps gps = locationaddress.new Gps();
                    shoplist = null;
                    ClassifyPopup.reset();
                    gps.setLatitude(llB.latitude);
                    gps.setLongitude(llB.longitude);
                    locationaddress.setAddr(poiInfo.name);
                    locationaddress.setGps(gps);
                    locationaddress.setCity(reverseGeoCodeResult.getAddressDetail().city);
                    locationaddress.setProvince(reverseGeoCodeResult.getAddressDetail().province);
                    locationaddress.setDist(reverseGeoCodeResult.getAddressDetail().district);
                    UserInfo.getInstance().setLocationAddress(locationaddress);
                    geoCoder.destroy();
                }
            }
        });
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(poiInfo.location));
    }

    /**
     * Any Address.Gps event locates the device again and loads the home for the result; the
     * event's own values are not read. Cached shops and ClassifyPopup are reset before the load.
     */
    public void onEventMainThread(Address.Gps event) {
        LocationHelper.locate(new LocationCallback() {
            @Override
            public void onLocationFailed(BDLocation bdLocation) {
                DialogHelper.show(mActivity, "提醒:", "定位失败，请设置打开网络定位",
                        true, "是", "否", new DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                mActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                            }
                        }, null);
            }

            @Override
            public void onLocationSuccess(BDLocation location) {
                Address addr = new Address();
                Address.Gps gps = addr.new Gps();
                if (location.getAddrStr() == null)
                    location.setAddrStr("");
                gps.setLatitude(location.getLatitude());
                gps.setLongitude(location.getLongitude());
                addr.setAddr(location.getAddrStr());
                addr.setGps(gps);
                addr.setCity(location.getCity());
                addr.setProvince(location.getProvince());
                addr.setDist(location.getDistrict());
                if (!TextUtils.isEmpty(location.getDistrict()) && location.getAddrStr().split(location.getDistrict()).length > 1) {
                    tv_address.setText(location.getAddrStr().split(location.getDistrict())[1]);
                } else {
                    tv_address.setText(location.getAddrStr());
                }
                UserInfo.getInstance().setLocationAddress(addr);
                shoplist = null;
                ClassifyPopup.reset();
                loadbciddata(location.getLatitude(), location.getLongitude(), true);
            }
        }, true);

    }

    /**
     * A newly added address becomes the only candidate default in the local list: every old type 1
     * flag is cleared before it is appended. Its own type is left as it arrived.
     */
    public void onEventMainThread(Address event) {
        for (Address addr : location) {
            if (1 == addr.getType())
                addr.setType(0);
        }
        location.add(event);
        tv_address.setText(event.getAddr());
    }

    /**
     * Replaces the address list unless a load is in flight. Each entry with type 1 is stored as
     * the default, so with several the last one wins; if none has type 1, an earlier default
     * stays. With no default at all, the device is located.
     */
    public void onEventMainThread(AddressList event) {
        if (!isloading) {
            location = event.getLocation();
            for (Address addr : event.getLocation()) {
                if (1 == addr.getType())
                    UserInfo.getInstance().setDefaultAddress(addr);
            }
            shoplist = null;
            ClassifyPopup.reset();
            if (UserInfo.getInstance().getDefaultAddress() == null) {
                LocationHelper.locate(new LocationCallback() {
                    @Override
                    public void onLocationFailed(BDLocation bdLocation) {
                        DialogHelper.show(mActivity, "提醒:", "定位失败，请设置打开网络定位",
                                true, "是", "否", new DialogClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        mActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                                    }
                                }, null);
                    }

                    @Override
                    public void onLocationSuccess(BDLocation location) {
                        // The load starts before the located address is stored below.
                        loadbciddata(location.getLatitude(), location.getLongitude(), true);
                        Address addr = new Address();
                        Address.Gps gps = addr.new Gps();
                        if (location.getAddrStr() == null)
                            location.setAddrStr("");
                        gps.setLatitude(location.getLatitude());
                        gps.setLongitude(location.getLongitude());
                        addr.setGps(gps);
                        addr.setAddr(location.getAddrStr());
                        addr.setCity(location.getCity());
                        addr.setProvince(location.getProvince());
                        addr.setDist(location.getDistrict());
                        UserInfo.getInstance().setLocationAddress(addr);
                        if (!TextUtils.isEmpty(location.getDistrict()) && location.getAddrStr().split(location.getDistrict()).length > 1) {
                            tv_address.setText(location.getAddrStr().split(location.getDistrict())[1]);
                        } else {
                            tv_address.setText(location.getAddrStr());
                        }
                    }

                }, true);
            } else {
                tv_address.setText(UserInfo.getInstance().getDefaultAddress().getAddr());
                loadbciddata(UserInfo.getInstance().getDefaultAddress().getGps().getLatitude(),
                        UserInfo.getInstance().getDefaultAddress().getGps().getLongitude(), true);
            }
        }
    }

    /**
     * A pending code in HomeInfo opens the payment screen and is then cleared, so it is used only
     * once. If the user is still not logged in, the device is located and the home loaded for it.
     */
    public void onEventMainThread(Login event) {
        if (HomeInfo.getInstance().getCode() != null) {
            Intent intent = new Intent(getActivity(),
                    MeCommitMoneyActivity.class);
            intent.putExtra("code", HomeInfo.getInstance().getCode());
            startActivity(intent);
            HomeInfo.getInstance().setCode(null);
        }
        if (!UserInfo.getInstance().isIslogin()) {
            LocationHelper.locate(new LocationCallback() {
                @Override
                public void onLocationFailed(BDLocation bdLocation) {
                    DialogHelper.show(mActivity, "提醒:", "定位失败，请设置打开网络定位",
                            true, "是", "否", new DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    mActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                                }
                            }, null);
                }

                @Override
                public void onLocationSuccess(BDLocation location) {
                    Address locationaddress = new Address();
                    Address.Gps gps = locationaddress.new Gps();
                    if (location.getAddrStr() == null)
                        location.setAddrStr("");
                    gps.setLatitude(location.getLatitude());
                    gps.setLongitude(location.getLongitude());
                    locationaddress.setAddr(location.getAddrStr());
                    locationaddress.setGps(gps);
                    locationaddress.setCity(location.getCity());
                    locationaddress.setProvince(location.getProvince());
                    locationaddress.setDist(location.getDistrict());
                    if (!TextUtils.isEmpty(location.getDistrict()) && location.getAddrStr().split(location.getDistrict()).length > 1) {
                        tv_address.setText(location.getAddrStr().split(location.getDistrict())[1]);
                    } else {
                        tv_address.setText(location.getAddrStr());
                    }
                    UserInfo.getInstance().setLocationAddress(locationaddress);
                    loadbciddata(location.getLatitude(), location.getLongitude(), true);
                }
            }, true);

        }
    }

    /**
     * Refreshes the tag list when a product event arrives while the tab is paused or hidden from
     * the user. It needs an adapter from an earlier load.
     */
    public void onEventMainThread(Product temp) {
        if ((!isvisable || !getUserVisibleHint()) && adapter != null)
            adapter.refresh();
    }

    /**
     * Applies new free and running rules to the current shop and rebuilds the header with them. It
     * expects a loaded shop.
     */
    public void onEventMainThread(ShopActivity event) {
        shop.setFreerules(event.getFullMoney());
        shop.setRunrules(event.getMoney());
        setHomeHeadViewPager(shop);
    }

    @Override
    public void onPause() {
        // isvisable is read by the Product handler to tell whether the tab is in front.
        isvisable = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        isvisable = true;
        super.onResume();
    }

    /**
     * Finds the views and wires the header buttons, the scroll listener and pull-to-refresh. The
     * address label, the change-address text and the scanner all use request code 1000, so
     * onActivityResult separates them by result code.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Images are cached in memory and on disk, with the default icon shown while loading and
        // on failure.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.default_icon)
                .showImageOnFail(R.drawable.default_icon)
                .build();
        pullview = (PullToRefreshObservableRecyclerView) view.findViewById(R.id.freshListView);
        mListView = pullview.getRefreshableView();
        rl_scor = (RelativeLayout) view.findViewById(R.id.rl_sccor);
        ll_noshop = (LinearLayout) view.findViewById(R.id.ll_noshop);
        ll_selector = (LinearLayout) view.findViewById(R.id.ll_selector);
        tv_change_addr = (TextView) view.findViewById(R.id.tv_change_addr);
        tv_noshop_tips = (TextView) view.findViewById(R.id.tv_noshop_tips);
        iv_scan = (ImageView) view.findViewById(R.id.iv_scan);
        iv_top = (ImageView) view.findViewById(R.id.iv_top);
        iv_scan.setVisibility(View.VISIBLE);
        tv_change_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeAddressActivity.class);
                startActivityForResult(intent, 1000);
            }
        });
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "scan_launch");
                Intent intent = new Intent(getActivity(),
                        MipcaActivityCapture.class);
                // The "ishome" extra tells the scanner it was opened from this screen.
                intent.putExtra("ishome", true);
                startActivityForResult(intent, 1000);
            }
        });
        iv_search = (ImageView) view.findViewById(R.id.iv_search);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "search_click");
                Intent intent = new Intent(getActivity(), NewSearchShopActivity.class);
                startActivity(intent);
            }
        });
        iv_search.setVisibility(View.VISIBLE);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_address.setVisibility(View.VISIBLE);
        tv_head_title = (TextView) view.findViewById(R.id.head_center_tv);
        tv_head_title.setText("");
        view.findViewById(R.id.head_left_img).setVisibility(View.GONE);
        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeAddressActivity.class);
                startActivityForResult(intent, 1000);
            }
        });
        mListView.setLayoutManager(new LinearLayoutManager(mActivity));
        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItem = layoutManager.findFirstVisibleItemPosition();
                // fade the back-to-top button in as the list scrolls further down
                if (visibleItem > 3) {
                    iv_top.setVisibility(View.VISIBLE);
                    // First visible item 4 gives alpha 0.8 and 5 gives 0.9; 6 or more is fully
                    // opaque. At 3 or less the button is hidden and its alpha is reset.
                    if (visibleItem == 4) {
                        iv_top.setAlpha(0.8f);
                    } else if (visibleItem == 5) {
                        iv_top.setAlpha(0.9f);
                    } else {
                        iv_top.setAlpha(1f);
                    }

                } else {
                    iv_top.setVisibility(View.GONE);
                    iv_top.setAlpha(1f);
                }
            }
        });
        iv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the top, then hides the button and resets its alpha directly instead of
                // waiting for a scroll callback.
                mListView.scrollToPosition(0);
                iv_top.setVisibility(View.GONE);
                iv_top.setAlpha(1f);
            }
        });
        pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObservableRecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ObservableRecyclerView> refreshView) {
                ClassifyPopup.reset();
                // With no current shop, the default address is tried first, then the located
                // position. With neither, only the caches are cleared and the refresh ends. With a
                // shop, that shop is reloaded without clearing the cart.
                if (HomeInfo.getInstance().getShopid() == null) {
                    if (UserInfo.getInstance().getDefaultAddress() == null) {
                        if (!UserInfo.getInstance().isIslocation()) {
                            // onRefreshComplete is called here because no request is sent, so no
                            // onFinish would end the gesture.
                            AppDataManager.clearShopCache();
                            AppDataManager.clearCategoryCache();
                            AppDataManager.clearAddressCache();
                            refreshView.onRefreshComplete();
                        } else {
                            //使用定位获取的地址
                            loadbciddata(UserInfo.getInstance().getLocationAddress().getGps().getLatitude(),
                                    UserInfo.getInstance().getLocationAddress().getGps().getLongitude(), false);
                        }
                    } else {
                        loadbciddata(UserInfo.getInstance().getDefaultAddress().getGps().getLatitude(),
                                UserInfo.getInstance().getDefaultAddress().getGps().getLongitude(), false);
                    }
                } else {
                    // false, false keeps the cart and passes false for the loading flag, since the
                    // pull gesture already shows progress.
                    loadbannerandtag(HomeInfo.getInstance().getShopid(),
                            HomeInfo.getInstance().getShopname(), false, false);
                }
            }

            // Pull-up does nothing on the home list.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ObservableRecyclerView> refreshView) {

            }
        });
    }


    /**
     * Starts banner auto-scroll when the tab becomes visible and stops it when hidden. Until a
     * header has been built there is no pager and nothing happens.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewPager != null) {
            if (isVisibleToUser) {
                viewPager.startAutoScroll();
            } else {
                viewPager.stopAutoScroll();
            }
        }
    }
}
