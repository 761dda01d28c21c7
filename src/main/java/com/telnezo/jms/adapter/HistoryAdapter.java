package com.telnezo.jms.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.telnezo.jms.R;

import de.greenrobot.event.EventBus;

/**
 * The address search history, entries "name:lat:lng:city:address" as PoiAddressAdapter saves
 * them. Tapping one chooses that place again the way a search result is chosen: it is posted as
 * a PoiInfo and the picker closes.
 */
public class HistoryAdapter extends BaseAdapter {

	Context context;
	String[] datas;

	public HistoryAdapter(Context context, String[] datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.length;
	}

	@Override
	public Object getItem(int position) {
		return datas[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview, null);
		}
		// "".split(",") gives one empty entry; a short entry shows what it has and is not chosen
		final String[] fields = datas[position].split(":");
		((TextView) convertView.findViewById(R.id.tv_address_name)).setText(fields[0]);
		((TextView) convertView.findViewById(R.id.tv_address_detail)).setText(fields.length > 4 ? fields[4] : "");
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fields.length < 5) {
					return;
				}
				PoiInfo poiInfo = new PoiInfo();
				poiInfo.name = fields[0];
				poiInfo.location = new LatLng(Double.parseDouble(fields[1]), Double.parseDouble(fields[2]));
				poiInfo.city = fields[3];
				poiInfo.address = fields[4];
				poiInfo.type = PoiInfo.POITYPE.POINT;
				EventBus.getDefault().post(poiInfo);
				((Activity) context).finish();
			}
		});
		return convertView;
	}
}
