/*
 * Keeps the name and address text views of a PoiListAdapter row for reuse through the tag.
 */
package com.telnezo.jms.adapter;

import android.widget.TextView;

class PoiListViewHolder {


	final PoiListAdapter parentAdapter;
	TextView nameText = null;
	TextView addressText = null;

	@SuppressWarnings("unused")
	PoiListViewHolder(PoiListAdapter parentAdapter) {
		this.parentAdapter = parentAdapter;
	}
}
