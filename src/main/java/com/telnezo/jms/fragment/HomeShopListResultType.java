/*
 * Gson type token for Result<HomeShopList>, so HomeShopListCallback can parse the reply with its
 * generic type kept.
 */
package com.telnezo.jms.fragment;

import com.google.gson.reflect.TypeToken;
import com.telnezo.jms.model.HomeShopList;
import com.telnezo.jms.model.Result;

class HomeShopListResultType extends TypeToken<Result<HomeShopList>> {
    final HomeShopListCallback owner;

    HomeShopListResultType(HomeShopListCallback owner) {
        this.owner = owner;
    }
}
