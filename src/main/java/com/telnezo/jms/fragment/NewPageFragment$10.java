package com.telnezo.jms.fragment;

import com.telnezo.jms.common.ApiClient;

class NewPageFragment$10 implements Runnable {
    final NewPageFragment fragment;

    NewPageFragment$10(NewPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Starts the popup request, which NewPageFragment$10$1 handles.
        ApiClient.getInstance().requestAsync(new NewPageFragment$10$1(this));
    }
}
