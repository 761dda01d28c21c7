/*
 * Binds a list of Address objects into ListView rows built from item_listview, and turns a tap on
 * a row into the picker's result. The list is held by reference and is not copied, so changes the
 * caller makes to it show once the list view redraws. Each row shows the street line, with a
 * prefix for the default address, and below it the name and mobile.
 */
package com.telnezo.jms.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnezo.jms.R;
import com.telnezo.jms.model.Address;

import java.util.List;

/**
 * The user's saved addresses. Tapping one returns it to the caller (result 2000, extra
 * "address") and closes the picker.
 */
public class AddressAdapter extends BaseAdapter {

	Context context;
	List<Address> addresses;

	public AddressAdapter(Context context, List<Address> addresses) {
		this.context = context;
		this.addresses = addresses;
	}

	@Override
	public int getCount() {
		// A null list is shown as empty.
		return addresses == null ? 0 : addresses.size();
	}

	@Override
	public Object getItem(int position) {
		// With a null list getCount is 0, so the list view asks for no item.
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A convertView passed back by the list view is reused, so inflation happens only for
			// rows that have none yet.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview, null);
		}
		final Address address = addresses.get(position);
		TextView nameText = (TextView) convertView.findViewById(R.id.tv_address_name);
		TextView detailText = (TextView) convertView.findViewById(R.id.tv_address_detail);
		// type 1 marks the default address
		nameText.setText((address.getType() == 1 ? "[默认] " : "") + address.getAddr());
		// A null name or mobile shows as empty text, and the two parts are always joined by two
		// spaces, so a row with only a mobile starts with those spaces.
		detailText.setText((address.getName() == null ? "" : address.getName()) + "  "
				+ (address.getMobile() == null ? "" : address.getMobile()));
		// The listener is set again on every bind, so a recycled row captures the address of its
		// current position and not the old one.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context must be the picker Activity, because the casts below throw
				// ClassCastException for any other context.
				Intent intent = new Intent();
				intent.putExtra("address", address);
				((Activity) context).setResult(2000, intent);
				((Activity) context).finish();
			}
		});
		return convertView;
	}
}
