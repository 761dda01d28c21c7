package com.telnezo.jms.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshObservableRecyclerView;
import com.telnezo.jms.R;
import com.telnezo.jms.activity.MainActivity;
import com.telnezo.jms.adapter.HomeBannerAdapter;
import com.telnezo.jms.adapter.ShopListAdapter2;
import com.telnezo.jms.common.ApiClient;
import com.telnezo.jms.common.AppDataManager;
import com.telnezo.jms.common.ClassifyPopup;
import com.telnezo.jms.common.DialogHelper;
import com.telnezo.jms.common.LocationHelper;
import com.telnezo.jms.model.Address;
import com.telnezo.jms.model.AddressList;
import com.telnezo.jms.model.Banner;
import com.telnezo.jms.model.Home;
import com.telnezo.jms.model.HomeShop;
import com.telnezo.jms.model.HomeShopList;
import com.telnezo.jms.model.Login;
import com.telnezo.jms.model.Shop;
import com.telnezo.jms.model.UserInfo;
import com.telnezo.jms.util.CoordinateUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab: the shops near the located or chosen address, with the banners, the category and
 * sort popups, paging by pull-up and the red-packet popup. Its listeners and callbacks are
 * top-level classes of this package, named after what they handle.
 */
public class NewPageFragment extends Fragment {

    MainActivity mActivity;
    private View view;
    public PullToRefreshObservableRecyclerView lv_newshop;
    /**
     * Sticky copy of the list's filter row, shown once that row has scrolled away.
     */
    public View mFlowLayout;
    PopupWindow mPopupwindowCenter;
    ShopListAdapter2 homeShopAdapter;
    List<HomeShop> homeshoplist;
    HomeShopList list;
    List<HomeShopList.Stvs> mStvsList;
    List<Banner> bannersList;
    List<Home.Promotionbar> promotionbars;
    TextView tv_noshop_tips;
    LinearLayout ll_noshop;
    TextView tv_address;
    private TextView tv_change_addr;
    TextView newhome_tv_shoppaixug;
    TextView nuehome_tv_shopfenleig;
    private View headView;
    private AutoScrollViewPager viewPager;
    /**
     * Sort key sent with the shop list: 0 distance, 1 sales count, 2 start price.
     */
    int shortid;
    int pageno = 1;
    int lastshop;
    /**
     * Chosen category (a Stvs typeid); null lists every category.
     */
    String shopCategory1;
    boolean issearch;
    /**
     * True while a loadbciddata request is in flight.
     */
    boolean isloading;
    List<Address> location;
    List<Shop> shoplist;

    public NewPageFragment(MainActivity mActivity) {
        this.mActivity = mActivity;
    }

