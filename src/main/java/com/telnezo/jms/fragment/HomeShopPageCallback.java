/*
 * Handles replies for later pages of the home shop list. New small shops are appended to the
 * fragment's homeshoplist, and the adapter passed in is refreshed to show them. A failed request
 * or an empty page steps the fragment's pageno back by one, so the page that gave nothing is not
 * counted.
 */
package com.telnezo.jms.fragment;

import com.google.gson.Gson;
import com.telnezo.jms.adapter.ShopListAdapter2;
import com.telnezo.jms.model.HomeShopList;
import com.telnezo.jms.model.Result;
import com.util.toast.ToastUtil;

import org.kymjs.kjframe.http.HttpCallBack;

class HomeShopPageCallback extends HttpCallBack {
    final NewPageFragment fragment;
    final ShopListAdapter2 adapter;

    HomeShopPageCallback(NewPageFragment fragment, ShopListAdapter2 adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onFailure(int i, String s) {
        super.onFailure(i, s);
        fragment.pageno--;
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
        Result result = new Gson().fromJson(t, new HomeShopPageResultType(this).getType());
        HomeShopList homeshoplist = (HomeShopList) result.getResult();
        // A page counts only with code 1 and a non-empty small shop list; big shops in later pages
        // are never added.
        if (homeshoplist.getCode() == 1 && homeshoplist.getSmallshoplist() != null && homeshoplist.getSmallshoplist().size() > 0) {
            fragment.homeshoplist.addAll(homeshoplist.getSmallshoplist());
            adapter.notifyDataSetChanged();
        } else {
            // nothing new on this page, so step the page number back
            fragment.pageno--;
            ToastUtil.show("无更多店铺");
        }
    }
}
