package com.telnezo.jms.fragment;

/**
 * First page of the shop list for NewPageFragment.loadbciddata: as NewPageFragment$11, with
 * isloading set while the request runs.
 */
class NewPageFragment$7 extends NewPageFragment$11 {

    NewPageFragment$7(NewPageFragment fragment, String categoryId) {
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
