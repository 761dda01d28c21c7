/*
 * Confirm callback for the minus button's delete dialog. It dismisses the dialog, removes the
 * product from its shop list, posts a plain Product event, and drops the shop list from the
 * adapter's list once it is empty.
 */
package com.telnezo.jms.adapter;

import android.app.Dialog;

import com.telnezo.jms.model.Product;
import com.telnezo.jms.view.DialogClickListener;

import de.greenrobot.event.EventBus;

class DecreaseDeleteConfirm implements DialogClickListener {
    final DecreaseCountListener owner;

    DecreaseDeleteConfirm(DecreaseCountListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(Dialog dialog) {
        dialog.dismiss();
        owner.shoplist.getProducts().remove(owner.product);

        EventBus.getDefault().post(new Product());
        // Removing an empty shop keeps computeSectionStarts from giving it a section with no rows.
        if (owner.shoplist.getProducts().size() == 0) {
            owner.adapter.shoplists.remove(owner.shoplist);
        }
    }
}
