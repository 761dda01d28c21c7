package com.telnezo.jms.fragment;

import com.google.gson.reflect.TypeToken;
import com.telnezo.jms.model.Edm;
import com.telnezo.jms.model.Result;

/**
 * Captures Result<Edm.homewin> so Gson can build the generic type.
 */
class NewPageFragment$10$1$1 extends TypeToken<Result<Edm.homewin>> {
    final NewPageFragment$10$1 outer;

    NewPageFragment$10$1$1(NewPageFragment$10$1 o) {
        outer = o;
    }
}
