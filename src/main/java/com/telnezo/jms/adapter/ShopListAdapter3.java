package com.telnezo.jms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnezo.jms.R;

import java.util.List;

/**
 * The markets a red packet can be used in, one name a row (ListPickerDialog).
 */
public class ShopListAdapter3 extends BaseAdapter {

	private Context context;
	private List<String> names;

	public ShopListAdapter3(Context context, List<String> names) {
		this.context = context;
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_market_name, parent, false);
		}
		((TextView) convertView).setText(names.get(position));
		return convertView;
	}
}
