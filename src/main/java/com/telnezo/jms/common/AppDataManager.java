package com.telnezo.jms.common;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnezo.jms.JmsApplication;
import com.telnezo.jms.model.Address;
import com.telnezo.jms.model.AddressList;
import com.telnezo.jms.model.CustomerAccount;
import com.telnezo.jms.model.CustomerInfo;
import com.telnezo.jms.model.Home;
import com.telnezo.jms.model.HomeInfo;
import com.telnezo.jms.model.Product;
import com.telnezo.jms.model.Red;
import com.telnezo.jms.model.Result;
import com.telnezo.jms.model.ShoppingCart;
import com.telnezo.jms.model.UserInfo;

import org.kymjs.kjframe.http.HttpCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Loads the user's and the current shop's data into UserInfo / HomeInfo / ShoppingCart and
 * announces it on EventBus; keeps the current shop id (prefs "shopid"); runs the home page's
 * location fix.
 */
public class AppDataManager {

	private static LocationCallback locationCallback;
	private static LocationClient locationClient;

	/**
	 * Remembers the current shop for the next start (loadShopInfo).
	 */
	public static void setShopId(String shopid) {
		PrefsHelper.put("shopid", shopid);
	}

	/**
	 * The user's addresses (UserInfo addresses and default address, type 1; posts AddressList)
	 * and personal data (loadCustomerInfo).
	 */
	public static void loadUserInfo() {
		ApiClient.getInstance().getAddressList(new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				Result<AddressList> result = new Gson().fromJson(t, new TypeToken<Result<AddressList>>() {
				}.getType());
				AddressList addressList = result.getResult();
				if (addressList == null) {
					return;
				}
				if (addressList.getLocation() == null) {
					addressList.setLocation(new ArrayList<Address>());
				}
				UserInfo.getInstance().setAddresses(addressList.getLocation());
				loadLocalData();
				EventBus.getDefault().post(addressList);
			}
		});
		loadCustomerInfo();
	}

	/**
	 * Login state from the stored userid.
	 */
	public static void refreshUserState() {
		UserInfo.getInstance().setIslogin(!TextUtils.isEmpty((String) PrefsHelper.get("userid", "")));
	}

	/**
	 * Makes the remembered shop (setShopId) the current one when none is set, and loads the
	 * user's cart and red packets.
	 */
	public static void loadShopInfo() {
		String shopid = (String) PrefsHelper.get("shopid", "");
		if (HomeInfo.getInstance().getShopid() == null && !TextUtils.isEmpty(shopid)) {
			HomeInfo.getInstance().setShopid(shopid);
		}
		loadCartData();
		loadRedData();
	}

	/**
	 * The current shop's rules into HomeInfo: name, red packet types, barcodes, promotions,
	 * delivery fee and start money.
	 */
	public static void loadHomeInfo() {
		final String shopid = HomeInfo.getInstance().getShopid();
		if (shopid == null) {
			return;
		}
		ApiClient.getInstance().getShopHome(shopid, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				Result<Home> result = new Gson().fromJson(t, new TypeToken<Result<Home>>() {
				}.getType());
				Home home = result.getResult();
				if (home == null || home.getShop() == null || !shopid.equals(HomeInfo.getInstance().getShopid())) {
					return;
				}
				HomeInfo info = HomeInfo.getInstance();
				if (home.getRedtype() != null) {
					info.setRedtype(Arrays.asList(home.getRedtype().split(",")));
				}
				info.setBarcodes(home.getBarcodes());
				info.setShopname(home.getShop().getShopname());
				info.setRedactivities(home.getRedactivities());
				info.setFee(home.getShop().getRunrules());
				info.setStartmoney(home.getShop().getStartmoney());
			}
		}, false);
	}

	/**
	 * What every user needs at start: the login state.
	 */
	public static void loadCommonData() {
		refreshUserState();
	}

	/**
	 * The user's personal data into UserInfo; posts CustomerInfo.
	 */
	public static void loadCustomerInfo() {
		ApiClient.getInstance().getCustomerInfo(new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				Result<CustomerInfo> result = new Gson().fromJson(t, new TypeToken<Result<CustomerInfo>>() {
				}.getType());
				if (result.getResult() != null) {
					UserInfo.getInstance().setCustomerInfo(result.getResult());
					EventBus.getDefault().post(result.getResult());
				}
			}
		});
	}

	/**
	 * The user's balance into UserInfo; posts CustomerAccount.
	 */
	public static void loadAccount() {
		ApiClient.getInstance().getAccount(new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				Result<CustomerAccount> result = new Gson().fromJson(t, new TypeToken<Result<CustomerAccount>>() {
				}.getType());
				if (result.getResult() != null) {
					UserInfo.getInstance().setAccount(result.getResult());
					EventBus.getDefault().post(result.getResult());
				}
			}
		});
	}

	/**
	 * The cart the server keeps for the user replaces the local one (same list object); posts a
	 * sticky Product so the badge and totals follow, also on screens that register after it.
	 */
	public static void loadCartData() {
		ApiClient.getInstance().getCart(new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				Result<ShoppingCart> result = new Gson().fromJson(t, new TypeToken<Result<ShoppingCart>>() {
				}.getType());
				if (result.getResult() == null) {
					return;
				}
				ShoppingCart cart = ShoppingCart.getInstance();
				cart.getShoppinglist().clear();
				cart.getShoppinglist().addAll(result.getResult().getShoppinglist());
				EventBus.getDefault().postSticky(new Product());
			}
		});
	}

	/**
	 * The user's red packets usable in the current shop into UserInfo; posts the List&lt;Red&gt;.
	 */
	public static void loadRedData() {
		if (HomeInfo.getInstance().getShopid() == null) {
			return;
		}
		ApiClient.getInstance().getReds(HomeInfo.getInstance().getShopid(), new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				Result<List<Red>> result = new Gson().fromJson(t, new TypeToken<Result<List<Red>>>() {
				}.getType());
				List<Red> reds = result.getResult() == null ? new ArrayList<Red>() : result.getResult();
				UserInfo.getInstance().setReds(reds);
				EventBus.getDefault().post(reds);
			}
		});
	}

	/**
	 * The default address (type 1) from the addresses already held in UserInfo.
	 */
	public static void loadLocalData() {
		for (Address address : UserInfo.getInstance().getAddresses()) {
			if (address.getType() == 1) {
				UserInfo.getInstance().setDefaultAddress(address);
			}
		}
	}

	/**
	 * Forgets the current shop (HomeInfo and the remembered id).
	 */
	public static void clearShopCache() {
		HomeInfo.getInstance().clear();
		PrefsHelper.put("shopid", null);
	}

	/**
	 * Forgets the kept shop categories.
	 */
	public static void clearCategoryCache() {
		ClassifyPopup.reset();
	}

	/**
	 * Forgets the default and the located address.
	 */
	public static void clearAddressCache() {
		UserInfo.getInstance().setDefaultAddress(null);
		UserInfo.getInstance().setLocationAddress(null);
	}

	/**
	 * Where startLocation reports its fix.
	 */
	public static void setLocationCallback(LocationCallback callback) {
		locationCallback = callback;
	}

	/**
	 * A new location client; a fix still under way is dropped.
	 */
	public static void prepareLocation() {
		if (locationClient != null) {
			locationClient.stop();
		}
		locationClient = new LocationClient(JmsApplication.getContext());
	}

	/**
	 * Hands the client's one fix to the registered LocationCallback.
	 */
	public static void configureLocation() {
		final LocationClient client = locationClient;
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				client.stop();
				client.unRegisterLocationListener(this);
				LocationHelper.report(location, locationCallback);
			}
		});
	}

	public static void startLocation() {
		locationClient.start();
	}
}
