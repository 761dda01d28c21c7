/*
 * Shows the 我的 tab and keeps it in step with login state. onCreateView binds the views, registers
 * with EventBus and draws the first state. Each Login event re-reads the stored preferences
 * through refresh. onDestroyView unregisters, so events arrive only while the views exist. Every
 * click is mapped to one activity, which is started through the host activity.
 */
package com.telnezo.jms.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnezo.jms.R;
import com.telnezo.jms.activity.LoginMainActivity;
import com.telnezo.jms.activity.MainActivity;
import com.telnezo.jms.activity.MeBalanceActivity;
import com.telnezo.jms.activity.MePsersonInfoActivity;
import com.telnezo.jms.activity.MeShareActivity;
import com.telnezo.jms.activity.RedPacketActivity;
import com.telnezo.jms.common.PrefsHelper;
import com.telnezo.jms.model.Login;

import de.greenrobot.event.EventBus;

/**
 * 我的: a login prompt while logged out; the user's phone and the entries to balance, red packets,
 * personal info and share while logged in. Login state is the stored userid.
 */
public class MeFragment extends Fragment implements OnClickListener {

	/**
	 * Set by the one-argument constructor, then replaced in onAttach; onClick uses it to start
	 * activities.
	 */
	MainActivity mActivity;
	private LinearLayout ll_me_nologin, ll_me_login;
	private TextView tv_me_phone;

	public MeFragment(MainActivity mActivity) {
		this.mActivity = mActivity;
	}

	/** For the system, which recreates the fragment; onAttach then gives it the activity. */
	public MeFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException if the host is not a MainActivity.
		mActivity = (MainActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_me, container, false);
		((TextView) view.findViewById(R.id.tv_head_title)).setText("我的");
		view.findViewById(R.id.iv_back).setVisibility(View.GONE);
		ll_me_nologin = (LinearLayout) view.findViewById(R.id.ll_me_nologin);
		ll_me_login = (LinearLayout) view.findViewById(R.id.ll_me_login);
		tv_me_phone = (TextView) view.findViewById(R.id.tv_me_phone);
		view.findViewById(R.id.tv_me_login).setOnClickListener(this);
		view.findViewById(R.id.rl_me_balance).setOnClickListener(this);
		view.findViewById(R.id.rl_me_red).setOnClickListener(this);
		view.findViewById(R.id.rl_me_info).setOnClickListener(this);
		view.findViewById(R.id.rl_me_share).setOnClickListener(this);
		// Registered here and unregistered in onDestroyView, so Login events come only while the
		// views below exist.
		EventBus.getDefault().register(this);
		// Must come after the lookups above, because refresh writes to ll_me_nologin, ll_me_login
		// and tv_me_phone.
		refresh();
		return view;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	/**
	 * EventBus finds this method by its name and calls it on the main thread. The Login payload is
	 * ignored, because the state is read again from preferences.
	 */
	public void onEventMainThread(Login login) {
		refresh();
	}

	private void refresh() {
		// A missing userid falls back to "", which counts as logged out, the same as an empty
		// stored value.
		if (!TextUtils.isEmpty((String) PrefsHelper.get("userid", ""))) {
			ll_me_nologin.setVisibility(View.GONE);
			ll_me_login.setVisibility(View.VISIBLE);
			tv_me_phone.setText((String) PrefsHelper.get("phonenumber", ""));
		} else {
			ll_me_nologin.setVisibility(View.VISIBLE);
			ll_me_login.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Class<?> target;
		switch (v.getId()) {
		case R.id.rl_me_balance:
			target = MeBalanceActivity.class;
			break;
		case R.id.rl_me_red:
			target = RedPacketActivity.class;
			break;
		case R.id.rl_me_info:
			target = MePsersonInfoActivity.class;
			break;
		case R.id.rl_me_share:
			target = MeShareActivity.class;
			break;
		// Besides the four rows, the only view given this listener is tv_me_login, so this branch
		// opens the login screen.
		default:
			target = LoginMainActivity.class;
			break;
		}
		mActivity.startActivity(new Intent(mActivity, target));
	}
}
