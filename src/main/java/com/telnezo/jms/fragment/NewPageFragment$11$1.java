package com.telnezo.jms.fragment;

import com.google.gson.reflect.TypeToken;
import com.telnezo.jms.model.HomeShopList;
import com.telnezo.jms.model.Result;

/**
 * Captures Result<HomeShopList> so Gson can build the generic type.
 */
class NewPageFragment$11$1 extends TypeToken<Result<HomeShopList>> {
    final NewPageFragment$11 outer;

    NewPageFragment$11$1(NewPageFragment$11 o) {
        outer = o;
    }
}
