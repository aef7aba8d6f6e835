/*
 * Shows the followed air-monitoring stations as a scrolling list, with each row's reading and a
 * colored level badge, and lets a tap on a row move a map camera. onCreateView prepares the data,
 * views and listeners, then registers with EventBus, and onDestroy unregisters. Follow-state
 * events that are not about the map trigger a new attention-list request, whose callback holds
 * this fragment. The adapter reads attentionList directly, so rows reflect whatever that list
 * holds when the list view next asks for them. Clicking the map button posts a SHOW_MAP event,
 * which this fragment's own handler ignores.
 */
package com.dradenix.airnut.activity.main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.R;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.data.NutUtils;
import com.dradenix.airnut.eventbus.UpdateFollowStateEvent;
import com.dradenix.airnut.net.info.AttentionInfo;
import com.dradenix.airnut.net.info.NutAttentionRequest;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.image.ImageLoaderUtil;
import com.dradenix.airnut.util.log.MojiLog;
import com.dradenix.airnut.view.TitleBarLayout;
import com.dradenix.airnut.view.imageview.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MapViewAttentionFragment extends Fragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Kept from onCreateView so the adapter can inflate row layouts later.
     */
    private LayoutInflater inflater;
    private ListView listView;
    private TitleBarLayout titleBar;
    private ImageView showMapButton;
    LinearLayout layoutHeader;

    /**
     * Package-private and read directly by AttentionAdapter in getCount, getItem and getView; it
     * starts empty, so the list shows no rows until it is filled.
     */
    List<AttentionInfo> attentionList = new ArrayList<AttentionInfo>();
    AttentionAdapter adapter;
    private DisplayImageOptions imageOptions;
    /**
     * Formats formaldehyde readings to three decimals, rounding half up, so 0.1236 becomes
     * "0.124".
     */
    private DecimalFormat decimalFormat;
    /**
     * Null until setMoveCameraListener is called; row taps do nothing while it is null.
     */
    private AttentionListMoveCameraInterface moveCameraListener;
    private boolean loading = false;

    /**
     * Set in initData by casting the host activity, so the fragment must be hosted by
     * MainAirInfoActivity or the cast throws.
     */
    MainAirInfoActivity mainActivity;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.attention_listview, container, false);
        // Asks the container's parent not to intercept touch events, so gestures inside this list
        // reach it rather than being taken by an enclosing view.
        if(container.getParent() != null) {
            container.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // initData must run before initViews, because it stores the inflater and image options
        // that the adapter created in initViews uses when it builds rows.
        initData(inflater);
        initViews(view);
        setListeners();
        // Registered here and unregistered in onDestroy; while registered, posted events reach
        // onUpdateFollowStateEvent.
        EventBus.getDefault().register(this);
        return view;
    }

    public void setMoveCameraListener(AttentionListMoveCameraInterface listener) {
        this.moveCameraListener = listener;

    }

    private void initData(LayoutInflater inflater) {
        mainActivity = (MainAirInfoActivity)getActivity();
        this.inflater = inflater;

        imageOptions = ImageLoaderUtil.newOptionsBuilder()
                .showImageOnLoading(R.drawable.account_avatar).build();

        // "#0.000" always keeps at least one integer digit and exactly three decimals.
        decimalFormat = new DecimalFormat("#0.000");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
    }

    private void setListeners() {
        listView.setOnItemClickListener(this);
        titleBar.setOnClickListener(this);
        showMapButton.setOnClickListener(this);
    }

    private void initViews(View view) {
        layoutHeader = (LinearLayout)view.findViewById(R.id.header);

        listView = (ListView) view.findViewById(R.id.listview);
        showMapButton = (ImageView) view.findViewById(R.id.map_state_change);

        titleBar = (TitleBarLayout)view.findViewById(R.id.titlebar);

        adapter = new AttentionAdapter();
        listView.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        // Clicks are ignored whenever Util.canClick() returns false.
        if(!Util.canClick()) {
            return;
        }
        switch(v.getId()) {
            case R.id.map_state_change:
                // Posts SHOW_MAP so that subscribers elsewhere can switch to the map; this
                // fragment's own handler skips it.
                EventBus.getDefault().post(new UpdateFollowStateEvent(
                        UpdateFollowStateEvent.ACTION_FROM.SHOW_MAP));
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Builds a LatLng from the row's coordinates and passes it, with the station's id,
        // hardware type, name and location, to the camera listener; this is skipped when the item
        // or the listener is null.
        AttentionInfo attention = (AttentionInfo)adapter.getItem(position);
        if(attention != null && moveCameraListener != null) {
            LatLng latLng = new LatLng(attention.lat, attention.lng);
            moveCameraListener.moveCamera(latLng, attention.id, attention.hardwareType, attention.name, attention.location);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUpdateFollowStateEvent(UpdateFollowStateEvent event) {
        // Runs on the posting thread, so the SHOW_MAP post from onClick arrives here at once and
        // is dropped, as is MAP_SWITCH; for any other action, follow and unfollow alike, the list
        // is requested again without the loading dialog.
        if(event.action == UpdateFollowStateEvent.ACTION_FROM.MAP_SWITCH
                || event.action == UpdateFollowStateEvent.ACTION_FROM.SHOW_MAP) {
            return;
        }
        if(event.follow) {
            requestAttentionList(false);
        } else {
            requestAttentionList(false);
        }
    }

    private void requestAttentionList(boolean requestMap) {
        // The loading dialog is shown only for requestMap true with an attached activity; the
        // callers here pass false.
        if(requestMap && mainActivity != null) {
            mainActivity.showLoadingDialog();
        }
        MojiLog.debug("MapViewAttentionFragment", "getAttentionListHttp start ");
        // The request carries the account's sns id and an AttentionListCallback bound to this
        // fragment, which receives the response.
        new NutAttentionRequest(0, AccountKeeper.getSnsId(),
                new AttentionListCallback(this)).doRequest();
    }

    private void setPm25Level(TextView levelView, double value) {
        if (levelView == null) {
            return;
        }
        // PM2.5 bands are half-open: below 35, 35 up to 75, 75 up to 115, 115 up to 150, 150 up to
        // 250, and everything else. For example, 80 falls in the third band and gets the orange
        // background.
        if(value < 35) {
            levelView.setText("优");
            levelView.setBackgroundResource(R.drawable.rect_green);
        } else if(value >= 35 && value < 75) {
            levelView.setText("良");
            levelView.setBackgroundResource(R.drawable.rect_yellow);
        } else if(value >= 75 && value < 115) {
            levelView.setText("轻度污染");
            levelView.setBackgroundResource(R.drawable.rect_orange);
        } else if(value >= 115 && value < 150) {
            levelView.setText("中度污染");
            levelView.setBackgroundResource(R.drawable.rect_red);
        } else if(value >= 150 && value < 250) {
            levelView.setText("重度污染");
            levelView.setBackgroundResource(R.drawable.rect_dark_red);
        } else {
            levelView.setText("严重污染");
            levelView.setBackgroundResource(R.drawable.rect_black_red);
        }
    }

    private void setHchoLevel(TextView levelView, double value) {
        if (levelView == null) {
            return;
        }
        // Formaldehyde has four bands: below 0.1 green, 0.1 up to 0.3 orange, 0.3 up to 2.0 dark
        // red, and the rest black-red. For example, 0.25 gets orange; there is no yellow band.
        if(value < 0.1) {
            levelView.setText("优");
            levelView.setBackgroundResource(R.drawable.rect_green);
        } else if(value >= 0.1 && value < 0.3) {
            levelView.setText("轻度污染");
            levelView.setBackgroundResource(R.drawable.rect_orange);
        } else if(value >= 0.3 && value < 2.0) {
            levelView.setText("重度污染");
            levelView.setBackgroundResource(R.drawable.rect_dark_red);
        } else {
            levelView.setText("严重污染");
            levelView.setBackgroundResource(R.drawable.rect_black_red);
        }
    }

    /**
     * co2 < 1000

     超标: 1000-2000
     严重超标:2000以上
     */
    public static void setCo2Level(TextView levelView, double value) {
        if (levelView == null) {
            return;
        }
        // Unlike the other two setters, this one is public static. Its last branch tests value >=
        // 2000 instead of using else, so a NaN value matches no branch and the view keeps its
        // previous text and background.
        if(value < 1000) {
            levelView.setText("优");
            levelView.setBackgroundResource(R.drawable.rect_green);
        } else if(value >= 1000 && value < 2000) {
            levelView.setText("超标");
            levelView.setBackgroundResource(R.drawable.rect_red);
        } else if(value >= 2000) {
            levelView.setText("严重超标");
            levelView.setBackgroundResource(R.drawable.rect_black_red);
        }
    }

    /**
     * Adapter over attentionList; item ids are simply positions.
     */
    class AttentionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return attentionList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return attentionList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View converView, ViewGroup parent) {
            AttentionViewHolder holder;
            // A null converView means a fresh row: inflate it, look up its child views once and
            // store them in the tag. Recycled rows reuse the stored holder.
            if(converView == null) {
                holder = new AttentionViewHolder();
                converView = inflater.inflate(R.layout.attention_list_item, null);
                holder.avatar = (RoundImageView) converView.findViewById(R.id.avatar);
                holder.nameView = (TextView) converView.findViewById(R.id.name);
                holder.locationView = (TextView) converView.findViewById(R.id.location);
                holder.valueView = (TextView) converView.findViewById(R.id.pm25);
                holder.levelView = (TextView) converView.findViewById(R.id.pm25_level);
                converView.setTag(holder);
            } else {
                holder = (AttentionViewHolder) converView.getTag();
            }
            // Every field of the row is set on each bind, because a recycled view still shows the
            // previous station's data.
            AttentionInfo attention = attentionList.get(position);
            if(!TextUtils.isEmpty(attention.faceUrl)) {
                ImageLoaderUtil.displayImageWithOptions(holder.avatar, attention.faceUrl, imageOptions);
            } else {
                holder.avatar.setImageResource(R.drawable.temporary_head_img);
            }


            // Formaldehyde devices get ic_ch2o, CO2 devices get ic_co2, and every other type,
            // including unrecognized ones, keeps the PM icon.
            int icDrawable = R.drawable.ic_pm;
            if (NutUtils.isCH2ODevice(attention.hardwareType)) {
                icDrawable = R.drawable.ic_ch2o;
            } else if (NutUtils.isCO2Device(attention.hardwareType)){
                icDrawable = R.drawable.ic_co2;
            }
            Drawable right = Gl.getAppContext().getResources().getDrawable(icDrawable);
            // 这一步必须要做,否则不会显示.
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            holder.nameView.setCompoundDrawables(null, null, right, null);

            holder.nameView.setText(attention.name);
            holder.locationView.setText(attention.location);
            // The shown reading follows a priority: formaldehyde for a CH2O device that has an
            // hcho value, otherwise PM2.5 if present, otherwise CO2. PM2.5 and CO2 are cut to
            // integers, so 57.9 shows as 57 while its level is still judged on 57.9.
            if (NutUtils.isCH2ODevice(attention.hardwareType) && attention.hcho != null) {
                String value = decimalFormat.format(attention.hcho.value);
                // A reading that rounds to zero, such as 0.0004, shows as "0" rather than "0.000".
                if ("0.000".equals(value)) {
                    value = "0";
                }
                holder.valueView.setText("" + value);
                setHchoLevel(holder.levelView, attention.hcho.value);
            } else if (attention.pm25 != null) {
                holder.valueView.setText("" + (int)attention.pm25.value);
                setPm25Level(holder.levelView, attention.pm25.value);
            } else if (attention.co2 != null) {
                holder.valueView.setText("" + (int)attention.co2.value);
                setCo2Level(holder.levelView, attention.co2.value);
            }
            // With no typed reading, a positive plain value is shown and graded on the PM2.5
            // scale. Zero or below clears both text views and paints the badge with the levelnull
            // color.
            if (attention.pm25 == null && attention.hcho == null && attention.co2 == null) {
                if (attention.value > 0) {
                    holder.valueView.setText("" + attention.value);
                    setPm25Level(holder.levelView, attention.value);
                } else {
                    holder.valueView.setText("");
                    holder.levelView.setText("");
                    holder.levelView.setBackgroundColor(mainActivity.getResources().getColor(R.color.levelnull));
                }
            }

            return converView;
        }
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    class AttentionViewHolder {
        RoundImageView avatar;
        TextView nameView, locationView, valueView, levelView;
    }

    public boolean getLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreateView, so the bus stops delivering events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

}
