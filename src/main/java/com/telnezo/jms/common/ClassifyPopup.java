package com.telnezo.jms.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnezo.jms.activity.TagProductActivity;
import com.telnezo.jms.model.Home;
import com.telnezo.jms.model.HomeInfo;
import com.telnezo.jms.model.Result;
import com.telnezo.jms.model.Tag;

import org.kymjs.kjframe.http.HttpCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * The category popup of the shop pages: the current shop's (HomeInfo) product tags. The tags are
 * fetched once per shop (its Home taglist) and kept until reset() or another shop.
 */
public class ClassifyPopup {

	private static String shopid;
	private static List<Tag> tags;

	/**
	 * Shows the tags below anchor; picking one opens its products (TagProductActivity, which
	 * replaces the calling one if it is a TagProductActivity).
	 */
	public static void show(final Activity activity, final View anchor) {
		final String current = HomeInfo.getInstance().getShopid();
		if (current == null) {
			return;
		}
		if (tags != null && current.equals(shopid)) {
			popup(activity, anchor);
			return;
		}
		ApiClient.getInstance().getShopHome(current, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				Result<Home> result = new Gson().fromJson(t, new TypeToken<Result<Home>>() {
				}.getType());
				Home home = result.getResult();
				shopid = current;
				tags = home == null || home.getTaglist() == null ? new ArrayList<Tag>() : home.getTaglist();
				if (!activity.isFinishing()) {
					popup(activity, anchor);
				}
			}
		}, false);
	}

	/**
	 * Forgets the kept tags (the shop or the address changed).
	 */
	public static void reset() {
		shopid = null;
		tags = null;
	}

	private static void popup(final Activity activity, View anchor) {
		final List<Tag> shown = tags;
		final String shownShop = shopid;
		List<String> names = new ArrayList<String>();
		for (Tag tag : shown) {
			names.add(tag.getTagname());
		}
		ListView listView = new ListView(activity);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		final PopupWindow window = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setOutsideTouchable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				window.dismiss();
				Tag tag = shown.get(position);
				Intent intent = new Intent(activity, TagProductActivity.class);
				intent.putExtra("tagid", tag.getTagid());
				intent.putExtra("tagname", tag.getTagname());
				intent.putExtra("shopid", shownShop);
				activity.startActivity(intent);
				if (activity instanceof TagProductActivity) {
					activity.finish();
				}
			}
		});
		window.showAsDropDown(anchor);
	}
}
