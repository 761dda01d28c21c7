/*
 * Shows bound bank cards, taken from UnitReservationNumber.Bind items, as rows with the bank name,
 * the last four digits in brackets and a check icon. The icon shows the selected or unselected
 * drawable according to the item's isCheck(). Tapping the icon reports the item and its position
 * to the OnStatusClickListener given through setStatusClickListener, if one is set. The adapter
 * never changes the check state itself, so the listener's owner must update the item and refresh
 * the list.
 */
package com.telnezo.jms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnezo.jms.R;
import com.telnezo.jms.model.UnitReservationNumber;

import java.util.List;

public class BankCardAdapter extends BaseAdapter {

	private Context context;
	private List<UnitReservationNumber.Bind> bankCards;
	/**
	 * Stays null until setStatusClickListener is called, and taps on the icon are ignored while it
	 * is null.
	 */
	OnStatusClickListener statusClickListener = null;

	public BankCardAdapter(Context context, List<UnitReservationNumber.Bind> bankCards) {
		this.context = context;
		this.bankCards = bankCards;
	}

	public void setStatusClickListener(
			OnStatusClickListener statusClickListener) {
		this.statusClickListener = statusClickListener;
	}

	@Override
	public int getCount() {
		return bankCards.size();
	}

	@Override
	public Object getItem(int position) {
		return bankCards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than identifying a card.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row, so nothing left over from an earlier row needs
		// resetting.
		View view = View.inflate(context, R.layout.item_cartlistview, null);
		final UnitReservationNumber.Bind bankCard = bankCards.get(position);

		TextView bankNameText = (TextView) view.findViewById(R.id.tv_name);
		TextView lastFourText = (TextView) view
				.findViewById(R.id.tv_cardnumber);
		ImageView checkIcon = (ImageView) view.findViewById(R.id.iv_check);
		bankNameText.setText(bankCard.bankname);
		lastFourText.setText("(" + bankCard.lastFourCardid + ")");
		// 18dp, converted to pixels for the device's density, pads each side of the icon.
		checkIcon
				.setPadding(
						org.kymjs.kjframe.utils.DensityUtils.dip2px(context, 18f),
						org.kymjs.kjframe.utils.DensityUtils.dip2px(context, 18f),
						org.kymjs.kjframe.utils.DensityUtils.dip2px(context, 18f),
						org.kymjs.kjframe.utils.DensityUtils
								.dip2px(context, 18f));
		if (bankCard.isCheck()) {
			checkIcon.setImageResource(R.drawable.reservation_select);
		} else {
			checkIcon.setImageResource(R.drawable.reservation_uncheck);
		}
		checkIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (statusClickListener!=null) {
					// Both values were captured when the row was bound, so the callback gets the
					// card this row showed.
					statusClickListener.onStatusClick(bankCard, position);
				}
			}
		});
		
		return view;
	}
}
