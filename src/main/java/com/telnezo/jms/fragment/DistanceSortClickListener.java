/*
 * Applies the distance sort chosen in the sort popup. It records sort code 0, restarts paging, and
 * updates the popup text, the header label and the adapter's label. It then reloads shops from the
 * best known coordinates, or requests a location when none are known, and finally closes the
 * popup.
 */
package com.telnezo.jms.fragment;

import android.view.View;
import android.widget.TextView;

class DistanceSortClickListener implements View.OnClickListener {

    DistanceSortClickListener(NewPageFragment fragment, TextView tv) {
        this.fragment = fragment;
        this.tv = tv;
    }

    final NewPageFragment fragment;
    final TextView tv;

    @Override
    public void onClick(View view) {
        // shortid is the sort code passed to loadShop; the sibling listeners use 1 for sales count
        // and 2 for minimum order price.
        this.fragment.shortid = 0;
        // pageno and lastshop go back to 1, so the list restarts and a later pull-up continues
        // from page 2.
        this.fragment.pageno = 1;
        this.fragment.lastshop = 1;
        this.tv.setText("距离排序");
        this.fragment.homeShopAdapter.sortLabel = "距离排序";
        this.fragment.newhome_tv_shoppaixug.setText("距离排序");
        // With no default address and no fix, only a location request is made and no load is
        // issued from this click. Otherwise a fix (isIslocation) wins over the default address,
        // which is used only when there is no fix.
        if (com.telnezo.jms.model.UserInfo.getInstance().getDefaultAddress() == null) {
            if (!com.telnezo.jms.model.UserInfo.getInstance().isIslocation()) {
                com.telnezo.jms.common.AppDataManager.prepareLocation();
                com.telnezo.jms.common.AppDataManager.configureLocation();
                com.telnezo.jms.common.AppDataManager.startLocation();
            } else {
                this.fragment.loadShop(com.telnezo.jms.model.UserInfo.getInstance().getLocationAddress().getGps().getLatitude(),
                        com.telnezo.jms.model.UserInfo.getInstance().getLocationAddress().getGps().getLongitude(),
                        this.fragment.pageno, this.fragment.shopCategory1, this.fragment.shortid);
            }
        } else {
            if (!com.telnezo.jms.model.UserInfo.getInstance().isIslocation()) {
                this.fragment.loadShop(com.telnezo.jms.model.UserInfo.getInstance().getDefaultAddress().getGps().getLatitude(),
                        com.telnezo.jms.model.UserInfo.getInstance().getDefaultAddress().getGps().getLongitude(),
                        this.fragment.pageno, this.fragment.shopCategory1, this.fragment.shortid);
            } else {
                this.fragment.loadShop(com.telnezo.jms.model.UserInfo.getInstance().getLocationAddress().getGps().getLatitude(),
                        com.telnezo.jms.model.UserInfo.getInstance().getLocationAddress().getGps().getLongitude(),
                        this.fragment.pageno, this.fragment.shopCategory1, this.fragment.shortid);
            }
        }
        // Dismissed in every branch, including the one that only requests a location.
        this.fragment.mPopupwindowCenter.dismiss();
    }
}
