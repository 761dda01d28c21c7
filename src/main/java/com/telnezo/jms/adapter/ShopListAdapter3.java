package com.telnezo.jms.adapter;

import android.content.Context;

import com.telnezo.jms.R;

import java.util.List;

/**
 * The markets a red packet can be used in, one name a row (ListPickerDialog).
 */
public class ShopListAdapter3 extends ShopListAdapter {

	public ShopListAdapter3(Context context, List<String> names) {
		super(context, names, R.layout.item_market_name);
	}

	@Override
	CharSequence name(Object item) {
		return (String) item;
	}
}
