/*
 * Feeds a RecyclerView with product cells followed by one footer row. bindProduct is static and
 * takes the context and image options as arguments, so it can fill any item_product_grid cell. Its
 * + and − buttons change the shared ShoppingCart singleton and then read the count back through
 * showCount. Removing the last unit of a product also posts an empty Product on the default
 * EventBus.
 */
package com.telnezo.jms.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnezo.jms.R;
import com.telnezo.jms.activity.LoginMainActivity;
import com.telnezo.jms.activity.ProductDetailsActivity;
import com.telnezo.jms.common.PriceFormatter;
import com.telnezo.jms.model.Product;
import com.telnezo.jms.model.ShoppingCart;
import com.telnezo.jms.model.Shoppinglist;
import com.telnezo.jms.model.UserInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The product grid (3 columns; the caller's GridLayoutManager gives the last row all of them):
 * one cell per product, then a footer text row. A cell opens ProductDetailsActivity; its + adds
 * one to the cart as BrandAdapter does (login first), its − takes one off.
 */
public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final int TYPE_PRODUCT = 0;
	private static final int TYPE_FOOTER = 1;

	Context context;
	private List<Product> products;
	private String footerText;
	private DisplayImageOptions imageOptions;

	public ProductAdapter(Context context, List<Product> products) {
		this.context = context;
		this.products = products;
		this.imageOptions = options();
	}

	/**
	 * Each cell image uses the "nothing" drawable while loading, on failure and for an empty URL,
	 * and images are cached in memory and on disk.
	 */
	static DisplayImageOptions options() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.nothing)
				.showImageOnFail(R.drawable.nothing)
				.showImageForEmptyUri(R.drawable.nothing).build();
	}

	public void setFooterText(String footerText) {
		this.footerText = footerText;
		// The footer is always the last position, so only that row is rebound with the new text.
		notifyItemChanged(getItemCount() - 1);
	}

	@Override
	public int getItemCount() {
		// There is one extra item for the footer. For example, 5 products give 6 items: positions
		// 0 to 4 are products and 5 is the footer. A null list gives 1 item, the footer alone.
		return (products == null ? 0 : products.size()) + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The test uses getItemCount, so the footer position follows the list length at every
		// call.
		return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_PRODUCT;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int layout = viewType == TYPE_FOOTER ? R.layout.item_product_footer : R.layout.item_product_grid;
		View view = LayoutInflater.from(context).inflate(layout, parent, false);
		// ViewHolder is abstract, hence the empty anonymous subclass. The cell's views are looked
		// up in bindProduct on each bind instead of being held here.
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == TYPE_FOOTER) {
			((TextView) holder.itemView).setText(footerText);
		} else {
			// Every position except the last is below products.size(), so get is in range.
			bindProduct(context, holder.itemView, products.get(position), imageOptions);
		}
	}

	/**
	 * Fills one item_product_grid cell. The count is read back from the cart after each change,
	 * so it always matches the cart; − and the count are hidden at zero.
	 */
	static void bindProduct(final Context context, View cell, final Product product,
			DisplayImageOptions options) {
		ImageView image = (ImageView) cell.findViewById(R.id.iv_product_image);
		TextView name = (TextView) cell.findViewById(R.id.tv_product_name);
		TextView price = (TextView) cell.findViewById(R.id.tv_product_price);
		final View minus = cell.findViewById(R.id.iv_product_minus);
		final TextView count = (TextView) cell.findViewById(R.id.tv_product_count);
		View add = cell.findViewById(R.id.iv_product_add);

		name.setText(product.getPname());
		price.setText("￥" + PriceFormatter.format(product.getPprice()));
		ImageLoader.getInstance().displayImage(product.getPimg(), image, options);
		// Visibility and count are set from the cart before the listeners are attached, so a
		// recycled cell does not keep a count from its previous product.
		showCount(product, minus, count);

		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user who is not logged in only sees the login screen; the cart and the shown
				// count stay unchanged.
				if (!UserInfo.getInstance().isIslogin()) {
					context.startActivity(new Intent(context, LoginMainActivity.class));
				} else {
					ShoppingCart.getInstance().addProduct(context, product, true);
					// The count is read back from the cart rather than incremented here.
					showCount(product, minus, count);
				}
			}
		});
		minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// left is the count after taking one off. For example, a count of 3 gives 2, which
				// is set on the product and saved through addProduct with false. A count of 1
				// gives 0 and takes the removal path.
				int left = ShoppingCart.getInstance().getCount(product) - 1;
				if (left > 0) {
					product.setCount(left);
					ShoppingCart.getInstance().addProduct(context, product, false);
				} else {
					// The last one goes: the product leaves its shop's list, and an emptied list
					// leaves the cart.
					for (Shoppinglist list : ShoppingCart.getInstance().getShoppinglist()) {
						// remove matches by equals and stops at the first shop list holding the
						// product.
						if (list.getProducts().remove(product)) {
							if (list.getProducts().size() == 0) {
								ShoppingCart.getInstance().getShoppinglist().remove(list);
							}
							// The loop breaks right after the shop list may have been removed, so
							// the for-each never advances over a changed list.
							break;
						}
					}
					// The posted Product is new and empty. Subscribers to Product events receive
					// it.
					EventBus.getDefault().post(new Product());
				}
				showCount(product, minus, count);
			}
		});
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The details screen gets the product's pid and pprice as extras.
				Intent intent = new Intent(context, ProductDetailsActivity.class);
				intent.putExtra("pid", product.getPid());
				intent.putExtra("pprice", product.getPprice());
				context.startActivity(intent);
			}
		});
	}

	/**
	 * At zero both views become INVISIBLE rather than GONE, so they keep their space and the cell
	 * layout does not shift. The text is still set to "0".
	 */
	private static void showCount(Product product, View minus, TextView count) {
		int n = ShoppingCart.getInstance().getCount(product);
		minus.setVisibility(n == 0 ? View.INVISIBLE : View.VISIBLE);
		count.setVisibility(n == 0 ? View.INVISIBLE : View.VISIBLE);
		count.setText("" + n);
	}
}
