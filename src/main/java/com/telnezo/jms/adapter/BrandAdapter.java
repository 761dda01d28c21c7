/*
 * Builds one RecyclerView row per brand: a name, an optional "more" link and up to two columns of
 * product tiles. Each tile shows image, name, price and the count already in ShoppingCart. Tapping
 * a tile opens product details; tapping its cart area adds the product, or opens login if the user
 * is not logged in. Tiles fill the left column first and then the right, and placeholder tiles pad
 * each column in use to three cells so the rows line up.
 */
package com.telnezo.jms.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnezo.jms.R;
import com.telnezo.jms.activity.CategoryThreeActivity;
import com.telnezo.jms.activity.LoginMainActivity;
import com.telnezo.jms.activity.ProductDetailsActivity;
import com.telnezo.jms.common.PriceFormatter;
import com.telnezo.jms.common.ScreenUtils;
import com.telnezo.jms.model.Brand;
import com.telnezo.jms.model.HomeInfo;
import com.telnezo.jms.model.Product;
import com.telnezo.jms.model.ShoppingCart;
import com.telnezo.jms.model.UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	Context context;

	private List<Brand> brands;
	private DisplayImageOptions imageOptions;

	public BrandAdapter(Context context, List<Brand> brands) {
		this.context = context;
		this.brands = brands;
		this.imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.nothing)
				.showImageOnFail(R.drawable.nothing).build();
	}

	@Override
	public int getItemCount() {
		// A null brand list yields zero rows instead of throwing.
		return brands == null ? 0 : brands.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		View view = View.inflate(context, R.layout.brand_layout, null);
		return new BrandViewHolder(this, view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		BrandViewHolder holder = (BrandViewHolder) viewHolder;
		holder.brandNameText.setText(brands.get(position).getBrandName());
		// The link appears only for brands with six or more products; with five it is hidden but
		// still takes up its space.
		if (brands.get(position).getProductlist().size() < 6) {
			holder.moreText.setVisibility(View.INVISIBLE);
		} else {
			holder.moreText.setVisibility(View.VISIBLE);
			final Brand brand = brands.get(position);
			holder.moreText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The brand id and name go to CategoryThreeActivity, together with the shop id
					// read from HomeInfo when the link is tapped.
					Intent intent = new Intent(context,
							CategoryThreeActivity.class);
					intent.putExtra("brandid", brand.getBrandId());
					intent.putExtra("tagname", brand.getBrandName());
					intent.putExtra("shopid", HomeInfo.getInstance()
							.getShopid());
					context.startActivity(intent);
				}
			});
		}
		final List<Product> products = brands.get(position).getProductlist();
		// Holders are recycled, so tiles from the brand bound before must be cleared or they would
		// pile up.
		holder.leftColumn.removeAllViews();
		holder.rightColumn.removeAllViews();
		for (int i = 0; i < products.size(); i++) {
			final Product product = products.get(i);
			View view = View.inflate(context, R.layout.item_recommend_product,
					null);
			// Tiles are a third of the screen wide and half again as tall; on a 1080px screen that
			// is 360 by 540.
			view.setLayoutParams(new AbsListView.LayoutParams(
					ScreenUtils.getScreenWidth(context) / 3,
					(ScreenUtils.getScreenWidth(context) / 3)
							+ (ScreenUtils.getScreenWidth(context) / 6)));
			ImageView productImage = (ImageView) view
					.findViewById(R.id.iv_product_image);
			TextView productNameText = (TextView) view
					.findViewById(R.id.tv_product_name);
			final TextView priceText = (TextView) view
					.findViewById(R.id.tv_product_price);
			final LinearLayout addLayout = (LinearLayout) view
					.findViewById(R.id.ll_cart);
			productNameText.setText(product.getPname());

			final Button countButton = (Button) view
					.findViewById(R.id.tv_product_count);

			int count = ShoppingCart.getInstance().getCount(product);
			if (count != 0) {
				countButton.setVisibility(View.VISIBLE);
				countButton.setText("" + count);
			} else {
				countButton.setVisibility(View.GONE);
			}
			priceText.setText(PriceFormatter
					.format(product
							.getPprice()));

			ImageLoader.getInstance().displayImage(product.getPimg(),
					productImage, imageOptions);

			addLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Logged-out users are sent to login and nothing is added to the cart.
					if (!UserInfo.getInstance().isIslogin()) {
						Intent intent = new Intent(context,
								LoginMainActivity.class);
						context.startActivity(intent);
					} else {
						ShoppingCart.getInstance().addProduct(context, product,
								true);
						// 更新数量
						int count = ShoppingCart.getInstance().getCount(
								product);
						if (count != 0) {
							countButton.setVisibility(View.VISIBLE);
							countButton.setText("" + count);
						} else {
							countButton.setVisibility(View.GONE);
						}
					}
				}
			});
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ProductDetailsActivity.class);
					intent.putExtra("pid", product.getPid());
					intent.putExtra("pprice", product.getPprice());
					context.startActivity(intent);
				}
			});

			// The first three tiles go left and all the rest go right, so with eight products the
			// right column gets five.
			if (holder.leftColumn.getChildCount() < 3) {
				holder.leftColumn.addView(view);
			} else {
				holder.rightColumn.addView(view);
			}
		}
		// Pads the left column to three cells; with two products it gets one placeholder and the
		// right column stays empty.
		if (holder.leftColumn.getChildCount() < 3) {
			int num = 3 - holder.leftColumn.getChildCount();
			for (int i = 0; i < num; i++) {

				View view = View.inflate(context, R.layout.item_product_null,
						null);
				view.setLayoutParams(new AbsListView.LayoutParams(
						ScreenUtils.getScreenWidth(context) / 3,
						(ScreenUtils.getScreenWidth(context) / 3)
								+ (ScreenUtils.getScreenWidth(context) / 6)));
				holder.leftColumn.addView(view);
			}
		}
		// The right column is padded only when it holds products; with four products it gets one
		// tile and two placeholders.
		if (products.size() > 3) {
			if (holder.rightColumn.getChildCount() < 3) {
				int num = 3 - holder.rightColumn.getChildCount();
				for (int i = 0; i < num; i++) {
					View view = View.inflate(context,
							R.layout.item_product_null, null);
					view.setLayoutParams(new AbsListView.LayoutParams(
							ScreenUtils.getScreenWidth(context) / 3,
							(ScreenUtils.getScreenWidth(context) / 3)
									+ (ScreenUtils.getScreenWidth(context) / 6)));
					holder.rightColumn.addView(view);
				}
			}
		}
	}
}
