/*
 * Shows Baidu map POIs as rows of name and address. getView inflates the row layout only when it
 * is given no recycled view. It keeps the two text views in a PoiListViewHolder set as the view's
 * tag, and later calls read them back from that tag.
 */
package com.telnezo.jms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.telnezo.jms.R;

import java.util.List;

public class PoiListAdapter extends BaseAdapter {

	private Context context;
	private List<PoiInfo> pois;

	public PoiListAdapter(Context context, List<PoiInfo> pois) {
		this.context = context;
		this.pois = pois;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list never asks getItem or getView for a position.
		return pois == null ? 0 : pois.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the PoiInfo itself, so a click handler on the list can read the chosen place.
		return pois.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PoiListViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_listview, null);
			holder = new PoiListViewHolder(this);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_address_name);
			holder.addressText = (TextView) convertView
					.findViewById(R.id.tv_address_detail);
			convertView.setTag(holder);
		} else {
			holder = (PoiListViewHolder) convertView.getTag();
		}
		holder.nameText.setText(pois.get(position).name);
		holder.addressText.setText(pois.get(position).address);
		return convertView;
	}

}
