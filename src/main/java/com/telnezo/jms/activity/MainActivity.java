/*
 * Hosts the app's four main tabs in a ViewPager that a tab indicator drives. processLogic builds
 * the tabs in a fixed order, reuses any that the fragment manager restored, attaches the pager
 * adapter and registers for sticky EventBus events. Product events recompute the shopping tab's
 * badge from the shopping cart, and onNewIntent switches tabs according to a "flag" extra.
 * Pressing back twice within two seconds kills the process.
 */
package com.telnezo.jms.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telnezo.jms.BaseActivity;
import com.telnezo.jms.R;
import com.telnezo.jms.fragment.MeFragment;
import com.telnezo.jms.fragment.NewPageFragment;
import com.telnezo.jms.fragment.OrderFragment;
import com.telnezo.jms.fragment.ShopingFragment;
import com.telnezo.jms.model.Product;
import com.telnezo.jms.model.ShoppingCart;
import com.telnezo.jms.model.Shoppinglist;
import com.util.toast.ToastUtil;
import com.viewpagerindicator.HomeTabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {

	private HomeTabPageIndicator indicator;
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private long mClickTime;
	private SharedPreferences preferences;
	private static final String shoppingtiptag = "shopping";
	private static final String metiptag = "me";
	ArrayList<Fragment> fragmentList;
	public static MainActivity mainActivity;

	private OrderFragment orderFragment;

	private ShopingFragment shopingFragment;

	public NewPageFragment pageFragment;

	private MeFragment meFragment;

	@Override
	protected void findViewById() {
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		// A limit of 4 keeps all four tabs alive while another is shown, since at most three
		// others exist.
		mViewPager.setOffscreenPageLimit(4);

		indicator = (HomeTabPageIndicator) findViewById(R.id.id_indicator);

	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	public OrderFragment getOrderFragement() {
		return orderFragment;
	}

	@Override
	protected void processLogic() {
		// 初始化主页四个fragment页面，并添加到FragmentPagerAdapter
		fragmentList = new ArrayList<Fragment>();
		// The list order fixes the tab indexes: 0 NewPageFragment, 1 ShopingFragment, 2
		// OrderFragment, 3 MeFragment. onNewIntent relies on indexes 1 and 2.
		pageFragment = tab(NewPageFragment.class, new NewPageFragment(this));
		fragmentList.add(pageFragment);
		shopingFragment = tab(ShopingFragment.class, new ShopingFragment(this));
		fragmentList.add(shopingFragment);
		orderFragment = tab(OrderFragment.class, new OrderFragment(this));
		fragmentList.add(orderFragment);
		meFragment = tab(MeFragment.class, new MeFragment(this));
		fragmentList.add(meFragment);

		mAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// 设置Indicator
		indicator.setViewPager(mViewPager);
		// Sticky registration delivers the last sticky Product at once, so the badge is set even
		// when that event was posted before this screen existed.
		EventBus.getDefault().registerSticky(this);
	}

	/**
	 * The tab of this type that the system restored with the screen, which is the one the pager
	 * shows; else the new one.
	 */
	private <T extends Fragment> T tab(Class<T> type, T created) {
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			// isInstance also matches subclasses. The first match wins, and the fresh instance
			// passed in is then dropped.
			if (type.isInstance(fragment)) {
				return type.cast(fragment);
			}
		}
		return created;
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_main);
		// A static reference to the latest instance, set when the layout is inflated.
		mainActivity = this;
		preferences = getSharedPreferences("phone", Context.MODE_PRIVATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		String flag = intent.getStringExtra("flag");
		// Flag "0" opens the shopping tab, and flag "1" opens the order tab at its first inner
		// page. Any other value, or no flag, leaves the current tab unchanged.
		if ("0".equals(flag)) {
			mViewPager.setCurrentItem(1, false);
		} else if ("1".equals(flag)) {
			mViewPager.setCurrentItem(2, false);
			orderFragment.getViewpager().setCurrentItem(0, false);
		}
		super.onNewIntent(intent);
	}

	/**
	 * 两秒内再次按返回键则退出应用
	 */
	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// The first press finds mClickTime at 0 and only arms it. For example, presses at 10000
		// and 11500 ms differ by 1500, which is below 2000, so the process is killed; a press at
		// 12500 instead re-arms.
		if ((currentTime - mClickTime) < 2000) {
			MobclickAgent.onKillProcess(this);
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			mClickTime = currentTime;
			ToastUtil.show("再次点击退出示例商城");
		}
	}

	/**
	 * The badge counts product entries across all shopping lists by adding up the size of each
	 * list's product list, and it ignores the posted Product itself. A total of zero hides the
	 * badge.
	 */
	public void onEventMainThread(Product product) {
		TextView tv = indicator.getTipView(shoppingtiptag);
		if (tv != null) {
			int count = 0;
			for (Shoppinglist shoppinglist : ShoppingCart.getInstance().getShoppinglist()) {
				count = count + shoppinglist.getProducts().size();
			}
			if (count == 0) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setVisibility(View.VISIBLE);
				tv.setText(count + "");
			}
		}
	}


}
