/*
 * Shows red packets in the home popup as item_edm_red rows, with no click handling. The list is
 * held by reference, and a null list counts as no rows. Unlike RedEnvelopeAdapter, the amount has
 * no ￥ prefix, and the use rule appears only for type 2 with a positive threshold.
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
import com.telnezo.jms.model.Red;

import java.util.List;

/**
 * The red packets shown in the home popup: amount, name, use rule and expiry.
 */
public class RedPacketAdapter extends RecyclerView.Adapter<RedPacketAdapter.RedViewHolder> {

	Context context;
	List<Red> reds;

	public RedPacketAdapter(Context context, List<Red> reds) {
		this.context = context;
		this.reds = reds;
	}

	@Override
	public int getItemCount() {
		return reds == null ? 0 : reds.size();
	}

	@Override
	public RedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RedViewHolder(LayoutInflater.from(context).inflate(R.layout.item_edm_red, parent, false));
	}

	@Override
	public void onBindViewHolder(RedViewHolder holder, int position) {
		Red red = reds.get(position);
		// Only the formatted number is shown here, with no currency sign.
		holder.moneyText.setText(PriceFormatter.format(red.getMoney()));
		holder.nameText.setText(red.getName());
		// type 2 is a coupon with a minimum amount; other packets have no rule line
		if (red.getType() == 2 && red.getFullMoney() > 0) {
			holder.ruleText.setText("满" + PriceFormatter.format(red.getFullMoney()) + "元可用");
		} else {
			// The rule is cleared explicitly so a recycled holder does not keep the previous
			// packet's rule text.
			holder.ruleText.setText("");
		}
		// A null expiry shows empty text, without the "有效期至" prefix.
		holder.endtimeText.setText(red.getEndtime() == null ? "" : "有效期至" + red.getEndtime());
	}

	static class RedViewHolder extends RecyclerView.ViewHolder {
		TextView moneyText, nameText, ruleText, endtimeText;

		RedViewHolder(View itemView) {
			super(itemView);
			moneyText = (TextView) itemView.findViewById(R.id.tv_edm_red_money);
			nameText = (TextView) itemView.findViewById(R.id.tv_edm_red_name);
			ruleText = (TextView) itemView.findViewById(R.id.tv_edm_red_rule);
			endtimeText = (TextView) itemView.findViewById(R.id.tv_edm_red_endtime);
		}
	}
}
