/*
 * Shows city search results as rows. The title is built from the result's name, province and
 * country fields, and the subtitle from the local-language fields, optionally followed by the
 * first city label drawn as a coloured badge image. The ids of the user's cities are copied once
 * in the constructor; they colour matching rows and steer CityListClickListener, which sends
 * messages to handler. Every entry in results must be a CitySearchResultData, because getView and
 * the click listener cast to it.
 */
package com.dradenix.airnut.activity.city;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.citymanager.entity.CityInfo;
import com.dradenix.airnut.citymanager.entity.ICityInfo;
import com.dradenix.airnut.data.CitySearchResultData;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.airnut.view.CircleBoundTextView;
import com.dradenix.airnut.view.VerticalImageSpan;

import java.util.ArrayList;
import java.util.List;

public class CityListResultAdapter extends BaseAdapter {
	/**
	 * Read directly by CityListClickListener to send its messages.
	 */
	Handler handler;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Read directly, and getCount and getView follow its current contents on each call.
	 */
	public List<ICityInfo> results;
	private List<CityInfo> cityInfos = new ArrayList<CityInfo>();
	private List<Integer> cityIds = new ArrayList<Integer>();
	/**
	 * Holds the constructor's selectOnly argument; when it is false, tapping an already added city
	 * sends 112 instead of selecting it.
	 */
	boolean selectable;

	/**
	 * Sends what 1002 with a Bundle of city_id and city_name, the same layout
	 * CityGridClickListener sends.
	 */
	void sendCitySelected(CitySearchResultData result) {
		final int cityId = result.id;
		final String cityName = result.name;
		Bundle bundle = new Bundle();
		bundle.putInt("city_id", cityId);
		bundle.putString("city_name", cityName);
		Message msg = new Message();
		msg.what = 1002;
		msg.obj = bundle;
		handler.sendMessage(msg);
	}

	public CityListResultAdapter(Context context, List<ICityInfo> results, List<CityInfo> listInfo, Handler handler,
			boolean selectOnly) {
		this.context = context;
		selectable = selectOnly;
		this.inflater = LayoutInflater.from(context);
		this.results = results;
		this.handler = handler;
		// The list is copied, so later changes to listInfo do not change which cities count as
		// selected.
		this.cityInfos.addAll(listInfo);
		loadCityIds();
	}

	boolean isCitySelected(int cityId) {
		MojiLog.debug("MJCityId", "cityId = " + cityId);
		return cityIds.contains(cityId);
	}