    /** For the system, which recreates the fragment; onAttach then gives it the activity. */
    public NewPageFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (MainActivity) context;
    }

    static void show(String t) {
        Log.d("NewPageFragment", "" + t);
    }

    /**
     * First page of the shop list for a position. A non-null address is the one the user picked:
     * it becomes the default address once the page arrives.
     */
    void initdata(String category, int shortid, double lat, double lng, boolean showLoading, Address address) {
        pageno = 1;
        ApiClient.getInstance().getHomeShopList(category, shortid, lat, lng, 1, new HomeShopListCallback(this, category, address));
        ApiClient.getInstance().getCourierCount(lat, lng, new CourierCountCallback(this));
    }

    /**
     * A page of the shop list. Page 1 (a new sort) reloads the list; later pages are appended.
     */
    void loadShop(double lat, double lng, int pageno, String category, int shortid) {
        if (pageno == 1) {
            initdata(category, shortid, lat, lng, true, null);
        } else {
            ApiClient.getInstance().getHomeShopList(category, shortid, lat, lng, pageno, new HomeShopPageCallback(this, homeShopAdapter));
            lv_newshop.onRefreshComplete();
        }
    }

    /**
     * Same as initdata with the current category and sort, marking isloading while it runs.
     */
    void loadbciddata(double lat, double lng, boolean showLoading) {
        pageno = 1;
        ApiClient.getInstance().getHomeShopList(shopCategory1, shortid, lat, lng, 1, new HomeShopListLoadingCallback(this, shopCategory1));
        ApiClient.getInstance().getCourierCount(lat, lng, new CourierCountCallback(this));
    }

    /**
     * Asks for the home popup (the user's new red packets) once the list has been laid out.
     */
    void loadEdm(double lat, double lng) {
        lv_newshop.post(new EdmRequest(this));
    }

    /**
     * Rebuilds the list header: the banner pager and its dots. A single banner does not loop or
     * page by itself.
     */
    void setHomeHeadViewPager(Shop shop) {
        headView = View.inflate(mActivity, R.layout.newpage_banner, null);
        headView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        homeShopAdapter.setHeaderView(headView);
        final LinearLayout pointGroup = (LinearLayout) headView.findViewById(R.id.ll_newhome_point_group);
        // the pager of the header before stops paging
        if (viewPager != null) {
            viewPager.stopAutoScroll();
        }
        viewPager = (AutoScrollViewPager) headView.findViewById(R.id.vp_newhome_banner);
        if (bannersList == null) {
            bannersList = new ArrayList<Banner>();
        }
        pointGroup.removeAllViews();
        for (int i = 0; i < bannersList.size(); i++) {
            ImageView imageView = new ImageView(mActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 20;
            imageView.setLayoutParams(params);
            imageView.setBackgroundResource(R.drawable.selector_bg_point);
            imageView.setEnabled(i == 0);
            pointGroup.addView(imageView);
        }
        viewPager.setVisibility(bannersList.size() != 0 ? View.VISIBLE : View.GONE);
        if (bannersList.size() <= 1) {
            viewPager.setAdapter(new HomeBannerAdapter(mActivity, bannersList, shop).setLoop(false));
        } else {
            viewPager.setAdapter(new HomeBannerAdapter(mActivity, bannersList, shop).setLoop(true));
            viewPager.setOnPageChangeListener(new BannerPageChangeListener(this, pointGroup));
            viewPager.setInterval(1500);
            viewPager.startAutoScroll(1500);
            // a page that maps to dot 0 with room to swipe back
            viewPager.setCurrentItem(bannersList.size() * 10);
        }
    }

    /**
     * Category popup: the category tabs below the sticky filter bar; textView shows the choice.
     */
    public void initmPopupWindowViewCenter(TextView textView) {
        View customView = View.inflate(getActivity(), R.layout.pop_newpage_category, null);
        ListView listView = (ListView) customView.findViewById(R.id.lv_newhome_category);
        List<String> names = new ArrayList<String>();
        if (mStvsList != null) {
            for (HomeShopList.Stvs stvs : mStvsList) {
                names.add(stvs.getTypename());
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_city, names));
        listView.setOnItemClickListener(new CategoryItemClickListener(this, textView));
        customView.setOnTouchListener(new CategoryPopupTouchListener(this));
        showPopup(customView, new CategoryPopupDismissListener(this));
    }

    /**
     * Sort popup: distance, start price, sales count; textView shows the choice.
     */
    public void paixuinitmPopupWindowViewCenter(TextView textView) {
        View customView = View.inflate(getActivity(), R.layout.pop_newpage_sort, null);
        customView.findViewById(R.id.tv_sort_distance).setOnClickListener(new DistanceSortClickListener(this, textView));
        customView.findViewById(R.id.tv_sort_startmoney).setOnClickListener(new StartMoneySortClickListener(this, textView));
        customView.findViewById(R.id.tv_sort_sales).setOnClickListener(new SalesSortClickListener(this, textView));
        customView.setOnTouchListener(new SortPopupTouchListener(this));
        showPopup(customView, new SortPopupDismissListener(this));
    }

    private void showPopup(View customView, PopupWindow.OnDismissListener onDismiss) {
        mPopupwindowCenter = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupwindowCenter.setFocusable(true);
        mPopupwindowCenter.setOutsideTouchable(true);
        mPopupwindowCenter.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupwindowCenter.setOnDismissListener(onDismiss);
        mPopupwindowCenter.showAsDropDown(mFlowLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_newpage, container, false);
        }
        // Later Address and AddressList events add to or replace this list.
        location = UserInfo.getInstance().getAddresses();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lv_newshop = (PullToRefreshObservableRecyclerView) view.findViewById(R.id.lv_newshop);
        mFlowLayout = view.findViewById(R.id.mFlowLayout);
        ll_noshop = (LinearLayout) view.findViewById(R.id.ll_noshop);
        tv_noshop_tips = (TextView) view.findViewById(R.id.tv_noshop_tips);
        tv_change_addr = (TextView) view.findViewById(R.id.tv_change_addr);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        nuehome_tv_shopfenleig = (TextView) view.findViewById(R.id.nuehome_tv_shopfenleig);
        newhome_tv_shoppaixug = (TextView) view.findViewById(R.id.newhome_tv_shoppaixug);
        // Both open the address picker for request 1000 (onActivityResult).
        tv_address.setOnClickListener(new AddressClickListener(this));
        tv_change_addr.setOnClickListener(new ChangeAddressClickListener(this));
        nuehome_tv_shopfenleig.setOnClickListener(new CategoryLabelClickListener(this));
        newhome_tv_shoppaixug.setOnClickListener(new SortLabelClickListener(this));
        ObservableRecyclerView recyclerView = lv_newshop.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.addOnScrollListener(new ShopListScrollListener(this));
        lv_newshop.setOnRefreshListener(new ShopListRefreshListener(this));
        // Holds the filter labels until the first page brings the list's own adapter.
        homeShopAdapter = new ShopListAdapter2(mActivity, null, this);
    }

    /**
     * A logged-out user is located. A logged-in user's default address is used first, and
     * location is the fallback. Fixes started by AppDataManager (sort, refresh, "locate me") go
     * to AppDataLocationCallback.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        AppDataManager.setLocationCallback(new AppDataLocationCallback(this));
        if (!UserInfo.getInstance().isIslogin()) {
            LocationHelper.locate(new GuestStartLocationCallback(this), true);
        } else {
            AppDataManager.loadLocalData();
            Address address = UserInfo.getInstance().getDefaultAddress();
            if (address != null) {
                tv_address.setText(address.getAddr());
                initdata(shopCategory1, shortid, address.getGps().getLatitude(), address.getGps().getLongitude(), true, null);
                loadEdm(address.getGps().getLatitude(), address.getGps().getLongitude());
            } else {
                LocationHelper.locate(new UserStartLocationCallback(this), true);
            }
        }
    }

    /**
     * The address picker (request 1000) returns a saved address with result 2000.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000 && resultCode == 2000 && data != null) {
            Address addr = (Address) data.getSerializableExtra("address");
            shoplist = null;
            ClassifyPopup.reset();
            initdata(shopCategory1, shortid, addr.getGps().getLatitude(), addr.getGps().getLongitude(), true, addr);
        }
    }

    /**
     * A place picked in the address picker: its shops are loaded straight away; a reverse lookup
     * (PoiGeoCoderListener) then stores it as the located address.
     */
    public void onEventMainThread(PoiInfo poiInfo) {
        LatLng latLng = CoordinateUtils.convert(poiInfo.location.latitude, poiInfo.location.longitude);
        GeoCoder geoCoder = GeoCoder.newInstance();
        loadbciddata(latLng.latitude, latLng.longitude, true);
        tv_address.setText(poiInfo.name);
        DialogHelper.showLoading(getActivity(), "");
        geoCoder.setOnGetGeoCodeResultListener(new PoiGeoCoderListener(this, latLng, poiInfo, geoCoder));
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(poiInfo.location));
    }

    /**
     * "Locate me" in the address picker: a fresh fix, handled by AppDataLocationCallback.
     */
    public void onEventMainThread(Address.Gps event) {
        shoplist = null;
        ClassifyPopup.reset();
        AppDataManager.prepareLocation();
        AppDataManager.configureLocation();
        AppDataManager.startLocation();
    }

    /**
     * A new address becomes the only default one.
     */
    public void onEventMainThread(Address event) {
        for (Address addr : location) {
            if (1 == addr.getType()) {
                addr.setType(0);
            }
        }
        location.add(event);
        tv_address.setText(event.getAddr());
    }

    public void onEventMainThread(AddressList event) {
        // Skipped while a load is running.
        if (!isloading) {
            location = event.getLocation();
            for (Address addr : event.getLocation()) {
                if (1 == addr.getType()) {
                    UserInfo.getInstance().setDefaultAddress(addr);
                }
            }
            shoplist = null;
            ClassifyPopup.reset();
            Address address = UserInfo.getInstance().getDefaultAddress();
            if (address == null) {
                LocationHelper.locate(new AddressListLocationCallback(this), true);
            } else {
                tv_address.setText(address.getAddr());
                loadbciddata(address.getGps().getLatitude(), address.getGps().getLongitude(), true);
            }
        }
    }

    /**
     * After logging out the home is located again with the filters reset.
     */
    public void onEventMainThread(Login event) {
        if (!UserInfo.getInstance().isIslogin()) {
            LocationHelper.locate(new LogoutLocationCallback(this), true);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * The banners page by themselves only while this tab is shown.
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
