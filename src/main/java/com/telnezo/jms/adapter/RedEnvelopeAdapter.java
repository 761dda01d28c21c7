/*
 * Keeps its own copy of the user's red packets for a RecyclerView: the constructor copies the
 * given list, so later changes to the caller's list are not seen. addData appends a further page
 * and notifies only the new range, and refreshData redraws everything. Each bind fills the four
 * texts and attaches a click listener tied to that row's Red.
 */
package com.telnezo.jms.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnezo.jms.R;
import com.telnezo.jms.activity.MeRedDetailActivity;
import com.telnezo.jms.common.PriceFormatter;
import com.telnezo.jms.model.Red;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's red packets (我的红包): amount, name, threshold and expiry; a row opens its detail
 * (MeRedDetailActivity, the Red as "red").
 */
public class RedEnvelopeAdapter extends RecyclerView.Adapter<RedEnvelopeAdapter.RedViewHolder> {

	Context context;
	List<Red> reds = new ArrayList<Red>();

	public RedEnvelopeAdapter(Context context, List<Red> reds) {
		this.context = context;
		if (reds != null) {
			this.reds.addAll(reds);
		}
	}

	/** Appends a further page. */
	public void addData(List<Red> more) {
		// A null or empty page is ignored and sends no notification.
		if (more != null && more.size() > 0) {
			int start = reds.size();
			reds.addAll(more);
			// For example, 10 existing packets plus 5 more inserts positions 10 to 14.
			notifyItemRangeInserted(start, more.size());
		}
	}

	public void refreshData() {
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return reds.size();
	}

	@Override
	public RedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RedViewHolder(LayoutInflater.from(context).inflate(R.layout.item_red_envelope, parent, false));
	}

	@Override
	public void onBindViewHolder(RedViewHolder holder, int position) {
		final Red red = reds.get(position);
		holder.moneyText.setText("￥" + PriceFormatter.format(red.getMoney()));
		holder.nameText.setText(red.getName());
		// A threshold above zero shows "满" plus the formatted amount plus "元可用". Zero or less
		// shows "无门槛".
		holder.ruleText.setText(red.getFullMoney() > 0 ? "满" + PriceFormatter.format(red.getFullMoney()) + "元可用" : "无门槛");
		// A null expiry shows empty text, without the "有效期至" prefix.
		holder.endtimeText.setText(red.getEndtime() == null ? "" : "有效期至" + red.getEndtime());
		// The listener is replaced on every bind, and red is a final local, so a recycled row
		// opens the packet it currently shows.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MeRedDetailActivity.class);
				// putExtra accepts the Red only because it is Serializable or Parcelable.
				intent.putExtra("red", red);
				context.startActivity(intent);
			}
		});
	}

	static class RedViewHolder extends RecyclerView.ViewHolder {
		TextView moneyText, nameText, ruleText, endtimeText;

		RedViewHolder(View itemView) {
			super(itemView);
			moneyText = (TextView) itemView.findViewById(R.id.tv_red_money);
			nameText = (TextView) itemView.findViewById(R.id.tv_red_name);
			ruleText = (TextView) itemView.findViewById(R.id.tv_red_rule);
			endtimeText = (TextView) itemView.findViewById(R.id.tv_red_endtime);
		}
	}
}
