/*
 * Runnable that carries a NewPageFragment; loadEdm posts it to the shop list, and when run it
 * sends the asynchronous popup request with a callback given this object.
 */
package com.telnezo.jms.fragment;

import com.telnezo.jms.common.ApiClient;

class EdmRequest implements Runnable {
    final NewPageFragment fragment;

    EdmRequest(NewPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Starts the popup request, which EdmCallback handles.
        ApiClient.getInstance().requestAsync(new EdmCallback(this));
    }
}
