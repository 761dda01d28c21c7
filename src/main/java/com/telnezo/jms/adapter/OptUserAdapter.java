/*
 * Shows OptUser names in an AdapterView, one centred text per entry on the bg_opt_user drawable.
 * Rows read straight from the list given to the constructor, which is held by reference, not
 * copied.
 */
package com.telnezo.jms.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnezo.jms.R;
import com.telnezo.jms.common.DensityUtils;
import com.telnezo.jms.common.ScreenUtils;
import com.telnezo.jms.model.OptUser;

import java.util.List;

public class OptUserAdapter extends BaseAdapter {
	
	private List<OptUser> users;
	private Context context;

	public OptUserAdapter(Context context, List<OptUser> users) {
		super();
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a new wrapper and text view on every call. convertView is never reused, so each
		// row shown costs a new pair of views.
		LinearLayout layout = new LinearLayout(context);
		TextView textView = new TextView(context);
		textView.setPadding(DensityUtils.dp2px(20), DensityUtils.dp2px(10), DensityUtils.dp2px(10), DensityUtils.dp2px(20));
		textView.setBackgroundResource(R.drawable.bg_opt_user);
		textView.setText(users.get(position).getName());
		textView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = DensityUtils.dp2px(10);
		// The left and right margins are each a fifth of the screen width, so the text takes the
		// middle three fifths: on a 1080 px screen each margin is 216 px and the text spans 648
		// px.
		params.leftMargin = ScreenUtils.getScreenWidth(context) / 5;
		params.rightMargin = ScreenUtils.getScreenWidth(context) / 5;
		params.bottomMargin = DensityUtils.dp2px(10);
		textView.setLayoutParams(params);
		layout.addView(textView);
		return layout;
	}

}
