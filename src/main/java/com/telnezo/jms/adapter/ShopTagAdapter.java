package com.telnezo.jms.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.telnezo.jms.R;
import com.telnezo.jms.activity.TagProductActivity;
import com.telnezo.jms.model.Product;
import com.telnezo.jms.model.Tag;

import java.util.List;

/**
 * The shop's product tags: an optional header row (the banners), then one row per tag with its
 * name and up to three of its products. The name row opens the tag's product grid.
 */
public class ShopTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_TAG = 1;
	private static final int CELLS = 3;

	Context context;
	private List<Tag> taglist;
	private String shopid;
	private View headerView;
	private DisplayImageOptions imageOptions;

	/**
	 * shopname is not kept: the tag page titles itself from HomeInfo.
	 */
	public ShopTagAdapter(Context context, List<Tag> taglist, String shopid, String shopname) {
		this.context = context;
		this.taglist = taglist;
		this.shopid = shopid;
		this.imageOptions = ProductAdapter.options();
	}

	/**
	 * The header becomes row 0 (one header; a later call replaces it).
	 */
	public void addHeaderView(View headerView) {
		this.headerView = headerView;
		notifyDataSetChanged();
	}

	/**
	 * Rebinds every row, so the cells show the cart's current counts.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	private int headerCount() {
		return headerView == null ? 0 : 1;
	}

	@Override
	public int getItemCount() {
		return headerCount() + (taglist == null ? 0 : taglist.size());
	}

	@Override
	public int getItemViewType(int position) {
		return position < headerCount() ? TYPE_HEADER : TYPE_TAG;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		if (viewType == TYPE_HEADER) {
			view = headerView;
			view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.item_shop_tag, parent, false);
		}
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == TYPE_HEADER) {
			return;
		}
		final Tag tag = taglist.get(position - headerCount());
		View row = holder.itemView;
		((TextView) row.findViewById(R.id.tv_tag_name)).setText(tag.getTagname());
		row.findViewById(R.id.rl_tag_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TagProductActivity.class);
				intent.putExtra("tagid", tag.getTagid());
				intent.putExtra("tagname", tag.getTagname());
				intent.putExtra("shopid", shopid);
				context.startActivity(intent);
			}
		});
		// Rows are reused, so the cells are rebuilt; empty places keep the cells a third wide.
		LinearLayout cells = (LinearLayout) row.findViewById(R.id.ll_tag_products);
		cells.removeAllViews();
		List<Product> products = tag.getProductlist();
		cells.setVisibility(products == null || products.isEmpty() ? View.GONE : View.VISIBLE);
		for (int i = 0; i < CELLS; i++) {
			View cell;
			if (products != null && i < products.size()) {
				cell = LayoutInflater.from(context).inflate(R.layout.item_product_grid, cells, false);
				ProductAdapter.bindProduct(context, cell, products.get(i), imageOptions);
			} else {
				cell = new View(context);
			}
			cells.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
