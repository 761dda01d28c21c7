/*
 * Gson type token for Result<HomeShopList>, so HomeShopPageCallback can parse each page with its
 * generic type kept.
 */
package com.telnezo.jms.fragment;

import com.google.gson.reflect.TypeToken;
import com.telnezo.jms.model.HomeShopList;
import com.telnezo.jms.model.Result;

class HomeShopPageResultType extends TypeToken<Result<HomeShopList>> {
    final HomeShopPageCallback owner;

    HomeShopPageResultType(HomeShopPageCallback owner) {
        this.owner = owner;
    }
}
