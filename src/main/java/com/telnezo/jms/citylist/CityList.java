/*
 * Lets the user pick a city from the citylist_cities string array, showing the current city passed
 * in as "CityName". Tapping a row returns that name under the same key with RESULT_OK and closes
 * the screen. setListener relies on lv_city, which findViewById must have set first.
 */
package com.telnezo.jms.citylist;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnezo.jms.BaseSwipeActivity;
import com.telnezo.jms.R;

/**
 * Picks the city the address search runs in. Gets the current city as "CityName" and returns the
 * tapped one under the same key.
 */
public class CityList extends BaseSwipeActivity implements AdapterView.OnItemClickListener {

	private TextView tv_current_city;
	private ListView lv_city;
	private String[] cities;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_city_list);
	}

	@Override
	protected void findViewById() {
		findHeadrId();
		tv_current_city = (TextView) findViewById(R.id.tv_current_city);
		lv_city = (ListView) findViewById(R.id.lv_city);
	}

	@Override
	protected void setListener() {
		lv_city.setOnItemClickListener(this);
	}

	@Override
	protected void processLogic() {
		tv_head_title.setText("选择城市");
		String current = getIntent().getStringExtra("CityName");
		// A missing extra shows the label with an empty name rather than "null".
		tv_current_city.setText("当前城市：" + (current == null ? "" : current));
		cities = getResources().getStringArray(R.array.citylist_cities);
		// The array is kept in a field so onItemClick can map the tapped position straight back to
		// the same name; the list has no header rows, so position indexes cities directly.
		lv_city.setAdapter(new ArrayAdapter<String>(this, R.layout.item_city, cities));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("CityName", cities[position]);
		setResult(RESULT_OK, intent);
		finish();
	}
}
