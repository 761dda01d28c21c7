/*
 * Fills the similar-products list with ListView rows from item_like_product, each showing the
 * name, the price with a ￥ prefix and the image loaded through the shared ImageLoader instance.
 * The product list is held by reference and must not be null, since getCount calls size on it
 * directly. A recycled convertView gets all three values overwritten on each getView.
 */
package com.telnezo.jms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnezo.jms.R;
import com.telnezo.jms.common.PriceFormatter;
import com.telnezo.jms.model.Product;

import java.util.List;

/**
 * Rows of similar products on the product page: image, name and price.
 */
public class LikeProductAdapter extends BaseAdapter {

	private final Context context;
	private final List<Product> products;
	private final DisplayImageOptions options;

	public LikeProductAdapter(Context context, List<Product> products) {
		this.context = context;
		this.products = products;
		// The options are built once per adapter. The "nothing" drawable shows while loading, on
		// failure and for an empty URL, and images are cached both in memory and on disk.
		this.options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.nothing).showImageOnFail(R.drawable.nothing)
				.showImageForEmptyUri(R.drawable.nothing).build();
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_like_product, null);
		}
		Product product = products.get(position);
		((TextView) convertView.findViewById(R.id.tv_like_name)).setText(product.getPname());
		((TextView) convertView.findViewById(R.id.tv_like_price)).setText("￥" + PriceFormatter.format(product.getPprice()));
		ImageLoader.getInstance().displayImage(product.getPimg(),
				(ImageView) convertView.findViewById(R.id.iv_like_img), options);
		return convertView;
	}
}
