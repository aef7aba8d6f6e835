/*
 * Turns each alert in an AlertList into a pager card. Each card shows an icon and background
 * chosen by AlertInfo from the numeric icon code, the name, a relative relieve or publish time,
 * the content and a publisher line. When the alert has notices, the card also shows them in a
 * horizontal RecyclerView. Cards are inflated on demand in instantiateItem, added to the container
 * and returned as the page key, which isViewFromObject compares by identity and destroyItem
 * removes.
 */
package com.dradenix.airnut.activity.alert;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.airnut.R;
import com.dradenix.airnut.data.AlertList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WeatherAlertPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private AlertList alertList;

    public WeatherAlertPagerAdapter(Context context, AlertList alertList) {

        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.alertList = alertList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {

        // A null or empty alert list yields no pages.
        return (null == alertList.mAlert || alertList.mAlert.isEmpty()) ? 0 : alertList.mAlert.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = inflater.inflate(R.layout.item_alerts_weather, null);

        TextView alertName = (TextView) view.findViewById(R.id.tv_alert_name);
        ImageView alertIcon = (ImageView) view.findViewById(R.id.alert_icon);
        TextView alertTime = (TextView) view.findViewById(R.id.tv_alert_time);
        TextView alertContent = (TextView) view.findViewById(R.id.tv_alert_content);
        TextView alertAdditional = (TextView) view.findViewById(R.id.alert_ad);

        TextView noticeTitle = (TextView) view.findViewById(R.id.tv_more_notice);
        RecyclerView noticeList = (RecyclerView) view.findViewById(R.id.rv_notices);

        AlertList.Alert alert = alertList.mAlert.get(position);
        // mIcon must parse as a decimal integer, or parseInt throws NumberFormatException.
        AlertInfo alertInfo = new AlertInfo(Integer.parseInt(alert.mIcon), alert.mName, alert.mNotices);
        alertIcon.setBackgroundResource(alertInfo.getBgColor());
        alertIcon.setImageDrawable(context.getResources().getDrawable(alertInfo.getDrawableRes()));
        alertName.setText(alert.mName);
        alertTime.setText(formatRelativeTime(alert.mReliveTime, alert.mPublishTime));
        alertContent.setText(alert.mContent);
        alertAdditional.setText(formatPublishInfo(alert.mPublishSector, alert.mPublishTime));
        ArrayList<NoticeInfo> notices = alertInfo.getNoticeInfos();

        // Without notices, the notice heading and list are hidden rather than shown empty.
        if (notices.isEmpty()) {
            noticeTitle.setVisibility(View.GONE);
            noticeList.setVisibility(View.GONE);
        } else {
            //设置空气预报提示列表
            LinearLayoutManager selectLayoutManager = new LinearLayoutManager(context);
            //设置RecyclerView方向
            selectLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            //绑定RecyclerView布局管理器
            noticeList.setLayoutManager(selectLayoutManager);
            //空气预报提示列表适配器
            AlertNoticeAdapter tipListAdapter = new AlertNoticeAdapter(context, notices);
            noticeList.setAdapter(tipListAdapter);
        }
        container.addView(view);
        return view;
    }

    /**
     * Chooses a text from the whole minutes until relieve and until publish, both truncated toward
     * zero. A future relieve time rounds up to whole hours once at least one hour remains: 90
     * minutes gives 2 hours, exactly 60 gives 1, and 30 gives the within-one-hour text. If the
     * publish time is also ahead, its text replaces the relieve text: under 60 minutes gives the
     * half-hour text, and 150 gives 2 hours. Less than one whole minute to relieve, or a past
     * relieve time, gives the relieved text.
     */
    private String formatRelativeTime(long reliveTime, long publishTime) {

        long now = System.currentTimeMillis();
        long time = (reliveTime - now) / (1000 * 60);
        String result;
        if (time > 0) {
            long hour = time / 60;
            long minute = time % 60;
            String resultTime = context.getResources().getString(R.string.txt_forecast_one_hour_need);
            if (minute > 0 && hour >= 1) {
                hour += 1;
            }
            if (hour >= 1) {
                result = resultTime + hour + context.getResources().getString(R.string.txt_alert_hour_relieve);
            } else if (hour == 0 && minute > 0) {
                result = context.getResources().getString(R.string.txt_forecast_one_hour_in);
            } else {
                result = context.getResources().getString(R.string.txt_alert_relieved);
            }
            long publish = (publishTime - now) / (1000 * 60);
            if (publish > 0) {
                long hourPublish = publish / 60;
                String resultPublish = context.getResources().getString(R.string.txt_forecast_one_hour_need);
                if (hourPublish == 0) {
                    result = context.getResources().getString(R.string.txt_forecast_half_hour_in);
                } else {
                    result = resultPublish + hourPublish + context.getResources().getString(R.string.txt_forecast_one_hour_get_forecast);
                }
            }
        } else {
            result = context.getResources().getString(R.string.txt_alert_relieved);
        }
        return result;
    }

    private String formatPublishInfo(String publishSector, long publishTime) {

        // Formats month, day, hours and minutes in the device's default time zone; the year is not
        // shown.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        String time = dateFormat.format(new Date(publishTime));
        // The announced template takes the sector first and the formatted time second.
        return String.format(context.getString(R.string.txt_alert_announced), publishSector, time);
    }
}
