package com.telnezo.jms.fragment;

import com.google.gson.reflect.TypeToken;
import com.telnezo.jms.model.Edm;
import com.telnezo.jms.model.Result;

/**
 * Captures Result<Edm.homewin> so Gson can build the generic type.
 */
class HomewinResultType extends TypeToken<Result<Edm.homewin>> {
    final EdmCallback owner;

    HomewinResultType(EdmCallback owner) {
        this.owner = owner;
    }
}
