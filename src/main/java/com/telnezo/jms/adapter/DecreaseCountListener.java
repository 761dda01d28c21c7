/*
 * Handles the minus button for one cart row. It lowers the product's count by one, or, when the
 * count would reach zero, asks for confirmation and leaves the removal to DecreaseDeleteConfirm.
 * The product, its shop list and the row's count view are captured at bind time and are
 * package-visible so the confirm callback can use them.
 */
package com.telnezo.jms.adapter;

import android.view.View;
import android.widget.TextView;

import com.telnezo.jms.model.Product;
import com.telnezo.jms.model.Shoppinglist;
import com.telnezo.jms.common.DialogHelper;

import de.greenrobot.event.EventBus;

class DecreaseCountListener implements View.OnClickListener {
    final  CartAdapter adapter;
    final  Product product;
    final  Shoppinglist shoplist;
    final  TextView countView;

    DecreaseCountListener(CartAdapter adapter, Product product, Shoppinglist shoplist, TextView countView) {
        this.adapter = adapter;
        this.product = product;
        this.shoplist = shoplist;
        this.countView = countView;
    }

    @Override
    public void onClick(View v) {
        int count = product.getCount();
        count = count - 1;
        // A count of 1 is not lowered to 0 here; it stays unchanged unless the dialog's confirm
        // removes the product.
        if (count <= 0) {
            DialogHelper.show(adapter.context, "删除商品", "是否删除此商品?", true, "是", "否", new DecreaseDeleteConfirm(this), null);
        } else if (count > 0) {
            product.setCount(count);
            countView.setText("" + product.getCount());
            // A new Product flagged as a cart change is the event sent to subscribers; the adapter
            // itself is not notified.
            Product cartChange = new Product();
            cartChange.setIscartchange(true);
            EventBus.getDefault().post(cartChange);
        }
    }
}
