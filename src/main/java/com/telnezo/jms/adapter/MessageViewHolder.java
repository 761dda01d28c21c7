/*
 * Marks the message row. Its itemView is itself the TextView that ShopListAdapter2 fills with the
 * search keyword.
 */
package com.telnezo.jms.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class MessageViewHolder extends RecyclerView.ViewHolder {

	final ShopListAdapter2 adapter;

	public MessageViewHolder(ShopListAdapter2 adapter, View view) {
		super(view);
		this.adapter = adapter;
	}

}
