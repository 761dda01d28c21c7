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
 * The nearby shops of PageFragment's shop picker: one row per shop, its name.
 */
public class ShopListAdapter extends BaseAdapter {
	Context context;
	private List<Shop> shops;

	public ShopListAdapter(Context context, List<Shop> shops) {
		this.context = context;
		this.shops = shops;
	}

	@Override
	public int getCount() {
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
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(shops.get(position).getShopname());
		return convertView;
	}
}
