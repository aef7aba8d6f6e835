/*
 * Shows a grid of city buttons, marking the cities the user already has and the location city. The
 * selected cities are reduced to a list of ids once in the constructor, so later changes to that
 * list are not seen. Each cell gets a CityGridClickListener, which reads cities and handler from
 * this adapter and sends messages to that handler. shouldHandleClick lets through at most one tap
 * per second across all cells.
 */
package com.dradenix.airnut.activity.city;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.citymanager.entity.CityInfo;
import com.dradenix.airnut.citymanager.entity.ICityInfo;
import com.dradenix.airnut.util.log.MojiLog;

import java.util.ArrayList;
import java.util.List;

public class CityGridAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflater;
    /**
     * Receives the messages built by CityGridClickListener, which reads it directly.
     */
    Handler handler;
    private Context context;
    private boolean locationCityShown;
    private String cityTag;
    /**
     * Filled once by loadSelectedCityIds; contains compares the boxed Integers by value.
     */
    private List<Integer> cityIds = new ArrayList<Integer>();
    List<ICityInfo> cities;
    private List<CityInfo> selectedCities; // 已经选择的城市

    /**
     * Time of the last accepted tap in milliseconds; it starts at 0, so the first tap always
     * passes.
     */
    private long lastClickTime; // 最后一次点击时间
    private boolean clickable = true;

    public CityGridAdapter(Context context, Handler handler, List<ICityInfo> cities,
                           List<CityInfo> selectedCityInfos, String cityTag) {
        this.cityTag = cityTag;
        this.context = context;
        this.handler = handler;
        layoutInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.cities = cities;
        this.selectedCities = selectedCityInfos;
        loadSelectedCityIds();
    }

    boolean isCitySelected(int cityId) {
        MojiLog.debug("MJCityId", "cityId = " + cityId);
        return cityIds.contains(cityId);
    }

    private void loadSelectedCityIds() {
        for (int i = 0; i < selectedCities.size(); i++) {
            cityIds.add(selectedCities.get(i).mCityId);
            // -99 is the id the grid treats as the location city, and its presence marks that city
            // as already added.
            if (selectedCities.get(i).mCityId == -99) {
                locationCityShown = true;
            }
        }
    }


    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the city; callers that need the city read cities
        // directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every cell reports disabled to the grid's own item clicks, so taps reach only the cell's
        // click listener.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call and convertView is never reused, so no state from
        // an earlier bind needs resetting.
        LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.hotcity_item, parent, false);
        LinearLayout cityBack = (LinearLayout) layout.findViewById(R.id.hotcity_layout);
        TextView hotcity = (TextView) layout.findViewById(R.id.hotcity_text);
        ICityInfo cityInfo = cities.get(position);
        int cityId = cityInfo.getCityId();
        final String cityName = cityInfo.getCityName();
        layout.setGravity(Gravity.CENTER);
        hotcity.setText(cityName);
        // Names longer than six characters are marked selected, the state a marquee TextView needs
        // before it scrolls.
        if (!TextUtils.isEmpty(cityName) && cityName.length() > 6) {
            hotcity.setSelected(true);
        }
        // The location entry is recognised only in the first cell; it is highlighted only when -99
        // was among the selected ids, and otherwise keeps the layout's default background.
        if (position == 0 && cityId == -99) { // 定位城市
            hotcity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_curlocationadd, 0, 0, 0);
            if (isLocationCityShown()) {
                cityBack.setBackgroundResource(R.drawable.bg_button_selected_btn);
                hotcity.setTextColor(ContextCompat.getColor(context,R.color.white_80_color));
            }
        } else if (isCitySelected(cityId)) {
            cityBack.setBackgroundResource(R.drawable.bg_button_selected_btn);
            hotcity.setTextColor(ContextCompat.getColor(context, R.color.white_80_color));
        } else {
            cityBack.setBackgroundResource(R.drawable.bg_button_bg);
            hotcity.setTextColor(ContextCompat.getColor(context,R.color.text_normal));
        }
        // The listener stores only the position, so it reads whichever city sits at that index
        // when the tap happens.
        cityBack.setOnClickListener(new CityGridClickListener(this, position));
        return layout;

    }

    public boolean isLocationCityShown() {
        return locationCityShown;
    }

    public boolean shouldHandleClick() {

        // Math.abs also lets a tap through if the clock moved back by more than a second. For taps
        // 400 ms apart, the second returns false and lastClickTime keeps the first tap's time.
        long timeSpan = System.currentTimeMillis() - lastClickTime;
        if (Math.abs(timeSpan) > 1 * 1000) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }
}
