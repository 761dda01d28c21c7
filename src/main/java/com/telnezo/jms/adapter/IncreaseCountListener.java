/*
 * Handles the plus button for one cart row. It increments the captured product's count, updates
 * the row's count text directly and posts a cart-change event; no upper limit is checked here.
 */
package com.telnezo.jms.adapter;

import android.view.View;
import android.widget.TextView;

import com.telnezo.jms.model.Product;

import de.greenrobot.event.EventBus;

class IncreaseCountListener implements View.OnClickListener {
    final  CartAdapter adapter;
    final  Product product;
    final  TextView countView;

    IncreaseCountListener(CartAdapter adapter, Product product, TextView countView) {
        this.adapter = adapter;
        this.product = product;
        this.countView = countView;
    }

    @Override
    public void onClick(View v) {
        int count = product.getCount();
        count = count + 1;
        product.setCount(count);
        countView.setText("" + product.getCount());
        // A new Product flagged as a cart change is the event sent to subscribers; the adapter is
        // not notified directly.
        Product cartChange = new Product();
        cartChange.setIscartchange(true);
        EventBus.getDefault().post(cartChange);
    }
}
