/*
 * Confirm callback for the long-press delete dialog, doing the same removal as the minus button's
 * confirm. It dismisses the dialog, removes the product, posts a plain Product event, and removes
 * the shop list from the adapter once it is empty.
 */
package com.telnezo.jms.adapter;

import android.app.Dialog;

import com.telnezo.jms.model.Product;
import com.telnezo.jms.view.DialogClickListener;

import de.greenrobot.event.EventBus;

class LongPressDeleteConfirm implements DialogClickListener {
    final DeleteProductLongClickListener owner;

    LongPressDeleteConfirm(DeleteProductLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(Dialog dialog) {
        dialog.dismiss();
        owner.shoplist.getProducts().remove(owner.product);

        EventBus.getDefault().post(new Product());
        if (owner.shoplist.getProducts().size() == 0) {
            owner.adapter.shoplists.remove(owner.shoplist);
        }
    }
}
