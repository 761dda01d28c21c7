/*
 * Drives paging of the shop list from pull-to-refresh gestures. Pull-down restarts at page 1 and
 * reloads through initdata; pull-up advances the page and fetches it through loadShop. Both share
 * pageno with the sort listeners, which reset it to 1. Both pick coordinates the same way: a
 * device fix first, then the user's default address, and when neither exists they only start a
 * location request.
 */
package com.telnezo.jms.fragment;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telnezo.jms.common.AppDataManager;

class ShopListRefreshListener implements PullToRefreshBase.OnRefreshListener2<com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView> {

    ShopListRefreshListener(NewPageFragment fragment) {
        this.fragment = fragment;
    }

    final NewPageFragment fragment;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ObservableRecyclerView> refreshView) {
        // A pull-down always returns to page 1 and goes through initdata with false and a null
        // last argument, rather than loadShop, using the current category and sort code.
        this.fragment.pageno = 1;
        // With no default address and no fix there is nothing to load from, so the location client
        // is prepared, configured and started in that order, and no reload is issued here.
        if (com.telnezo.jms.model.UserInfo.getInstance().getDefaultAddress() == null) {
            if (!com.telnezo.jms.model.UserInfo.getInstance().isIslocation()) {
                AppDataManager.prepareLocation();
                AppDataManager.configureLocation();
                AppDataManager.startLocation();
            } else {
                this.fragment.initdata(this.fragment.shopCategory1, this.fragment.shortid, com.telnezo.jms.model.UserInfo.getInstance().getLocationAddress().getGps().getLatitude(),
                        com.telnezo.jms.model.UserInfo.getInstance().getLocationAddress().getGps().getLongitude(), false, null);
            }
        } else {
            // A default address is used only when there is no fix; once isIslocation is true the
            // located coordinates win.
            if (!com.telnezo.jms.model.UserInfo.getInstance().isIslocation()) {
                this.fragment.initdata(this.fragment.shopCategory1, this.fragment.shortid, com.telnezo.jms.model.UserInfo.getInstance().getDefaultAddress().getGps().getLatitude(),
                        com.telnezo.jms.model.UserInfo.getInstance().getDefaultAddress().getGps().getLongitude(), false, null);
            } else {
                this.fragment.initdata(this.fragment.shopCategory1, this.fragment.shortid, com.telnezo.jms.model.UserInfo.getInstance().getLocationAddress().getGps().getLatitude(),
                        com.telnezo.jms.model.UserInfo.getInstance().getLocationAddress().getGps().getLongitude(), false, null);
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ObservableRecyclerView> refreshView) {
        // The page advances before the request: from page 3, loadShop asks for page 4 with the
        // current category and sort code.
        this.fragment.pageno++;
        if (com.telnezo.jms.model.UserInfo.getInstance().getDefaultAddress() == null) {
            // When only a location request is made, pageno has already been advanced and no page
            // is loaded from this pull.
            if (!com.telnezo.jms.model.UserInfo.getInstance().isIslocation()) {
                AppDataManager.prepareLocation();
                AppDataManager.configureLocation();
                AppDataManager.startLocation();
            } else {
                this.fragment.loadShop(com.telnezo.jms.model.UserInfo.getInstance().getLocationAddress().getGps().getLatitude(),
                        com.telnezo.jms.model.UserInfo.getInstance().getLocationAddress().getGps().getLongitude(),
                        this.fragment.pageno, this.fragment.shopCategory1, this.fragment.shortid);
            }
        } else {
            // Same precedence as pull-down: the default address applies only without a fix.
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
    }
}
