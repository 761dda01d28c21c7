package com.telnezo.jms.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telnezo.jms.R;

/**
 * Sticky shop header of the cart list: the shop name and its subtotal. It finds its two text
 * views once, when created.
 */
class ShopHeaderViewHolder extends RecyclerView.ViewHolder {


	final CartAdapter parentAdapter;
	TextView titleText;
	TextView moreText;
	@SuppressWarnings("unused")
	public ShopHeaderViewHolder(CartAdapter parentAdapter, View itemView) {
		super(itemView);
		this.parentAdapter = parentAdapter;
		titleText = (TextView) itemView.findViewById(R.id.tv_other);
		moreText = (TextView) itemView.findViewById(R.id.tv_more);
	}
}
