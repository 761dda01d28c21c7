/*
 * Holds the filter bar that ShopListAdapter2 shows at position 1. The two clickable layouts and
 * their label texts are looked up once from the inflated item_shop_filter view, so each bind only
 * sets the text and click listeners.
 */
package com.telnezo.jms.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnezo.jms.R;

class FilterViewHolder extends RecyclerView.ViewHolder {

	final ShopListAdapter2 adapter;
	LinearLayout categoryLayout;
	LinearLayout sortLayout;
	TextView categoryText;
	TextView sortText;

	public FilterViewHolder(ShopListAdapter2 adapter, View view) {
		super(view);
		this.adapter = adapter;
		categoryLayout = (LinearLayout) view
				.findViewById(R.id.layout_filter_category);
		sortLayout = (LinearLayout) view
				.findViewById(R.id.layout_filter_sort);
		categoryText = (TextView) view
				.findViewById(R.id.text_filter_category);
		sortText = (TextView) view.findViewById(R.id.text_filter_sort);
	}

}
