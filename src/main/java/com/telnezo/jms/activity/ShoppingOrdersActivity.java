/*
 * Shows a receipt built from intent extras only; nothing is fetched. Each line is a label plus an
 * extra: a missing string prints as null and a missing amount as 0. The two list rows are hidden
 * when their list is empty.
 */
package com.telnezo.jms.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telnezo.jms.BaseSwipeActivity;
import com.telnezo.jms.R;
import com.telnezo.jms.common.PriceFormatter;

import java.util.ArrayList;

/**
 * 下单成功: the order just placed, from the extras ShopingFragment puts (orderid, createdate,
 * paymentflag, startservicetime, endservicetime, total and fee in cents, receipt, barcode and
 * runhourlist lists).
 */
public class ShoppingOrdersActivity extends BaseSwipeActivity {

	private TextView tv_orderid, tv_createdate, tv_payment, tv_servicetime, tv_total, tv_fee, tv_barcode, tv_runhour, tv_receipt;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_shopping_orders);
	}

	@Override
	protected void findViewById() {
		findHeadrId();
		tv_head_title.setText("下单成功");
		tv_orderid = (TextView) findViewById(R.id.tv_orderid);
		tv_createdate = (TextView) findViewById(R.id.tv_createdate);
		tv_payment = (TextView) findViewById(R.id.tv_payment);
		tv_servicetime = (TextView) findViewById(R.id.tv_servicetime);
		tv_total = (TextView) findViewById(R.id.tv_order_goods_total);
		tv_fee = (TextView) findViewById(R.id.tv_order_fee);
		tv_barcode = (TextView) findViewById(R.id.tv_order_barcode);
		tv_runhour = (TextView) findViewById(R.id.tv_runhour);
		tv_receipt = (TextView) findViewById(R.id.tv_receipt);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.tv_order_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void processLogic() {
		Intent intent = getIntent();
		tv_orderid.setText("订单号：" + intent.getStringExtra("orderid"));
		tv_createdate.setText("下单时间：" + intent.getStringExtra("createdate"));
		// Only paymentflag "1" shows online payment; any other value or a missing extra shows
		// payment on delivery.
		tv_payment.setText("支付方式：" + ("1".equals(intent.getStringExtra("paymentflag")) ? "在线支付" : "货到付款"));
		// Example: 09:00 and 10:30 show as 09:00-10:30.
		tv_servicetime.setText("送达时间：" + intent.getStringExtra("startservicetime") + "-" + intent.getStringExtra("endservicetime"));
		// Amounts arrive as int cents and are formatted by PriceFormatter; a missing extra formats
		// 0.
		tv_total.setText("商品金额：￥" + PriceFormatter.format(intent.getIntExtra("total", 0)));
		tv_fee.setText("配送费：￥" + PriceFormatter.format(intent.getIntExtra("fee", 0)));
		// Only receipt "1" shows that an invoice is wanted; anything else shows that none is.
		tv_receipt.setText("发票：" + ("1".equals(intent.getStringExtra("receipt")) ? "需要" : "不需要"));
		ArrayList<String> barcodes = intent.getStringArrayListExtra("barcode");
		// A missing or empty list hides the row instead of showing a bare label.
		if (barcodes == null || barcodes.isEmpty()) {
			tv_barcode.setVisibility(View.GONE);
		} else {
			// Example: [A, B] shows as A、B.
			tv_barcode.setText("条码优惠：" + TextUtils.join("、", barcodes));
		}
		ArrayList<String> runhours = intent.getStringArrayListExtra("runhourlist");
		if (runhours == null || runhours.isEmpty()) {
			tv_runhour.setVisibility(View.GONE);
		} else {
			// Joined with a full-width comma, for example [8-12, 14-20] shows as 8-12，14-20.
			tv_runhour.setText("营业时间：" + TextUtils.join("，", runhours));
		}
	}
}
