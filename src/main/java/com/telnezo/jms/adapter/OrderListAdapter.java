/*
 * Shows Order objects in a RecyclerView, one item_order row each. The caller's list is kept by
 * reference, so changes made to it in place show only after the caller notifies the adapter.
 * setOrders swaps in a different list and redraws every row. A null list counts as no rows.
 */
package com.telnezo.jms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnezo.jms.R;
import com.telnezo.jms.common.PriceFormatter;
import com.telnezo.jms.model.Order;

import java.util.List;

/**
 * Rows of the order lists: shop, state text, total and order time. The fragments change the list
 * they passed in place and notify the adapter themselves.
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderViewHolder> {

	private Context context;
	private List<Order> orders;

	public OrderListAdapter(Context context, List<Order> orders) {
		this.context = context;
		this.orders = orders;
	}

	public void setOrders(List<Order> orders) {
		this.orders = orders;
		// There is no diff between the old and new lists, so the whole set is redrawn.
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return orders == null ? 0 : orders.size();
	}

	@Override
	public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order, parent, false));
	}

	@Override
	public void onBindViewHolder(OrderViewHolder holder, int position) {
		Order order = orders.get(position);
		// Only the first shop's name is shown. A null or empty shop list gives empty text.
		holder.shopText.setText(order.getShops() == null || order.getShops().isEmpty() ? "" : order.getShops().get(0).getShopname());
		holder.stateText.setText(order.getStatedesc());
		// The total goes through PriceFormatter and gets a ￥ prefix, the same way as the product
		// prices.
		holder.totalText.setText("￥" + PriceFormatter.format(order.getTotal()));
		holder.timeText.setText(order.getCreatedate());
	}

	static class OrderViewHolder extends RecyclerView.ViewHolder {
		TextView shopText;
		TextView stateText;
		TextView totalText;
		TextView timeText;

		OrderViewHolder(View itemView) {
			super(itemView);
			shopText = (TextView) itemView.findViewById(R.id.tv_order_shop);
			stateText = (TextView) itemView.findViewById(R.id.tv_order_state);
			totalText = (TextView) itemView.findViewById(R.id.tv_order_total);
			timeText = (TextView) itemView.findViewById(R.id.tv_order_time);
		}
	}
}
