/*
 * Long-press handler for a cart product row that opens a yes/no delete dialog. It keeps the shop
 * list and product captured at bind time, and LongPressDeleteConfirm reads them when the user
 * confirms.
 */
package com.telnezo.jms.adapter;

import android.view.View;

import com.telnezo.jms.model.Product;
import com.telnezo.jms.model.Shoppinglist;
import com.telnezo.jms.common.DialogHelper;

class DeleteProductLongClickListener implements View.OnLongClickListener {
    final  CartAdapter adapter;
    final  Shoppinglist shoplist;
    final  Product product;

    DeleteProductLongClickListener(CartAdapter adapter, Shoppinglist shoplist, Product product) {
        this.adapter = adapter;
        this.shoplist = shoplist;
        this.product = product;
    }

    @Override
    public boolean onLongClick(View v) {
        DialogHelper.show(adapter.context, "删除商品", "是否删除此商品?", true, "是", "否",
                new LongPressDeleteConfirm(this), null);
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
