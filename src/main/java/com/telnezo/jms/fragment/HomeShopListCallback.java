/*
 * Handles the first-page reply of the home shop list and rebuilds the fragment's list screen from
 * it. onPreStart shows a loading dialog, and onFinish closes it and ends the pull-to-refresh. On
 * success it parses the reply with HomeShopListResultType and stores the shops, categories and
 * banners on the fragment. It then builds a new ShopListAdapter2 that keeps the previous labels
 * and shows either the empty-shop panel or the list. When an address is passed in, it becomes the
 * default, and DefaultAddressCallback then updates the fragment's address list.
 */
package com.telnezo.jms.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telnezo.jms.R;
import com.telnezo.jms.common.ApiClient;
import com.telnezo.jms.common.DialogHelper;
import com.telnezo.jms.adapter.HomeBannerAdapter;
import com.telnezo.jms.adapter.ShopListAdapter2;
import com.telnezo.jms.model.Address;
import com.telnezo.jms.model.HomeShopList;
import com.telnezo.jms.model.Result;
import com.telnezo.jms.model.UserInfo;
import com.util.toast.ToastUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

class HomeShopListCallback extends HttpCallBack {
    final NewPageFragment fragment;
    /**
     * Empty when no category is chosen; only then is the category bar always rebuilt and can the
     * empty-shop panel appear.
     */
    final String categoryId;
    /**
     * Null unless the reload is for a chosen address; when set, it triggers the set-default
     * request after a successful load.
     */
    final Address address;

    HomeShopListCallback(NewPageFragment fragment, String categoryId, Address address) {
        this.fragment = fragment;
        this.categoryId = categoryId;
        this.address = address;
    }

    @Override
    public void onFailure(int errorNo, String strMsg) {
        Toast.makeText(this.fragment.getActivity(), "服务器连接失败，请重试", Toast.LENGTH_SHORT).show();
        super.onFailure(errorNo, strMsg);
        // After a failure only manual refresh is allowed; the next successful load sets BOTH
        // again.
        this.fragment.lv_newshop.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
    }

    @Override
    public void onFinish() {
        this.fragment.lv_newshop.onRefreshComplete();
        DialogHelper.dismissLoading();
        super.onFinish();
    }

    @Override
    public void onPreStart() {
        super.onPreStart();
        DialogHelper.showLoading(this.fragment.getActivity(), "");
    }

    @Override
    public void onSuccess(String t) {
        this.fragment.issearch = false;
        Gson gson = new Gson();
        NewPageFragment.show(t);
        Result result = gson.fromJson(t, new HomeShopListResultType(this).getType());
        this.fragment.list = (HomeShopList) result.getResult();
        // Only code 1 counts as success; any other code falls through to a toast of the server
        // message.
        if (this.fragment.list.getCode() == 1) {
            // The category list is rebuilt on an unfiltered load or when none is held, with a "全部"
            // entry put first, so a filtered load keeps the existing bar.
            if (TextUtils.isEmpty(this.categoryId) || this.fragment.mStvsList == null || this.fragment.mStvsList.size() == 0) {
                this.fragment.mStvsList = this.fragment.list.getStvs();
                HomeShopList.Stvs all = this.fragment.list.new Stvs();
                all.setTypename("全部");
                this.fragment.mStvsList.add(0, all);
            }
            this.fragment.lv_newshop.setMode(PullToRefreshBase.Mode.BOTH);
            if (this.fragment.list.getBigshoplist() != null) {
                // Big shops come first and small shops are appended to that same list object; if
                // both are null, homeshoplist keeps its previous value.
                this.fragment.homeshoplist = this.fragment.list.getBigshoplist();
                if (this.fragment.list.getSmallshoplist() != null) {
                    this.fragment.homeshoplist.addAll(this.fragment.list.getSmallshoplist());
                }
            } else if (this.fragment.list.getSmallshoplist() != null) {
                this.fragment.homeshoplist = this.fragment.list.getSmallshoplist();
            }
            this.fragment.bannersList = this.fragment.list.getBanners();
            // keep the sort and category labels of the previous adapter
            String paixu = "排序";
            String fenlei = "分类";
            if (this.fragment.homeShopAdapter != null) {
                paixu = this.fragment.homeShopAdapter.sortLabel;
                fenlei = this.fragment.homeShopAdapter.categoryLabel;
            }
            this.fragment.homeShopAdapter = new ShopListAdapter2(this.fragment.getActivity(), this.fragment.homeshoplist, this.fragment);
            this.fragment.homeShopAdapter.sortLabel = paixu;
            this.fragment.homeShopAdapter.categoryLabel = fenlei;
            // The empty panel with its own banner pager shows only for an unfiltered load that has
            // no shops; a filtered load with no shops still shows the list.
            if (TextUtils.isEmpty(this.categoryId) && (this.fragment.homeshoplist == null || this.fragment.homeshoplist.size() == 0)) {
                this.fragment.promotionbars = null;
                this.fragment.tv_noshop_tips.setText("" + result.getMsg());
                this.fragment.ll_noshop.setVisibility(View.VISIBLE);
                ((AutoScrollViewPager) this.fragment.ll_noshop.findViewById(R.id.vp_homebanner)).setAdapter(new HomeBannerAdapter(this.fragment.mActivity, this.fragment.bannersList, null));
                EventBus.getDefault().post(0);
            } else {
                this.fragment.mFlowLayout.setVisibility(View.GONE);
                this.fragment.ll_noshop.setVisibility(View.GONE);
                this.fragment.setHomeHeadViewPager(null);
                this.fragment.lv_newshop.getRefreshableView().setAdapter(this.fragment.homeShopAdapter);
            }
            // A short page means there are no more pages. With pagesize 10, 8 small shops (below
            // 9) shows "没有更多店铺" in the extra row, while 9 or more shows the prompt to pull up.
            if (this.fragment.list.getSmallshoplist() == null || this.fragment.list.getSmallshoplist().size() < this.fragment.list.getPagesize() - 1) {
                this.fragment.homeShopAdapter.setSearchKeyword("没有更多店铺");
                this.fragment.homeShopAdapter.setShowExtraRow(true);
            } else {
                this.fragment.homeShopAdapter.setSearchKeyword("上拉加载更多");
                this.fragment.homeShopAdapter.setShowExtraRow(false);
            }
            if (this.address != null) {
                this.fragment.tv_address.setText(this.address.getAddr());
                UserInfo.getInstance().setLocationAddress(null);
                UserInfo.getInstance().setDefaultAddress(this.address);
                JSONObject body = new JSONObject();
                try {
                    body.put("addressid", this.address.getAddressid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The server is told about the new default; DefaultAddressCallback then updates
                // the type flags in the fragment's address list.
                ApiClient.getInstance().setDefaultAddress(body.toString(), new DefaultAddressCallback(this));
            }
            return;
        }
        ToastUtil.show(result.getMsg());
    }
}
