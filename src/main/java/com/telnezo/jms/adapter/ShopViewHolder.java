/*
 * Holds the view references of one shop row inflated from item_shop. They are found once per
 * holder, so ShopListAdapter2's bind step sets text, visibility and images on them directly, and
 * the holder also keeps the adapter that created it.
 */
package com.telnezo.jms.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnezo.jms.R;

class ShopViewHolder extends RecyclerView.ViewHolder {

	final ShopListAdapter2 adapter;

	TextView shopNameText;
	TextView distanceText;
	TextView priceText;
	TextView infoText;
	TextView salesCountText;
	ImageView shopImage;
	TextView runRulesText;
	TextView runRulesIcon;
	TextView runRulesUnitText;
	TextView redPacketText;
	TextView redActivitiesText;
	TextView extraText;
	/**
	 * redPacketLayout groups the promotion tip and the activity tags. noRunRulesLayout is shown in
	 * place of the run-rule views when a shop has no positive run-rule value.
	 */
	LinearLayout redPacketLayout;
	RelativeLayout noRunRulesLayout;

	public ShopViewHolder(ShopListAdapter2 adapter, View view) {
		super(view);
		this.adapter = adapter;

		// Each lookup casts to the type the layout must declare for that id, so a mismatch throws
		// ClassCastException and a missing id leaves the field null.
		this.shopNameText = (TextView) view.findViewById(R.id.text_shop_name);
		this.shopImage = (ImageView) view.findViewById(R.id.image_shop);
		this.salesCountText = (TextView) view
				.findViewById(R.id.text_shop_sales_count);
		this.distanceText = (TextView) view.findViewById(R.id.text_shop_dist);
		this.infoText = (TextView) view.findViewById(R.id.text_shop_info);
		this.priceText = (TextView) view
				.findViewById(R.id.text_shop_start_money);
		this.runRulesText = (TextView) view
				.findViewById(R.id.text_shop_run_rules);
		this.redPacketLayout = (LinearLayout) view
				.findViewById(R.id.ll_shop_red_packet);
		this.redActivitiesText = (TextView) view
				.findViewById(R.id.text_shop_activities_tag);
		this.redPacketText = (TextView) view.findViewById(R.id.reb_packet_tip);
		this.runRulesIcon = (TextView) view
				.findViewById(R.id.iconfont_shop_little_car);
		this.runRulesUnitText = (TextView) view.findViewById(R.id.unit_runrule);
		this.extraText = (TextView) view.findViewById(R.id.text_empty_extra);
		this.noRunRulesLayout = (RelativeLayout) view
				.findViewById(R.id.rl_no_run);
	}

}
