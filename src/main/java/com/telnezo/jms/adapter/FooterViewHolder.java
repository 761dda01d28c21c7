/*
 * View holder for the cart's last row, with its views looked up once from the footer layout: the
 * total text, the freight row and its amount, and the discount row with its divider and amount.
 * CartAdapter's footer bind fills these views and switches the rows' visibility.
 */
package com.telnezo.jms.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnezo.jms.R;

class FooterViewHolder extends RecyclerView.ViewHolder {
    final CartAdapter adapter;
    TextView totalText;
    LinearLayout freightRow;
    LinearLayout discountRow;
    View discountDivider;

    public FooterViewHolder(CartAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        totalText = (TextView) itemView.findViewById(R.id.amount_text);
        freightRow = (LinearLayout) itemView.findViewById(R.id.ll_freight);
        discountRow = (LinearLayout) itemView.findViewById(R.id.ll_favourable);
        discountDivider = itemView.findViewById(R.id.line_favourable);
        freightText = (TextView) itemView.findViewById(R.id.freight_text);
        discountText = (TextView) itemView.findViewById(R.id.favourable_text);
    }
    /**
     * Declared after the constructor but assigned inside it, like the fields above.
     */
    TextView freightText;
    TextView discountText;
}
