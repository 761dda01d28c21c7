package com.telnezo.jms.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telnezo.jms.R;

/**
 * Footer row holder for the cart list. It finds its two text views once, when created.
 */
class FooterViewHolder2 extends RecyclerView.ViewHolder {


	final CartAdapter parentAdapter;
	TextView titleText;
	TextView moreText;
	@SuppressWarnings("unused")
	public FooterViewHolder2(CartAdapter parentAdapter, View itemView) {
		super(itemView);
		this.parentAdapter = parentAdapter;
		titleText = (TextView) itemView.findViewById(R.id.tv_other);
		moreText = (TextView) itemView.findViewById(R.id.tv_more);
	}
}