	private void loadCityIds() {
		for (int i = 0; i < cityInfos.size(); i++) {
			cityIds.add(cityInfos.get(i).mCityId);
		}
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end instead of throwing, and CityListClickListener checks for
		// that.
		return position < results.size() ? results.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

	@Override
    public boolean isEnabled(int position)
    {
        // Every row reports disabled, so the list's item click never fires and taps reach only the
        // row's own listener.
        return false;
    }

	class ResultViewHolder {
		TextView titleText;
		TextView subtitleText;
		/**
		 * Not filled when the holder is created; it is rebuilt on each bind that shows a label.
		 */
		CircleBoundTextView labelView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ResultViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ResultViewHolder();
			convertView = inflater.inflate(R.layout.adapter_result, parent, false);
			mViewHolder.titleText = (TextView) convertView.findViewById(R.id.result_title_txt);
			mViewHolder.subtitleText = (TextView) convertView.findViewById(R.id.result_title_txt1);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ResultViewHolder) convertView.getTag();
		}
		// With an empty list getCount is 0; if getView is still called, the view is returned
		// unbound.
		if (results.size() > 0) {
			CitySearchResultData result = (CitySearchResultData) results.get(position);
			List<CitySearchResultData.CityLable> city_lable = result.city_lable;
			String locatName = "";
			final int cityId = result.id;
			String name = result.name;
			String pname = result.pname;
			String counname = result.counname;
			name = TextUtils.isEmpty(name) ? "" : name;
			// Joins the non-empty parts with ", ". Name "A" with an empty pname and counname "C"
			// gives "A, C". An empty name with pname "P" and counname "C" gives "P, C".
			name = !TextUtils.isEmpty(name) ? (TextUtils.isEmpty(pname) ? name : (name + ", " + pname)) : pname;
			name = !TextUtils.isEmpty(name) ? (TextUtils.isEmpty(counname) ? name : (name + ", " + counname)) :
					counname;
			if (!TextUtils.isEmpty(name)) {
				mViewHolder.titleText.setVisibility(View.VISIBLE);
				mViewHolder.titleText.setText(name);
			} else {
				mViewHolder.titleText.setVisibility(View.GONE);
				mViewHolder.titleText.setText("");
			}
			name = result.localName;
			pname = result.localPname;
			counname = result.localCounname;
			name = TextUtils.isEmpty(name) ? "" : name;
			name = !TextUtils.isEmpty(name) ? (TextUtils.isEmpty(pname) ? name : (name + ", " + pname)) : pname;
			name = !TextUtils.isEmpty(name) ? (TextUtils.isEmpty(counname) ? name : (name + ", " + counname)) :
					counname;
			// The subtitle is hidden only when both the local name and the label list are empty.
			if (TextUtils.isEmpty(name) && (city_lable == null || city_lable.size() <= 0)) {
				mViewHolder.subtitleText.setVisibility(View.GONE);
			} else {
				// name is null here when all the local fields were null, so it is turned into an
				// empty string.
				locatName = name != null ? name : "";
				if (city_lable != null && city_lable.size() > 0) {
					CitySearchResultData.CityLable lable = city_lable.get(0);
					// Only the first label is used, and only if its name is non-empty.
					if (lable != null && lable.name != null && !lable.name.equals("")) {
						mViewHolder.labelView = new CircleBoundTextView(context);
						mViewHolder.labelView.setTextSize(11);
						mViewHolder.labelView.setTextColor(ContextCompat.getColor(context, R.color.white_color));

						int hpadding = Util.dpToPx(5);
						mViewHolder.labelView.setPadding(hpadding, 0, hpadding, 0);
						mViewHolder.labelView.setGravity(Gravity.CENTER);
						mViewHolder.labelView.setIncludeFontPadding(false);
						mViewHolder.labelView.setText(lable.name);
						// The given constant is the fallback colour used when the label's colour
						// string is missing or cannot be parsed.
						setLabelColor(0xff0097e0, lable.color, mViewHolder.labelView);
						// The badge view is rendered to a bitmap; if that yields null, the
						// subtitle falls back to the plain local name.
						if (getViewBitmap(mViewHolder.labelView) != null) {
							VerticalImageSpan imageSpan = new VerticalImageSpan(context, getViewBitmap(mViewHolder.labelView));
							// Two spaces separate the name from the label text, and the image span
							// covers exactly the label characters: with locatName "Abc" and label
							// "Hot", start is 5 and end is 8.
							SpannableString ss = new SpannableString(locatName + "  " + lable.name);
							int start = (locatName + "  ").length();
							int end = (locatName + "  ").length() + lable.name.length();
							ss.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							mViewHolder.subtitleText.setText(ss);
							mViewHolder.subtitleText.setVisibility(View.VISIBLE);
						} else if (!TextUtils.isEmpty(locatName)) {
							mViewHolder.subtitleText.setVisibility(View.VISIBLE);
							mViewHolder.subtitleText.setText(locatName);
						} else {
							mViewHolder.subtitleText.setVisibility(View.GONE);
							mViewHolder.subtitleText.setText("");
						}
					} else if (!TextUtils.isEmpty(locatName)) {
						mViewHolder.subtitleText.setVisibility(View.VISIBLE);
						mViewHolder.subtitleText.setText(locatName);
					} else {
						mViewHolder.subtitleText.setVisibility(View.GONE);
						mViewHolder.subtitleText.setText("");
					}

				} else {
					// With no labels, the only way to reach this branch is a non-empty local name,
					// which is shown as plain text.
					mViewHolder.subtitleText.setVisibility(View.VISIBLE);
					mViewHolder.subtitleText.setText(locatName);
				}
			}
			// Already added cities use white_80_color on both lines, and all others use
			// more_item_title_color.
			if (isCitySelected(cityId)) {
				mViewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.white_80_color));
				mViewHolder.subtitleText.setTextColor(ContextCompat.getColor(context, R.color.white_80_color));
			} else {
				mViewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.more_item_title_color));
				mViewHolder.subtitleText.setTextColor(ContextCompat.getColor(context, R.color.more_item_title_color));
			}
			// A new listener is attached on each bind, so a recycled row reports its current city
			// and position.
			convertView.setOnClickListener(new CityListClickListener(this, cityId, position));
		}
		return convertView;
	}

	/**
	 * Strings containing "#" go through Color.parseColor; any other string is parsed as hex and
	 * made fully opaque, so "0097e0" becomes 0xff0097e0. If parsing fails, the colour passed in is
	 * kept. Both badge colours are set to the same value.
	 */
	public void setLabelColor(int color, String labelColor, CircleBoundTextView v) {
		if (labelColor != null && !labelColor.equals("")) {
			if (labelColor.contains("#")) {
				try {
					color = Color.parseColor(labelColor);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					color = Integer.parseInt(labelColor, 16);
				} catch (Exception e) {
					e.printStackTrace();
				}
				color |= 0xFF000000;
			}
		}
		v.setColors(color, color);
	}

	/**
	 * Measures the view with unspecified specs so it takes its natural size, lays it out at that
	 * size, then returns its drawing cache; the result is null if any step throws or no cache is
	 * built.
	 */
	public static Bitmap getViewBitmap(View v) {
		Bitmap bmp = null;
		try {
			v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			v.buildDrawingCache();
			bmp = v.getDrawingCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}

}
