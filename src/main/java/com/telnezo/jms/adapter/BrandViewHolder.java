/*
 * Keeps the views of one brand row, which BrandAdapter fills on each bind: the brand name, the
 * "more" link and the two column layouts that take product tiles.
 */
package com.telnezo.jms.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnezo.jms.R;

class BrandViewHolder extends RecyclerView.ViewHolder {


	final BrandAdapter parentAdapter;
	LinearLayout leftColumn;
	LinearLayout rightColumn;
	TextView brandNameText;
	TextView moreText;
	
	public BrandViewHolder(BrandAdapter parentAdapter, View itemView) {
		super(itemView);
		this.parentAdapter = parentAdapter;
		leftColumn = (LinearLayout) itemView.findViewById(R.id.ll_left);
		rightColumn = (LinearLayout) itemView.findViewById(R.id.ll_right);
		brandNameText = (TextView) itemView.findViewById(R.id.tv_brand_name);
		moreText = (TextView) itemView.findViewById(R.id.tv_brand_more);

	}
}
