/*
 * Feeds a RecyclerView of shops framed by fixed rows: a caller-supplied header at position 0, a
 * filter bar at 1, one row per HomeShop from 2 onward, then a message row and, when showExtraRow
 * is set, an apply-shop button row. getItemViewType maps positions to types 0, 2, 1, 5 and 6.
 * onCreateViewHolder builds the matching holder, and onBindViewHolder picks its branch from the
 * holder's class. Filter clicks call back into the owning NewPageFragment to open its popups,
 * while shop and button clicks start activities.
 */
package com.telnezo.jms.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnezo.jms.R;
import com.telnezo.jms.activity.BannerActivity;
import com.telnezo.jms.activity.HomePagerShop;
import com.telnezo.jms.common.ApiClient;
import com.telnezo.jms.common.DensityUtils;
import com.telnezo.jms.common.PriceFormatter;
import com.telnezo.jms.fragment.NewPageFragment;
import com.telnezo.jms.model.HomeShop;
import com.telnezo.jms.model.HomeShop.RedActivities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Iterator;
import java.util.List;

public class ShopListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<HomeShop> shops;

	private DisplayImageOptions imageOptions;
	/**
	 * Public labels for the filter bar, read on every bind of row 1, so a new value shows once
	 * that row is bound again.
	 */
	public String categoryLabel = "分类";
	public String sortLabel = "排序";
	private String searchKeyword;
	/**
	 * Set by setSearchKeyword. While false, the message row binds an empty string, even if
	 * searchKeyword still holds an older value.
	 */
	private boolean hasSearchKeyword;
	NewPageFragment pageFragment;
	boolean showExtraRow;
	Context context;
	/**
	 * Must be set through setHeaderView before row 0 is first created, because a
	 * RecyclerView.ViewHolder cannot wrap a null view.
	 */
	private View headerView;

	public ShopListAdapter2(Context context, List<HomeShop> shops,
			NewPageFragment pageFragment) {
		this.context = context;
		this.shops = shops;
		this.pageFragment = pageFragment;
		// Images are cached in memory and on disk, and the shop placeholder is shown while
		// loading, on failure and for an empty URI.
		this.imageOptions = new DisplayImageOptions.Builder().cacheInMemory(
				true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.shop_placeholder)
				.showImageOnFail(R.drawable.shop_placeholder)
				.showImageForEmptyUri(R.drawable.shop_placeholder).build();
	}

	private boolean isHeaderPosition(int position) {
		return position == 0;
	}

	private boolean isFilterPosition(int position) {
		return position == 1;
	}

	@Override
	public int getItemCount() {
		if (shops == null) {
			return showExtraRow ? 4 : 3;
		}
		return showExtraRow ? shops.size() + 4 : shops.size() + 3;
	}

	@Override
	public int getItemViewType(int position) {
		if (isHeaderPosition(position)) {
			return 0;
		}
		// This test must come before the button test. With showExtraRow the message sits second to
		// last and the button last; without it the message takes the last position. The row is
		// counted with or without a keyword, and stays blank without one.
		if ((showExtraRow && position == getItemCount() - 2)
				|| (!showExtraRow && position == getItemCount() - 1)) {
			return 5;
		}
		if (showExtraRow && position == getItemCount() - 1) {
			return 6;
		}
		return isFilterPosition(position) ? 2 : 1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder viewHolder;
		if (viewType == 0) {
			viewHolder = new PlaceholderViewHolder(this, headerView);
		} else if (viewType == 5) {
			// The message row is a bare TextView, so onBindViewHolder can cast itemView to
			// TextView directly.
			TextView text = new TextView(context);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			text.setLayoutParams(params);
			text.setGravity(Gravity.CENTER);
			text.setPadding(0, DensityUtils.dp2px(6), 0,
					DensityUtils.dp2px(6));
			text.setTextColor(Color.argb(162, 102, 102, 102));
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			viewHolder = new MessageViewHolder(this, text);
		} else if (viewType == 6) {
			RelativeLayout relativeLayout = new RelativeLayout(context);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			relativeLayout.setLayoutParams(params);
			TextView applyShopButton = new TextView(context);
			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			buttonParams.topMargin = DensityUtils.dp2px(25);
			buttonParams.bottomMargin = DensityUtils.dp2px(25);
			applyShopButton.setLayoutParams(buttonParams);
			applyShopButton.setText("申请开店");
			applyShopButton.setBackgroundResource(R.drawable.bg_apply_shop);
			applyShopButton.setPadding(DensityUtils.dp2px(50),
					DensityUtils.dp2px(15), DensityUtils.dp2px(50),
					DensityUtils.dp2px(15));
			applyShopButton.setTextColor(Color.WHITE);
			applyShopButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			// Opens BannerActivity on the apply-shop page built from ApiClient's base URL, passing
			// a title and isshare "0" as string extras.
			OnClickListener applyShopClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, BannerActivity.class);
					intent.putExtra("url", ApiClient.getBaseUrl()
							+ "jmsphp/xfz/psypage.php?usertype=0");
					intent.putExtra("tagname", "申请开店");
					intent.putExtra("isshare", "0");
					context.startActivity(intent);
				}
			};
			applyShopButton.setOnClickListener(applyShopClickListener);
			relativeLayout.addView(applyShopButton);
			// Reuses PlaceholderViewHolder so that binding skips this row; its click listener is
			// set once, here at creation.
			viewHolder = new PlaceholderViewHolder(this, relativeLayout);
		} else if (viewType == 2) {
			View filterView = View.inflate(context, R.layout.item_shop_filter, null);
			viewHolder = new FilterViewHolder(this, filterView);
		} else {
			View shopView = View.inflate(context, R.layout.item_shop,
					null);
			viewHolder = new ShopViewHolder(this, shopView);
		}
		return viewHolder;
	}

	/**
	 * Appends "name," for each activity, then drops the final comma: names A and B give "A,B," and
	 * then "A,B". An empty list returns "", and a null name is appended as the text null. The list
	 * itself must not be null; the caller in this class checks for that first.
	 */
	public String joinRedActivityNames(List<RedActivities> redActivities) {
		String names = "";
		if (redActivities.size() > 0) {
			Iterator<RedActivities> iterator = redActivities.iterator();
			while (iterator.hasNext()) {
				RedActivities activity = iterator.next();
				String name = activity.getName();
				names = names + name + ",";
			}
			names = names.substring(0, names.length() - 1);
		} else {
			names = "";
		}
		return names;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof PlaceholderViewHolder) {
			// header and footer rows need no binding
		} else if (holder instanceof MessageViewHolder) {
			((TextView) holder.itemView).setText(hasSearchKeyword ? searchKeyword : "");
		} else if (holder instanceof FilterViewHolder) {
			// Labels and listeners are set again on every bind, because the holder may be
			// recycled.
			final FilterViewHolder filterHolder = (FilterViewHolder) holder;

			filterHolder.categoryText.setText(categoryLabel);
			OnClickListener categoryListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Shows the fragment's flow layout and scrolls its list to position 1, the
					// filter row, before the category popup opens.
					pageFragment.mFlowLayout.setVisibility(View.VISIBLE);
					pageFragment.lv_newshop
							.getRefreshableView().smoothScrollToPosition(1);
					// The popup is posted 5 ms later through a Handler on the click's thread, so
					// it runs after this handler returns and after the scroll has started.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							pageFragment
									.initmPopupWindowViewCenter(filterHolder.categoryText);
						}
					}, 5);
				}
			};
			filterHolder.categoryLayout.setOnClickListener(categoryListener);

			filterHolder.sortText.setText(sortLabel);
			OnClickListener sortListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					pageFragment.mFlowLayout.setVisibility(View.VISIBLE);
					pageFragment.lv_newshop
					.getRefreshableView().smoothScrollToPosition(1);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							pageFragment
									.paixuinitmPopupWindowViewCenter(filterHolder.sortText);
						}
					}, 5);
				}
			};
			filterHolder.sortLayout.setOnClickListener(sortListener);
		} else {
			final ShopViewHolder shopHolder = (ShopViewHolder) holder;
			// Two fixed rows come before the shops, so this line and the next lower the position
			// by two in total: position 2 reads shops[0], and position 5 reads shops[3].
			position = position - 1;
			final HomeShop shop = shops.get(position - 1);
			// With a null shop nothing is bound, so a recycled holder keeps the previous shop's
			// content and click listener.
			if (shop != null) {
				shopHolder.shopNameText.setText(shop.getShopLongName() + "");
				// getDis must parse as an int, or parseInt throws. Above 1000 the value goes
				// through formatKilometers plus "km"; otherwise it is shown raw with "m", so "850"
				// shows as 850m.
				if (Integer.parseInt(shop.getDis()) > 1000) {
					shopHolder.distanceText.setText(PriceFormatter.formatKilometers(Integer
							.parseInt(shop.getDis()))
							+ "km");
				} else {
					shopHolder.distanceText.setText(shop.getDis() + "m");
				}
				if (shop.getCompletedCount() == 0 && Integer.parseInt(shop.getDis()) > 1000) {
					shopHolder.salesCountText.setText("已售"
							+ shop.getCompletedCount() + "单 / ");
				} else {
					shopHolder.salesCountText.setText("已售"
							+ shop.getCompletedCount() + "单 / ");
				}

				ImageLoader.getInstance().displayImage(shop.getShopperimg(),
						shopHolder.shopImage, imageOptions);

				if (shop.getStartmoney() == 0) {
					shopHolder.priceText.setText(PriceFormatter.format(shop
							.getStartmoney()));
				} else {
					shopHolder.priceText.setText(PriceFormatter.format(shop.getStartmoney()));
				}
				// A null or non-positive run-rule value hides the run-rule text, icon and unit and
				// shows noRunRulesLayout instead. Both branches set every one of these views
				// because holders are recycled.
				if (shop.getRunrules() != null
						&& Integer.parseInt(shop.getRunrules()) > 0) {
					shopHolder.runRulesText.setText(PriceFormatter.format(Integer
							.parseInt(shop.getRunrules())));
					shopHolder.runRulesIcon.setVisibility(View.VISIBLE);
					shopHolder.runRulesText.setVisibility(View.VISIBLE);
					shopHolder.runRulesUnitText.setVisibility(View.VISIBLE);
					shopHolder.noRunRulesLayout.setVisibility(View.GONE);
				} else {
					shopHolder.runRulesText.setVisibility(View.GONE);
					shopHolder.runRulesIcon.setVisibility(View.GONE);
					shopHolder.runRulesUnitText.setVisibility(View.GONE);
					shopHolder.noRunRulesLayout.setVisibility(View.VISIBLE);
				}

				if (shop.getRedflag() == 0) {
					shopHolder.redPacketText.setVisibility(View.GONE);
					shopHolder.redPacketLayout.setVisibility(View.GONE);
				} else {
					shopHolder.redPacketLayout.setVisibility(View.VISIBLE);
					shopHolder.redPacketText.setVisibility(View.VISIBLE);
					shopHolder.redPacketText.setText("抢红包，商品低价促销中");
				}
				// 标签
				if (shop.getRedActivities() != null
						&& shop.getRedActivities().size() > 0) {
					// This block runs after the red-flag block and sets redPacketLayout again, so
					// it alone decides that layout's final visibility: with no activities the
					// layout is hidden even when the red flag showed the tip.
					shopHolder.redPacketLayout.setVisibility(View.VISIBLE);
					shopHolder.redActivitiesText.setVisibility(View.VISIBLE);
					shopHolder.redActivitiesText.setText(joinRedActivityNames(shop.getRedActivities()));
				} else {
					shopHolder.redActivitiesText.setVisibility(View.GONE);
					shopHolder.redPacketLayout.setVisibility(View.GONE);
				}

				OnClickListener shopListener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								HomePagerShop.class);
						intent.putExtra("shopid", shop.getShopid());
						intent.putExtra("shopname", shop.getShopLongName());
						intent.putExtra("shopimg", shop.getShopperimg());
						context.startActivity(intent);
					}
				};
				shopHolder.itemView.setOnClickListener(shopListener);
			}
		}
	}

	/**
	 * Stores the view that the header holder wraps and notifies that position 0 has changed.
	 */
	public void setHeaderView(View headerView) {
		this.headerView = headerView;
		notifyItemChanged(0);
	}

	/**
	 * An empty or null keyword only clears the flag and sends no notification, so the message row
	 * goes blank on its next bind. A non-empty keyword is stored, and the message row (second to
	 * last with showExtraRow, last without) is notified.
	 */
	public void setSearchKeyword(String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			this.hasSearchKeyword = false;
		} else {
			this.hasSearchKeyword = true;
			this.searchKeyword = keyword;
			notifyItemChanged(showExtraRow ? getItemCount() - 2 : getItemCount() - 1);
		}
	}

	/**
	 * Notifies the whole dataset, since the toggle changes both the row count and which position
	 * holds the message row.
	 */
	public void setShowExtraRow(boolean showExtraRow) {
		this.showExtraRow = showExtraRow;
		notifyDataSetChanged();
	}

}
