/*
 * Lets the user set an address by hand from a region, picked through AddCityForAddressActivity,
 * and a free-text detail. The region starts from Gl's stored config address with province and city
 * suffixes added, and is replaced when the picker returns result code 40. Confirming validates
 * both parts, stores a NutAddress with Gl.setConfigAddress and returns the joined text with result
 * code 20.
 */
package com.dradenix.airnut.activity.option;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseFragmentActivity;
import com.dradenix.airnut.data.NutAddress;
import com.dradenix.airnut.view.filterEmoji.FilterEmojiEditText;

public class AddressForManualActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private TextView titleText;
	private RelativeLayout confirmLayout;
	private LinearLayout provinceLayout;
	private TextView addressText;
	private ImageView clearButton;
	private FilterEmojiEditText detailEdit;
	private String province;
	private String city;

	private String savedProvince;
	private String savedCity;
	private String savedDistrict;
	private String savedStreet;
	private String savedStreetNumber;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.address_set_manual_activity);
		titleText = (TextView) findViewById(R.id.tv_titlebar_title);
		provinceLayout = (LinearLayout) findViewById(R.id.ll_address_click);
		addressText = (TextView) findViewById(R.id.tv_adds_manual_address);
		clearButton = (ImageView) findViewById(R.id.iv_adds_delete);
		detailEdit = (FilterEmojiEditText) findViewById(R.id.et_adds_detail);
		detailEdit.addEmojiFilter();
		NutAddress nut = Gl.getConfigAddress();
		if (nut != null) {
			province = nut.province;
			city = nut.city;
			// A city equal to its province leaves the province blank, so the name is shown once.
			if (province.equals(city)) {
				province = "";
			}
			// The indices point at the last char, e.g. a 3-char province gives substring(2, 3);
			// they are taken before any suffix is added.
			int provinceLIndex = province.length() - 1;
			int provinceLSubIndex = province.length();
			int cityLIndex = city.length() - 1;
			int cityLSubIndex = city.length();
			// For the literal value compared here no suffix is added at all.
			if (!province.equals("国际城市")) {
				// isEmpty is tested first so substring(-1, 0) is never reached for a blank
				// province; otherwise 省 is appended unless the name already ends in 市 or 省.
				if (!TextUtils.isEmpty(province)
						&& (!province.substring(provinceLIndex,
								provinceLSubIndex).equals("市") && !province
								.substring(provinceLIndex, provinceLSubIndex)
								.equals("省"))) {
					province = province + "省";
				}
				// The same guard applies to city, which gets 市 unless it already ends with it.
				if (!TextUtils.isEmpty(city)
						&& !city.substring(cityLIndex, cityLSubIndex).equals(
								"市")) {
					city = city + "市";
				}
			}
			addressText.setText(province + city);
		}

		confirmLayout = (RelativeLayout) findViewById(R.id.rl_adds_finished);
		provinceLayout.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		confirmLayout.setOnClickListener(this);

	}

	// counts non-single-byte characters as two
	public static boolean isTooLong(String str) {
		if (str == null || str.equals(""))
			return false;
		// A char weighs 1 only when casting it to byte and back leaves it unchanged, which holds
		// for U+0000–U+007F and, by sign extension, U+FF80–U+FFFF; all others, Chinese characters
		// included, weigh 2.
		char[] c = str.toCharArray();
		int length = 0;
		for (int i = c.length - 1; i >= 0; i--) {
			if ((char) (byte) c[i] != c[i]) {
				length = length + 2;
			} else {
				length = length + 1;
			}

			// Returns as soon as the weight passes 40: 21 Chinese characters weigh 42 and fail, 20
			// weigh exactly 40 and pass.
			if (length > 40) {
				return true;
			}
		}
		return false;
	}

	public static boolean isTooShort(String str) {
		if (str == null || str.equals(""))
			return false;
		char[] c = str.toCharArray();
		int length = 0;
		for (int i = c.length - 1; i >= 0; i--) {
			if ((char) (byte) c[i] != c[i]) {
				length = length + 2;
			} else {
				length = length + 1;
			}
		}
		// Uses the same weighting over the whole string: 4 Chinese characters (8) or 9 ASCII chars
		// are too short, 5 Chinese characters (10) are not; null or empty returns false.
		if (length < 10) {
			return true;
		}
		return false;

	}

	@Override
	protected void onResume() {
		super.onResume();
		titleText.setText("\u9009\u62e9\u5730\u5740");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_address_click:
			Intent serHisIntent = new Intent(AddressForManualActivity.this,
					AddCityForAddressActivity.class);

			// onActivityResult ignores this request code and reacts to result code 40 only.
			startActivityForResult(serHisIntent, 1);
			break;
		case R.id.iv_adds_delete:
			detailEdit.setText("");
			break;
		case R.id.rl_adds_finished:
			// A region equal to string_inter_city, or an empty detail, blocks saving; the toast
			// names the missing part, and the length checks run only on a non-empty detail.
			if (addressText.getText().toString()
					.equals(getResources().getString(R.string.string_inter_city))
					|| detailEdit.getText().toString().equals("")) {
				if (addressText.getText()
						.toString()
						.equals(getResources()
								.getString(R.string.string_inter_city))) {
					showToastRes(R.string.address_info_enter);
				} else {
					showToastRes(R.string.address_info_enter_district);
				}

				break;
			} else {
				if (isTooLong(detailEdit.getText().toString())) {
					showToastRes(R.string.show_inforation_toolong);
					break;
				} else if (isTooShort(detailEdit.getText().toString())) {
					showToastRes(R.string.show_inforation_tooshort);
					break;
				}
				savedProvince = province;
				savedCity = city;
				savedDistrict = detailEdit.getText().toString();
				savedStreet = "";
				savedStreetNumber = "";

				NutAddress result = new NutAddress();
				result.province = province;
				result.city = city;
				result.district = detailEdit.getText().toString();
				result.street = "";
				result.streetNumber = "";
				// The stored address has the detail as district and empty street fields, matching
				// the joined string returned below under SettingChangeAddress.
				Gl.setConfigAddress(result);

				Intent intent = new Intent();
				intent.putExtra(
						"SettingChangeAddress",
						savedProvince + savedCity + savedDistrict + savedStreet
								+ savedStreetNumber);
				setResult(20, intent);
				finish();
				break;
			}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 40) {
			city = data.getExtras().getString("cityName");
			String cityValue = data.getExtras().getString("cityProvince");
			// The picked province is kept for the compared literal, or when it is non-empty and
			// differs from the city; otherwise it is blanked, so equal values show just the city.
			// Unlike initData, no suffixes are added here.
			if ("国际城市".equals(cityValue)) {
				province = cityValue;
			} else if (!TextUtils.isEmpty(cityValue) && !city.equals(cityValue)) {
				province = cityValue;
			} else {
				province = "";
			}
			addressText.setText(province + city);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initPresenter() {
		
	}

	@Override
	protected void initAfterPermission() {
		
	}
}
