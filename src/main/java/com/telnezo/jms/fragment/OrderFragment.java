/*
 * Holds the order screen: a ViewPager with the ongoing-orders and finished-orders pages, a tab
 * indicator and a line indicator, plus a prompt for users who are not logged in. onCreateView
 * builds the pages and indicators. onViewCreated wires the prompt. Login events show or hide the
 * prompt depending on whether a userid is stored in PrefsHelper.
 */
package com.telnezo.jms.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnezo.jms.R;
import com.telnezo.jms.activity.LoginMainActivity;
import com.telnezo.jms.activity.MainActivity;
import com.telnezo.jms.model.Login;
import com.telnezo.jms.common.PrefsHelper;
import com.telnezo.jms.common.ScreenUtils;
import com.viewpagerindicator.HomeTabPageIndicator;
import com.viewpagerindicator.LinePageIndicator;
import com.viewpagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.DensityUtils;

/***
 * 订单
 */
public class OrderFragment extends Fragment {

	/**
	 * Together with no_order, hidden when a non-empty userid is stored and shown again by a Login
	 * event when it is empty.
	 */
	private TextView tv_nologin;
	private RelativeLayout no_order;
	private ViewPager vp_order;
	private HomeTabPageIndicator indicator;
	private TabPageIndicator ll_main_tab;
	private LinePageIndicator ll_main_line;
	List<Fragment> fragmentList;
	MainActivity mActivity;
	
	public OrderFragment(MainActivity mActivity){
		this.mActivity = mActivity;
	}

	/** For the system, which recreates the fragment; onAttach then gives it the activity. */
	public OrderFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (MainActivity) context;
	}

	/**
	 * Null before onCreateView has run.
	 */
	public ViewPager getViewpager() {
		return vp_order;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=View.inflate(getActivity(), R.layout.fragment_order, null);
		// Paired with the unregister in onDestroyView.
		EventBus.getDefault().register(this);
		vp_order = (ViewPager) view.findViewById(R.id.vp_order);
		ll_main_tab = (TabPageIndicator) view.findViewById(R.id.ll_main_tab);
		ll_main_line = (LinePageIndicator) view.findViewById(R.id.ll_main_line);
		((TextView)view.findViewById(R.id.tv_title)).setText("订单");
		view.findViewById(R.id.iv_back).setVisibility(View.GONE);
		// 给LinePageIndicator设置颜色
		ll_main_line.setSelectedColor(Color.rgb(255, 91, 59));
		ll_main_line.setUnselectedColor(Color.TRANSPARENT);
		// Gap and line width are each a quarter of the screen width. On a 1080-pixel screen each
		// is 270 pixels.
		ll_main_line.setGapWidth(ScreenUtils.getScreenWidth(mActivity) / 4);
		ll_main_line.setLineWidth(ScreenUtils.getScreenWidth(mActivity) / 4);
		// A 2dp stroke converted to pixels for this screen's density.
		ll_main_line.setStrokeWidth(DensityUtils.dip2px(mActivity, 2));
		// 给ViewPager添加适配器
		fragmentList = new ArrayList<Fragment>();
		OrderAgoingFragment agoingFragment = new OrderAgoingFragment(mActivity);
		fragmentList.add(agoingFragment);
		// Page 0 is the ongoing orders and page 1 the finished ones, the order of OrderPagerAdapter's titles.
		OrderFinishFragment finishFragment = new OrderFinishFragment(mActivity);
		fragmentList.add(finishFragment);
		// Given this fragment and the child fragment manager, since the pages are nested inside
		// this fragment.
		OrderPagerAdapter adapter = new OrderPagerAdapter(this,
				getChildFragmentManager());
		vp_order.setAdapter(adapter);
		// Both indicators follow the same pager, so tab and line move together.
		ll_main_tab.setViewPager(vp_order);
		ll_main_line.setViewPager(vp_order);
		return view;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	public void onEventMainThread(Login login){
		// The default "" means that a missing userid counts as logged out.
		if(!TextUtils.isEmpty((String)PrefsHelper.get("userid", ""))){
			tv_nologin.setVisibility(View.GONE);
			no_order.setVisibility(View.GONE);
		}else{
			tv_nologin.setVisibility(View.VISIBLE);
			no_order.setVisibility(View.VISIBLE);
		}
		
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		tv_nologin = (TextView) view.findViewById(R.id.tv_nologin);
		no_order= (RelativeLayout) view.findViewById(R.id.no_order);
		tv_nologin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Tapping the prompt opens the login screen.
				Intent intent = new Intent(mActivity, LoginMainActivity.class);
				mActivity.startActivity(intent);
			}
		});
		// Views are only hidden here. Otherwise they keep the visibility the layout gives them
		// until a Login event arrives.
		if(!TextUtils.isEmpty((String)PrefsHelper.get("userid", ""))){
			tv_nologin.setVisibility(View.GONE);
			no_order.setVisibility(View.GONE);
		}
	}

}
