/*
 * Collects a delivery address, saves it through the API and publishes the result. processLogic
 * pre-fills the form from the cart's address when islocation is set. setPlace records coordinates
 * and place names, either from that address or from the picker, and hasPlace gates saving. save
 * validates the form, builds the JSON body and keeps any edited id and type. It takes a snapshot
 * of the address list, and on success finds the saved entry before updating UserInfo and posting
 * events.
 */
package com.telnezo.jms.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnezo.jms.BaseSwipeActivity;
import com.telnezo.jms.R;
import com.telnezo.jms.common.ApiClient;
import com.telnezo.jms.common.DialogHelper;
import com.telnezo.jms.common.PrefsHelper;
import com.telnezo.jms.model.Address;
import com.telnezo.jms.model.AddressChange;
import com.telnezo.jms.model.AddressList;
import com.telnezo.jms.model.Result;
import com.telnezo.jms.model.UserInfo;
import com.util.toast.ToastUtil;

import de.greenrobot.event.EventBus;

import org.kymjs.kjframe.http.HttpCallBack;

import java.util.List;

/**
 * Adds an address, or with extra islocation completes the cart's address (UserInfo's shopping-cart
 * address): name, phone, the place picked in HomeAndMeAddressActivity (result 2000) and the house
 * number, saved through ApiClient.saveAddress. The saved list goes to UserInfo and is posted as
 * AddressList; a completed cart address becomes the located address and is posted as Address, and
 * editing the address the cart holds posts AddressChange. Extra titlename is the title.
 */
public class MeAddAddressActivityNew extends BaseSwipeActivity {

	/**
	 * Request code for the place picker. onActivityResult also requires result code 2000 from it.
	 */
	private static final int PICK_PLACE = 100;

