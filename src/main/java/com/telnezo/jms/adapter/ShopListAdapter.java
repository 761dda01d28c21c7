/*
 * Shows a list of items as one text row each, taking each row's text from name(). The public
 * constructor shows Shop names in the platform's single-text row, while subclasses in this package
 * pass their own list, row layout and name(). getView reuses a row view when one is handed back
 * and casts it to TextView, so every row layout's root must be a TextView.
 */
package com.telnezo.jms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnezo.jms.model.Shop;

import java.util.List;

/**
 * The nearby shops of PageFragment's shop picker: one row per shop, its name. ShopListAdapter3
 * shows other names in its own row layout.
 */
public class ShopListAdapter extends BaseAdapter {
	Context context;
	/**
	 * Typed List<?> so the package constructor can take lists of any type; name() casts each item
	 * back.
	 */
	private List<?> shops;
	private int layout;

	public ShopListAdapter(Context context, List<Shop> shops) {
		this(context, shops, android.R.layout.simple_list_item_1);
	}

	ShopListAdapter(Context context, List<?> shops, int layout) {
		this.context = context;
		this.shops = shops;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		// A null list shows no rows, so getItem and getView are not reached for it.
		return shops == null ? 0 : shops.size();
	}

	@Override
	public Object getItem(int position) {
		return shops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		((TextView) convertView).setText(name(shops.get(position)));
		return convertView;
	}

	CharSequence name(Object item) {
		// With this cast, lists given to the base class must hold Shop objects.
		return ((Shop) item).getShopname();
	}
}
