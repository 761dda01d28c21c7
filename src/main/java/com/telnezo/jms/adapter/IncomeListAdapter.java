/*
 * Keeps its own list of income rows for a RecyclerView: the constructor copies the given list into
 * a private ArrayList, so later changes to the caller's list are not seen. More pages arrive
 * through addData, which appends them and notifies only the new range. refresh redraws every row
 * after the items themselves have changed.
 */
package com.telnezo.jms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnezo.jms.R;
import com.telnezo.jms.common.PriceFormatter;
import com.telnezo.jms.model.CustomerIncome;

import java.util.ArrayList;
import java.util.List;

/**
 * The balance's income rows: title, date and the amount (+ income, - spending).
 */
public class IncomeListAdapter extends RecyclerView.Adapter<IncomeListAdapter.IncomeViewHolder> {

	Context context;
	List<CustomerIncome.Income> incomes = new ArrayList<CustomerIncome.Income>();

	public IncomeListAdapter(Context context, List<CustomerIncome.Income> incomes) {
		this.context = context;
		if (incomes != null) {
			this.incomes.addAll(incomes);
		}
	}

	/** Appends a further page. */
	public void addData(List<CustomerIncome.Income> more) {
		if (more != null && more.size() > 0) {
			// start is the old size. For example, 20 rows plus a page of 10 inserts positions 20
			// to 29.
			int start = incomes.size();
			incomes.addAll(more);
			notifyItemRangeInserted(start, more.size());
		}
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return incomes.size();
	}

	@Override
	public IncomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new IncomeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_income, parent, false));
	}

	@Override
	public void onBindViewHolder(IncomeViewHolder holder, int position) {
		CustomerIncome.Income income = incomes.get(position);
		holder.titleText.setText(income.getTitle());
		holder.dateText.setText(income.getCreatedate());
		int money = income.getMoney();
		// The sign is chosen from money, and the formatter always gets the absolute value. For
		// example, -350 becomes "-" followed by format(350), and 0 shows with "+".
		holder.moneyText.setText(money < 0 ? "-" + PriceFormatter.format(-money) : "+" + PriceFormatter.format(money));
		// Negative amounts use text_dark. Zero and positive amounts use main_red.
		holder.moneyText.setTextColor(context.getResources().getColor(money < 0 ? R.color.text_dark : R.color.main_red));
	}

	/**
	 * The holder is static, so it keeps no reference to the adapter.
	 */
	static class IncomeViewHolder extends RecyclerView.ViewHolder {
		TextView titleText, dateText, moneyText;

		IncomeViewHolder(View itemView) {
			super(itemView);
			titleText = (TextView) itemView.findViewById(R.id.tv_income_title);
			dateText = (TextView) itemView.findViewById(R.id.tv_income_date);
			moneyText = (TextView) itemView.findViewById(R.id.tv_income_money);
		}
	}
}
