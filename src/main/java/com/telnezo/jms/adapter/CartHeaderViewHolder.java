/*
 * Keeps the child views of a cart header row, each found once by id when the holder is created so
 * that binding can set them directly. The title and status texts get fixed colors from resources
 * here, so binding only has to change their contents.
 */
package com.telnezo.jms.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnezo.jms.R;

/**
 * Header row of the cart list: the delivery address, the free-delivery hint and the coupon hint.
 * Each child view is looked up once here, so binding never has to search the layout again.
 */
class CartHeaderViewHolder extends RecyclerView.ViewHolder {


	final CartAdapter parentAdapter;
	RelativeLayout rootLayout;

	TextView titleText;
	LinearLayout leftLayout;
	TextView dateText;
	TextView statusText;
	TextView amountText;
	TextView numberText;
	LinearLayout rightLayout;
	TextView labelText;
	ImageView iconLeft;
	ImageView iconRight;
	TextView noteText;

	public CartHeaderViewHolder(CartAdapter parentAdapter, View itemView) {
		super(itemView);
		this.parentAdapter = parentAdapter;
		rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_root);
		titleText = (TextView) itemView.findViewById(R.id.tv_name);
		dateText = (TextView) itemView.findViewById(R.id.tv_date);
		statusText = (TextView) itemView.findViewById(R.id.tv_status);
		// The colors are read through the parent adapter's context, so that CartAdapter must
		// already have its context set when it creates this holder.
		statusText.setTextColor(parentAdapter.context.getResources().getColor(
				R.color.group_btn));
		leftLayout = (LinearLayout) itemView.findViewById(R.id.left_layout);
		rightLayout = (LinearLayout) itemView.findViewById(R.id.right_layout);
		amountText = (TextView) itemView.findViewById(R.id.tv_amount);
		numberText = (TextView) itemView.findViewById(R.id.tv_number);
		titleText.setTextColor(parentAdapter.context.getResources().getColor(
				R.color.new_cart_title));
		labelText = (TextView) itemView.findViewById(R.id.tv_label);
		noteText = (TextView) itemView.findViewById(R.id.tv_note);
		iconLeft = (ImageView) itemView.findViewById(R.id.iv_icon_left);
		iconRight = (ImageView) itemView.findViewById(R.id.iv_icon_right);
	}
}
