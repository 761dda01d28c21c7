package com.telnezo.jms.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnezo.jms.R;

/**
 * Row holder for the cart list with four thumbnails and three number labels. The views are found
 * once at creation and reused on every bind.
 */
class CartProductViewHolder extends RecyclerView.ViewHolder {


	final CartAdapter parentAdapter;
	TextView titleText;
	ImageView thumbOne;
	ImageView thumbTwo;
	ImageView thumbThree;
	ImageView thumbFour;
	TextView labelOne;
	TextView labelTwo;
	TextView labelThree;
	TextView priceText;
	TextView subtitleText;

	public CartProductViewHolder(CartAdapter parentAdapter, View itemView) {
		super(itemView);
		this.parentAdapter = parentAdapter;
		titleText = (TextView) itemView.findViewById(R.id.tv_title);
		subtitleText = (TextView) itemView.findViewById(R.id.tv_subtitle);
		priceText = (TextView) itemView.findViewById(R.id.tv_price);
		// Thumbnails map in order to ids iv_item_0 to iv_item_3, and labels to tv_num_0 to
		// tv_num_2.
		thumbOne = (ImageView) itemView.findViewById(R.id.iv_item_0);
		thumbTwo = (ImageView) itemView.findViewById(R.id.iv_item_1);
		thumbThree = (ImageView) itemView.findViewById(R.id.iv_item_2);
		thumbFour = (ImageView) itemView.findViewById(R.id.iv_item_3);

		labelOne = (TextView) itemView.findViewById(R.id.tv_num_0);
		labelTwo = (TextView) itemView.findViewById(R.id.tv_num_1);
		labelThree = (TextView) itemView.findViewById(R.id.tv_num_2);
	}
}
