package com.telnezo.jms.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telnezo.jms.common.AppDataManager;
import com.telnezo.jms.model.Address;
import com.telnezo.jms.model.HomeShopList;
import com.telnezo.jms.model.UserInfo;

/**
 * A category picked in the category popup: the list reloads from page 1 with that category
 * (the leading "全部" tab has no id and lists every category).
 */
class CategoryItemClickListener implements AdapterView.OnItemClickListener {

    CategoryItemClickListener(NewPageFragment fragment, TextView tv) {
        this.fragment = fragment;
        this.tv = tv;
    }

    final NewPageFragment fragment;
    final TextView tv;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HomeShopList.Stvs stvs = fragment.mStvsList.get(position);
        fragment.shopCategory1 = stvs.getTypeid();
        fragment.lastshop = 1;
        tv.setText(stvs.getTypename());
        fragment.homeShopAdapter.categoryLabel = stvs.getTypename();
        fragment.nuehome_tv_shopfenleig.setText(stvs.getTypename());
        // Same coordinates as the sort options: the located address, else the default one; with
        // neither, location is started and its callback loads the list.
        UserInfo user = UserInfo.getInstance();
        Address address = user.isIslocation() ? user.getLocationAddress() : user.getDefaultAddress();
        if (address == null) {
            AppDataManager.prepareLocation();
            AppDataManager.configureLocation();
            AppDataManager.startLocation();
        } else {
            fragment.initdata(fragment.shopCategory1, fragment.shortid, address.getGps().getLatitude(),
                    address.getGps().getLongitude(), true, null);
        }
        fragment.mPopupwindowCenter.dismiss();
    }
}