	private EditText et_name, et_phone, et_house;
	private TextView tv_place;
	private boolean islocation;
	/** The address being completed or edited; null for a new one. */
	private Address address;
	/**
	 * The coordinates and the place, city, province and district fields only mean something once
	 * hasPlace is true.
	 */
	private double latitude, longitude;
	private boolean hasPlace;
	private String place, city, province, district;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_add_address);
	}

	@Override
	protected void findViewById() {
		findHeadrId();
		String title = getIntent().getStringExtra("titlename");
		tv_head_title.setText(TextUtils.isEmpty(title) ? "新增地址" : title);
		et_name = (EditText) findViewById(R.id.et_address_name);
		et_phone = (EditText) findViewById(R.id.et_address_phone);
		tv_place = (TextView) findViewById(R.id.tv_address_place);
		et_house = (EditText) findViewById(R.id.et_address_house);
	}

	@Override
	protected void setListener() {
		tv_place.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MeAddAddressActivityNew.this, HomeAndMeAddressActivity.class), PICK_PLACE);
			}
		});
		findViewById(R.id.tv_address_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	@Override
	protected void processLogic() {
		islocation = getIntent().getBooleanExtra("islocation", false);
		if (islocation) {
			address = UserInfo.getInstance().getShoppingcartAddress();
		}
		// The stored phone number is the default; an address with its own mobile overrides it
		// below.
		et_phone.setText((String) PrefsHelper.get("phonenumber", ""));
		// Without islocation, or without a cart address, the form starts empty apart from the
		// phone.
		if (address == null) {
			return;
		}
		if (!TextUtils.isEmpty(address.getName())) {
			et_name.setText(address.getName());
		}
		if (!TextUtils.isEmpty(address.getMobile())) {
			et_phone.setText(address.getMobile());
		}
		if (address.getGps() != null && !TextUtils.isEmpty(address.getAddr())) {
			// A located address starts with city and district, which the cart shows separately.
			place = address.getAddr();
			// split treats dist as a regular expression and keeps only the text between its first
			// and any second occurrence. Example: "City A District B Road 5" with dist "District
			// B" gives " Road 5". If dist does not occur, there is one part and place stays whole.
			if (!TextUtils.isEmpty(address.getDist()) && place.split(address.getDist()).length > 1) {
				place = place.split(address.getDist())[1];
			}
			setPlace(address.getGps().getLatitude(), address.getGps().getLongitude(), place,
					address.getCity(), address.getProvince(), address.getDist());
		}
	}

	private void setPlace(double latitude, double longitude, String place, String city, String province, String district) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.place = place;
		this.city = city;
		this.province = province;
		this.district = district;
		// Only setPlace sets hasPlace, so save accepts only a place taken from the stored address
		// or from the picker.
		hasPlace = true;
		tv_place.setText(place);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or any other result code leaves the previous place unchanged.
		if (requestCode == PICK_PLACE && resultCode == 2000 && data != null) {
			// Missing coordinates read as 0.
			setPlace(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0), data.getStringExtra("addressname"),
					data.getStringExtra("city"), data.getStringExtra("province"), data.getStringExtra("district"));
		}
	}

	final void save() {
		final String name = et_name.getText().toString().trim();
		String mobile = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.show("请填写收货人姓名");
			return;
		}
		// Accepts exactly 11 digits starting with 1, for example 12345678901. Inner spaces or a
		// country prefix fail.
		if (!mobile.matches("1\\d{10}")) {
			ToastUtil.show("请填写正确的手机号码");
			return;
		}
		if (!hasPlace) {
			ToastUtil.show("请选择所在位置");
			return;
		}
		final Address saved = new Address();
		// An edit sends the existing id and type, while a new address sends none. The success
		// handler relies on this to tell the two cases apart.
		if (address != null) {
			saved.setAddressid(address.getAddressid());
			saved.setType(address.getType());
		}
		saved.setName(name);
		saved.setMobile(mobile);
		// The house number is appended straight after the place, with no separator.
		saved.setAddr(place + et_house.getText().toString().trim());
		saved.setCity(city);
		saved.setProvince(province);
		saved.setDist(district);
		// Gps is an inner class, so it is created through the Address instance.
		Address.Gps gps = saved.new Gps();
		gps.setLatitude(latitude);
		gps.setLongitude(longitude);
		saved.setGps(gps);
		// Taken before the request so that a new entry can be recognised as the id missing from
		// it.
		final List<Address> before = UserInfo.getInstance().getAddresses();
		ApiClient.getInstance().saveAddress(new Gson().toJson(saved), new HttpCallBack() {
			@Override
			public void onPreStart() {
				DialogHelper.showLoading(MeAddAddressActivityNew.this, "");
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				ToastUtil.show(strMsg);
			}

			@Override
			public void onFinish() {
				DialogHelper.dismissLoading();
			}

			@Override
			public void onSuccess(String t) {
				Result<AddressList> result = new Gson().fromJson(t, new TypeToken<Result<AddressList>>() {
				}.getType());
				AddressList list = result.getResult();
				// The saved entry: the one with the edited id, or the id the list did not hold before.
				Address done = null;
				for (Address element : list.getLocation()) {
					// For an edit this matches the same id; for a new address it takes an element
					// whose id was not in the snapshot. If several qualify, the last one wins.
					if (saved.getAddressid() != null ? saved.getAddressid().equals(element.getAddressid()) : !containsId(before, element.getAddressid())) {
						done = element;
					}
				}
				UserInfo.getInstance().setAddresses(list.getLocation());
				// Only a completed cart address becomes the located address and is posted; a plain
				// add just updates the list.
				if (done != null && islocation) {
					UserInfo.getInstance().setLocationAddress(done);
					Address cart = UserInfo.getInstance().getShoppingcartAddress();
					// AddressChange is posted only when the cart already holds this same id, which
					// means the cart's own address was edited.
					if (cart != null && cart.getAddressid() != null && cart.getAddressid().equals(done.getAddressid())) {
						EventBus.getDefault().post(new AddressChange(done.getAddressid()));
					}
					EventBus.getDefault().post(done);
				}
				// Posted on every success, after UserInfo already holds the new list.
				EventBus.getDefault().post(list);
				ToastUtil.show(result.getMsg());
				finish();
			}
		});
	}

	/**
	 * A null list, or entries with null ids, count as not containing the id.
	 */
	private static boolean containsId(List<Address> addresses, String addressid) {
		if (addresses != null) {
			for (Address element : addresses) {
				if (element.getAddressid() != null && element.getAddressid().equals(addressid)) {
					return true;
				}
			}
		}
		return false;
	}
}
