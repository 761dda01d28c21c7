package com.telnezo.jms.common;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnezo.jms.adapter.CartAdapter;
import com.telnezo.jms.model.HomeInfo;
import com.telnezo.jms.model.ShoppingCart;
import com.telnezo.jms.model.Shoppinglist;

import java.util.Locale;

/**
 * Money (int cents) and distance as text, and the cart total bar of the shop pages.
 */
public class PriceFormatter {

	/**
	 * Cents as yuan with two decimals: 1250 → "12.50", 500 → "5.00".
	 */
	public static String format(int cents) {
		return String.format(Locale.US, "%.2f", cents / 100.0);
	}

	/**
	 * Metres as kilometres with two decimals: 1234 → "1.23" (the caller appends "km").
	 */
	public static String formatKilometers(int metres) {
		return String.format(Locale.US, "%.2f", metres / 1000.0);
	}

	/**
	 * Fills the total bar from the cart: price = the cart's total (CartAdapter.cartTotal); fee =
	 * the shop's delivery fee; tips = the gap to the shop's start money (hidden once reached);
	 * total is enabled only when the start money is reached and the cart is not empty; count = the
	 * number of products (as the cart badge), hidden when 0.
	 */
	public static void updateTotal(TextView price, TextView fee, TextView tips, Button total, TextView count) {
		int money = CartAdapter.cartTotal(ShoppingCart.getInstance().getShoppinglist());
		int products = 0;
		for (Shoppinglist shoppinglist : ShoppingCart.getInstance().getShoppinglist()) {
			products += shoppinglist.getProducts().size();
		}
		price.setText("￥" + format(money));
		fee.setText("配送费￥" + format(HomeInfo.getInstance().getFee()));
		int gap = HomeInfo.getInstance().getStartmoney() - money;
		if (gap > 0) {
			tips.setText("还差￥" + format(gap) + "起送");
			tips.setVisibility(View.VISIBLE);
		} else {
			tips.setVisibility(View.GONE);
		}
		total.setEnabled(gap <= 0 && products > 0);
		count.setText(products + "");
		count.setVisibility(products == 0 ? View.GONE : View.VISIBLE);
	}
}
