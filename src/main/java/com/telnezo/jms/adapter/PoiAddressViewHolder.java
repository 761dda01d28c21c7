/*
 * Keeps the name and address text views of a PoiAddressAdapter row, stored in the row's tag.
 */
package com.telnezo.jms.adapter;

import android.widget.TextView;

class PoiAddressViewHolder {


	final PoiAddressAdapter parentAdapter;
	TextView nameText = null;
	TextView addressText = null;
	@SuppressWarnings("unused")
	PoiAddressViewHolder(PoiAddressAdapter parentAdapter) {
		this.parentAdapter = parentAdapter;
	}
}
