/*
 * Wraps the header view and the apply-shop button row, which ShopListAdapter2 leaves untouched
 * when binding.
 */
package com.telnezo.jms.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class PlaceholderViewHolder extends RecyclerView.ViewHolder {

	final ShopListAdapter2 adapter;

	public PlaceholderViewHolder(ShopListAdapter2 adapter, View view) {
		super(view);
		this.adapter = adapter;
	}

}
