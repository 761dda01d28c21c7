/*
 * Lists POIs by name and address. Tapping a row posts that PoiInfo on the default EventBus, closes
 * the hosting activity and records the place in a search history kept in SharedPreferences. Rows
 * are recycled through a PoiAddressViewHolder stored in the view's tag.
 */
package com.telnezo.jms.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.telnezo.jms.R;
import com.telnezo.jms.activity.HomeAddressActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PoiAddressAdapter extends BaseAdapter {

	Context context;
	List<PoiInfo> pois;

	public PoiAddressAdapter(Context context, List<PoiInfo> pois) {
		this.context = context;
		this.pois = pois;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return pois == null ? 0 : pois.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PoiAddressViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_listview, null);
			holder = new PoiAddressViewHolder(this);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_address_name);
			holder.addressText = (TextView) convertView
					.findViewById(R.id.tv_address_detail);
			convertView.setTag(holder);
		} else {
			holder = (PoiAddressViewHolder) convertView.getTag();
		}
		holder.nameText.setText(pois.get(position).name);
		holder.addressText.setText(pois.get(position).address);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The context must be a HomeAddressActivity, since it is cast to one in order to
				// finish it. finish only schedules the close, so the history is still written
				// afterwards.
				EventBus.getDefault().post(pois.get(position));
				((HomeAddressActivity) context).finish();
				saveHistory(pois.get(position).name,
						pois.get(position).location.latitude,
						pois.get(position).location.longitude,
						pois.get(position).city, pois.get(position).address);
			}
		});
		return convertView;
	}

	final void saveHistory(String name, double latitude, double longitude,
			String city, String address) {

		// History is a single string of comma-ended records, each laid out as
		// name:latitude:longitude:city:address.
		SharedPreferences sp = context.getSharedPreferences(
				"history_strs", Context.MODE_PRIVATE);
		String history = sp.getString("history", "");
		String[] historysplit = history.split(",");
		// A place is skipped when a record starts with its name and a colon, so "Park" matches
		// "Park:..." but not "Parkway:...". An empty history splits into one empty string, which
		// matches nothing.
		for (int i = 0; i < historysplit.length; i++) {
			if (historysplit[i].startsWith(name + ":")) {// 如果有了。则不再保存
				return;
			}
		}
		StringBuilder sb = new StringBuilder(history).append(name + ":"
				+ latitude + ":" + longitude + ":" + city + ":" + address
				+ ",");
		// commit writes synchronously, and new records are appended, so the oldest come first.
		sp.edit().putString("history", sb.toString()).commit();
	}
}
