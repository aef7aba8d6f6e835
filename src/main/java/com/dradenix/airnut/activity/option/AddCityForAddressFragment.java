/*
 * Shows a grid of cities filtered by what the user types. With an empty search box it lists hot
 * cities from CitySqlite in three columns, headed by a current-location entry when
 * showCurrentLocation is set; with text it lists matching cities one per row with their province.
 * afterTextChanged feeds updateCityList, which replaces the shared cities list and switches the
 * adapter's mode. The CitySqlite opened in onActivityCreated is closed in onDestroy.
 */
package com.dradenix.airnut.activity.option;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.citymanager.entity.CityInfo;
import com.dradenix.airnut.citymanager.entity.ICityInfo;
import com.dradenix.airnut.data.skin.SkinInfo;
import com.dradenix.airnut.util.database.CitySqlite;

import java.util.List;

/**
 * The suppression covers the argument constructor; when the system recreates the fragment it uses
 * the no-arg one, which keeps showCurrentLocation true and changeAddressMode false.
 */
@SuppressLint("ValidFragment")
public class AddCityForAddressFragment extends Fragment implements
		View.OnClickListener, TextWatcher {
	private Activity activity;
	EditText searchEdit;
	List<ICityInfo> cities;
	private GridView cityGrid;
	private CityListAdapter cityAdapter;
	private CitySqlite citySqlite;
	private TextView titleView;
	private LinearLayout emptyLayout;
	private boolean showCurrentLocation = true;
	private boolean changeAddressMode = false;
	private InputMethodManager inputMethodManager;

	public AddCityForAddressFragment() {

	}

	public AddCityForAddressFragment(boolean isChangeAddress) {
		super();
		changeAddressMode = isChangeAddress;
		// The current-location row follows change-address mode, so isChangeAddress false gives a
		// plain hot-city list.
		showCurrentLocation = changeAddressMode;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.add_city_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The helper must exist before initViews, which loads the hot cities from it.
		citySqlite = new CitySqlite(getActivity());
		initViews();
		bindListeners();
	}

	private void initViews() {
		// Views are looked up on the activity, which works because onActivityCreated runs after
		// the fragment's layout is attached.
		titleView = (TextView) getActivity().findViewById(
				R.id.tv_add_city_title);
		cityGrid = (GridView) getActivity().findViewById(R.id.gv_search_city);
		searchEdit = (EditText) getActivity().findViewById(R.id.et_city_name);
		emptyLayout = (LinearLayout) getActivity().findViewById(R.id.ll_empty);
		((TextView) getActivity().findViewById(R.id.tv_empty))
				.setVisibility(TextView.GONE);
		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		searchEdit.addTextChangedListener(this);
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		cityAdapter = new CityListAdapter(getActivity());
		// setCities runs before setAdapter, since getCount reads cities.size() and would fail on a
		// null list.
		cityAdapter.setCities(this.loadAllCities());
		cityGrid.setAdapter(cityAdapter);
		View emptyView = getActivity().findViewById(android.R.id.empty);
		cityGrid.setEmptyView(emptyView);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;

	}

	private void bindListeners() {
		cityGrid.setOnItemClickListener(new AddCityItemClickListener(this));
		titleView.setOnClickListener(new AddCitySearchClickListener(this));
	}

	class CityListAdapter extends BaseAdapter {
		private List<ICityInfo> cities;
		/**
		 * 3 selects the centred default rows, 1 the search rows with province; any other value
		 * leaves the row's text unset.
		 */
		private int mode = 3;
		private final LayoutInflater inflater;

		public void setCities(List<ICityInfo> cities) {
			this.cities = cities;
		}

		public void setMode(int mode) {
			this.mode = mode;
		}

		@Override
		public int getCount() {
			return cities.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public CityListAdapter(Context context) {
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call; convertView is not reused.
			LinearLayout cityllt = (LinearLayout) inflater.inflate(
					R.layout.city_item_layout, parent, false);
			TextView cityText = (TextView) cityllt
					.findViewById(R.id.tv_city_item_text);
			TextView cityPro = (TextView) cityllt
					.findViewById(R.id.tv_city_province);
			ICityInfo ic = cities.get(position);
			String cityName = ic.getCityName();
			String value = ic.getProvinceName();
			switch (mode) {
			case 1:
				// search results
				cityText.setText(cityName);
				cityPro.setVisibility(View.VISIBLE);
				cityPro.setText(" - " + value);
				break;
			case 3:
				// default city list
				cityllt.setGravity(Gravity.CENTER);
				cityText.setText(cityName);
				// Row 0 carries the icons only when loadAllCities prepended the current-location
				// entry, and only on screens other than 240x320.
				if (position == 0 && showCurrentLocation) {
					if (SkinInfo.getScreeType() != SkinInfo.ScreenResolution.SR_240_320) {
						cityText.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.ic_pos, 0, R.drawable.ic_search, 0);
					}
				}
				break;
			default:
				break;
			}

			return cityllt;
		}

	}

	public void updateCityList(String keyword, int mode) {
		// cities is the same list the adapter holds, so clearing it empties the adapter's data
		// until setCities below swaps in a new list; an empty list is left as is.
		if (!cities.isEmpty()) {
			cities.clear();
			cities = null;
		}
		// The mode value doubles as the column count: 3 columns for hot cities, 1 for search rows.
		cityGrid.setNumColumns(mode);
		if (TextUtils.isEmpty(keyword)) {
			cityAdapter.setMode(3);
			emptyLayout.setVisibility(View.VISIBLE);
			cityAdapter.setCities(this.loadAllCities());
			cityAdapter.notifyDataSetChanged();
		} else {
			cityAdapter.setMode(1);
			emptyLayout.setVisibility(View.GONE);
			cityAdapter.setCities(searchCities(keyword));
			cityAdapter.notifyDataSetChanged();
		}
	}

	public List<ICityInfo> searchCities(String keyword) {
		// The result is also kept in cities, so the next updateCityList clears this list.
		cities = citySqlite.searchCities(keyword);
		return cities;
	}

	public List<ICityInfo> loadAllCities() {
		cities = citySqlite.getHotCities();
		// The entry gets id -99 and the btn_city_current text and goes to index 0, which getView
		// checks; add(0, city) needs getHotCities to return a modifiable list.
		CityInfo city = new CityInfo();
		if (showCurrentLocation) {
			city.mCityId = -99;
			city.mCityName = getString(R.string.btn_city_current);
			cities.add(0, city);
		}
		return cities;
	}

	@Override
	public void onClick(View v) {
	}

	public void finishActivity() {
		activity.finish();
	}

	@Override
	public void onDestroy() {
		// The helper is closed before super.onDestroy and not reopened, so no lookups may follow.
		citySqlite.close();
		super.onDestroy();
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Input containing a quote or percent sign is replaced as a whole by "?", e.g. "ab%"
		// searches for "?".
		String input = editable.toString().toLowerCase();
		if (input.contains("'") || input.contains("%")) {
			input = "?";
		}
		if (TextUtils.isEmpty(input)) {
			updateCityList(input, 3);
		} else {
			// Text longer than 20 chars is ignored, so the previous list stays on screen.
			if (input.length() <= 20) {
				updateCityList(input, 1);
			}

		}
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {

	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
