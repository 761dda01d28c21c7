/*
 * Keeps the name and address text views of a PoiSearchAdapter row for reuse through the tag.
 */
package com.telnezo.jms.adapter;

import android.widget.TextView;

class PoiSearchViewHolder {


	final PoiSearchAdapter parentAdapter;
	TextView nameText = null;
	TextView addressText = null;
	@SuppressWarnings("unused")
	PoiSearchViewHolder(PoiSearchAdapter parentAdapter) {
		this.parentAdapter = parentAdapter;
	}
}
