/*
 * Lists POIs by name and address for a picking activity. Tapping a row reverse-geocodes the POI's
 * location with a new Baidu GeoCoder and then returns the place to the caller. The reverse-geocode
 * callback builds the result intent, sets it with result code 2000, finishes the activity and
 * destroys the coder. Each tap therefore keeps its coder alive until the answer arrives. Rows are
 * recycled through a PoiSearchViewHolder kept in the view's tag.
 */
package com.telnezo.jms.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.telnezo.jms.R;

import java.util.List;

public class PoiSearchAdapter extends BaseAdapter {
	Activity activity;
	List<PoiInfo> pois;

	public PoiSearchAdapter(Activity activity, List<PoiInfo> pois) {
		this.activity = activity;
		this.pois = pois;
	}

	@Override
	public int getCount() {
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
		PoiSearchViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_listview, null);
			holder = new PoiSearchViewHolder(this);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_address_name);
			holder.addressText = (TextView) convertView
					.findViewById(R.id.tv_address_detail);
			convertView.setTag(holder);
		} else {
			holder = (PoiSearchViewHolder) convertView.getTag();
		}
		holder.nameText.setText(pois.get(position).name);
		holder.addressText.setText(pois.get(position).address);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap creates its own coder, declared final so that the callback can destroy
				// it once the answer is handled.
				final GeoCoder coder = GeoCoder.newInstance();
				final PoiInfo info = pois.get(position);
				coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

					@Override
					public void onGetGeoCodeResult(GeoCodeResult result) {
						if (result != null
								&& result.error != SearchResult.ERRORNO.NO_ERROR) {
							return;
						}
					}

					@Override
					public void onGetReverseGeoCodeResult(
							ReverseGeoCodeResult result) {
						// A successful lookup supplies city, province and district from the
						// address detail; latitude, longitude, address and name come from the
						// tapped POI in both branches.
						if (result != null
								&& result.error == SearchResult.ERRORNO.NO_ERROR) {
							Intent intent = new Intent();
							intent.putExtra("latitude", info.location.latitude);
							intent.putExtra("longitude", info.location.longitude);
							intent.putExtra("address", info.address);
							intent.putExtra("city", result.getAddressDetail().city);
							intent.putExtra("province", result.getAddressDetail().province);
							intent.putExtra("district", result.getAddressDetail().district);
							intent.putExtra("addressname", info.name);
							activity.setResult(2000, intent);
							activity.finish();
							coder.destroy();
						} else {
							// On failure or a null result the same keys are filled, with "--" for
							// the three region fields, so the caller still gets a place and the
							// activity still closes.
							Intent intent = new Intent();
							intent.putExtra("latitude", info.location.latitude);
							intent.putExtra("longitude", info.location.longitude);
							intent.putExtra("address", info.address);
							intent.putExtra("city","--");
							intent.putExtra("province", "--");
							intent.putExtra("district", "--");
							intent.putExtra("addressname", info.name);
							activity.setResult(2000, intent);
							activity.finish();
							coder.destroy();
						}
					}
				});
				// The request is sent only after the listener is set, so its answer has a callback
				// to reach.
				coder.reverseGeoCode(new ReverseGeoCodeOption()
						.location(info.location));
			}
		});
		return convertView;
	}

}
