package com.telnezo.jms.utils;

import com.telnezo.jms.model.Product;
import com.telnezo.jms.model.ShoppingCart;
import com.telnezo.jms.model.Shoppinglist;

/**
 * Cart look-ups for the product page.
 */
public class CartUtil {

	/**
	 * Whether a product with this pid is in the cart.
	 */
	public static boolean isInCart(String pid) {
		for (Shoppinglist list : ShoppingCart.getInstance().getShoppinglist()) {
			for (Product product : list.getProducts()) {
				if (pid != null && pid.equals(product.getPid())) {
					return true;
				}
			}
		}
		return false;
	}
}
