/*
 * Lists air stations near the device. A refresh, started once in onCreate through
 * container.startRefreshing and again on each pull, stops any running location listener and asks
 * the AMap location service for a fix. A fix with a non-empty address sends NearStationRequest
 * with the coordinates, and its callback refills mStationList, drops entries whose dis is -1 and
 * redraws. Tapping a row opens the station card and records the row and its follow flag so that a
 * later UpdateFollowStateEvent can flip that flag. Location updates stop after each fix and in
 * onPause.
 */
package com.dradenix.airnut.activity.plus;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.dradenix.airnut.R;
import com.dradenix.airnut.activity.base.BaseSimpleFragmentActivity;
import com.dradenix.airnut.activity.main.StationCardActivity;
import com.dradenix.airnut.eventbus.UpdateFollowStateEvent;
import com.dradenix.airnut.net.NearStationRequest;
import com.dradenix.airnut.net.data.NearStation;
import com.dradenix.airnut.net.entity.NearStationResp;
import com.dradenix.airnut.net.kernel.RequestCallback;
import com.dradenix.airnut.util.LocationUtil;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.view.PullToFreshContainer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @description 附近站点列表
 */
public class NearStationActivity extends BaseSimpleFragmentActivity {

  private ListView lv_find_near_station;

  private PullToFreshContainer container;

  private TextView mTitleName;

  private NearStationAdapter mStationAdapter;
  /**
   * The adapter holds this same list instance, so refreshes clear and refill it in place;
   * assigning a new list would leave the adapter showing the old one.
   */
  private List<NearStation> mStationList = new ArrayList<NearStation>();
  /**
   * Snapshot of the tapped station's follow flag; the follow-state event writes its negation into
   * the row at mListPosition.
   */
  private boolean mIsFollow = false;
  private int mListPosition = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_nut_near_station);
    EventBus.getDefault().register(this);
    initView();
    initEvent();
    // No load request is made here directly: the refresh listener's onRefresh performs the first
    // location lookup.
    container.startRefreshing(); // 通过这个方式设置第一次刷新的时机
  }

  private void initView() {
    lv_find_near_station = (ListView) findViewById(R.id.lv_find_near_station);
    mStationAdapter = new NearStationAdapter(this, mStationList);
    lv_find_near_station.setAdapter(mStationAdapter);

    container = (PullToFreshContainer) findViewById(R.id.personal_msg_pulltofresh);
    container.setTextResId(R.string.activity_refresh_title_text);

    mTitleName = (TextView) findViewById(R.id.tv_title_name);
  }

  private void initEvent() {

    lv_find_near_station.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        // The position is checked against the list because rows can change between drawing and the
        // tap.
        if (mStationList != null && position < mStationList.size()) {
          Intent intent = new Intent(getApplicationContext(),
              StationCardActivity.class);
          intent.putExtra("station-id",
              (long) mStationList.get(position).id);
          mIsFollow = mStationList.get(position).f;// 假设当前的关注状态相同
          mListPosition = position;
          startActivity(intent);
        }
      }

    });

    container.setRefreshListener(new PullToFreshContainer.OnContainerRefreshListener() {
      @Override
      public void onRefresh() {
        // Any earlier location request is closed first so that two lookups do not overlap and
        // trigger two station requests.
        if (null != aMapLocationListener) {
          LocationUtil.closeAmapLocationService(aMapLocationListener);
        }
        getLocation();
      };

      @Override
      public void onLoadMore() {
      }

    });

  }

  @Override
  protected void onResume() {
    super.onResume();
    mTitleName.setText(R.string.air_nut_find_near_nut);
  }

  /**
   * Static, so the last coordinates are shared by all instances and kept after this screen is
   * destroyed.
   */
  private static double longitude;
  private static double latitude;

  private void getNearStationHttp(String longtitude, String latitude) {
    // 获取附近站点
    NearStationRequest request = new NearStationRequest(longtitude, latitude,
        new RequestCallback<NearStationResp>() {

          @Override
          public void onRequestSucceed(NearStationResp t) {
            // A response that is not ok leaves the previous list on screen, but both callbacks
            // always end the refresh indicator.
            if (t.ok()) {
              mStationList.clear();
              mStationList.addAll(t.sl);
              // 移除特殊数据
              removeSpecialItems(mStationList);
              mStationAdapter.notifyDataSetChanged();
            }
            container.onRefreshComplete(0);
          }

          @Override
          public void onRequestErr(Throwable e) {
            container.onRefreshComplete(0);

            toast(e);
          }
        });
    request.doRequest();
  }

  private void removeSpecialItems(List<NearStation> innerStations) {
    // A null or empty list returns at once with nothing to remove.
    if ((null == innerStations) || (true == innerStations.isEmpty())) {
      return;
    }
    Iterator<NearStation> staIter = innerStations.iterator();
    while (staIter.hasNext()) {
      // Entries with dis equal to -1 are removed through the iterator, which avoids the
      // ConcurrentModificationException that removing from the list during iteration would cause.
      if (-1 == staIter.next().dis) {
        staIter.remove();
      }
    }
  }

  @Override
  protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  private void getLocation() {

    if (Util.isNetworkAvailable(this)) {
      // An existing location proxy is reused for the request; otherwise the location service is
      // started with this listener.
      if (null != LocationUtil.getLocationManagerProxy()) {
        LocationUtil.getLocationManagerProxy().requestLocationData("lbs", 60000, 5000,
            aMapLocationListener);
      } else {
        LocationUtil.startAmapLocationService(aMapLocationListener);
      }
    } else {
      // Without a network no location is requested: the refresh ends and an error toast is shown.
      container.onRefreshComplete(0);
      toast(R.string.network_exception);
    }
  }

  private final AMapLocationListener aMapLocationListener = new AMapLocationListener() {

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onLocationChanged(Location loc) {
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
      // On a null location the service is only closed and no station request is made.
      if (location == null) {
        LocationUtil.closeAmapLocationService(aMapLocationListener);
      } else {
        // Error code 0 is the success path; any other code shows the exception's message and ends
        // the refresh.
        if (location.getAMapException().getErrorCode() == 0) {
          final String mLocationAdr = location.getAddress();
          longitude = location.getLongitude();
          latitude = location.getLatitude();

          // An empty address counts as a failed fix even though coordinates were read, and no
          // station request is sent.
          if (!TextUtils.isEmpty(mLocationAdr)) {
            getNearStationHttp(String.valueOf(longitude), String.valueOf(latitude));
          } else {
            container.onRefreshComplete(0);
            dismissLoadDialog();
            toast("定位失败！无法获取附近空气果信息，请检查网络连接或稍后重试");
          }
        } else {
          container.onRefreshComplete(0);
          dismissLoadDialog();
          toast(location.getAMapException().getErrorMessage());
        }
        // The listener is closed after every non-null fix, so each refresh produces at most one
        // station request.
        LocationUtil.closeAmapLocationService(aMapLocationListener);
      }
    }
  };

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(UpdateFollowStateEvent event) {
    // 更新界面
    if (mListPosition < mStationList.size()) {
      mStationList.get(mListPosition).f = !mIsFollow;
    }
    mStationAdapter.notifyDataSetChanged();
  };

  @Override
  protected void onPause() {
    super.onPause();
    // Location updates stop whenever the screen leaves the foreground; the next refresh starts
    // them again through getLocation.
    LocationUtil.closeAmapLocationService(aMapLocationListener);

  }

  @Override
  public void onTitleBack(View view) {
    finish();
  }

}
