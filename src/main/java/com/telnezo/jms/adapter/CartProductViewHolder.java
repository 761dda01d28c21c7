package com.telnezo.jms.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnezo.jms.R;

/**
 * Row holder for a cart product: image, name, count with its + and − buttons, price, tag price
 * and regular price, tag badge and off-sale label. The views are found once at creation and reused
 * on every bind.
 */
class CartProductViewHolder extends RecyclerView.ViewHolder {


	final CartAdapter parentAdapter;
	TextView titleText;
	ImageView productImage;
	ImageView increaseButton;
	ImageView decreaseButton;
	ImageView tagBadge;
	TextView tagPriceText;
	TextView regularPriceText;
	TextView offSaleText;
	TextView priceText;
	TextView countText;

	public CartProductViewHolder(CartAdapter parentAdapter, View itemView) {
		super(itemView);
		this.parentAdapter = parentAdapter;
		titleText = (TextView) itemView.findViewById(R.id.tv_title);
		countText = (TextView) itemView.findViewById(R.id.tv_subtitle);
		priceText = (TextView) itemView.findViewById(R.id.tv_price);
		// The images map in order to ids iv_item_0 to iv_item_3, and the labels to tv_num_0 to
		// tv_num_2.
		productImage = (ImageView) itemView.findViewById(R.id.iv_item_0);
		increaseButton = (ImageView) itemView.findViewById(R.id.iv_item_1);
		decreaseButton = (ImageView) itemView.findViewById(R.id.iv_item_2);
		tagBadge = (ImageView) itemView.findViewById(R.id.iv_item_3);

		tagPriceText = (TextView) itemView.findViewById(R.id.tv_num_0);
		regularPriceText = (TextView) itemView.findViewById(R.id.tv_num_1);
		offSaleText = (TextView) itemView.findViewById(R.id.tv_num_2);
	}
}
