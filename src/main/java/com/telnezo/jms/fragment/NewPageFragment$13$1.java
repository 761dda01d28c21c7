package com.telnezo.jms.fragment;

import com.google.gson.reflect.TypeToken;
import com.telnezo.jms.model.HomeShopList;
import com.telnezo.jms.model.Result;

/**
 * Captures Result<HomeShopList> so Gson can build the generic type.
 */
class NewPageFragment$13$1 extends TypeToken<Result<HomeShopList>> {
    final NewPageFragment$13 outer;

    NewPageFragment$13$1(NewPageFragment$13 o) {
        outer = o;
    }
}
