/*
 * Callback BankCardAdapter fires when a row's check icon is tapped.
 */
package com.telnezo.jms.adapter;

import com.telnezo.jms.model.UnitReservationNumber;

public interface OnStatusClickListener {
	public void onStatusClick(UnitReservationNumber.Bind bankCard, int position);

}
