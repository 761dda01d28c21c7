package com.telnezo.jms.fragment;

/**
 * First page of the shop list for NewPageFragment.loadbciddata: as HomeShopListCallback, with
 * isloading set while the request runs.
 */
class HomeShopListLoadingCallback extends HomeShopListCallback {

    HomeShopListLoadingCallback(NewPageFragment fragment, String categoryId) {
        super(fragment, categoryId, null);
    }

    @Override
    public void onPreStart() {
        this.fragment.isloading = true;
        super.onPreStart();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        this.fragment.isloading = false;
    }
}
