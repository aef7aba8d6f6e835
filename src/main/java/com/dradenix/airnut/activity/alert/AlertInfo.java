/*
 * Builds the display data for one alert from its type code, color name and notice ids. At
 * construction it resolves each through AlertDrawable, AlertBGColor and AlertNoticeGuide, and
 * afterwards only exposes the resolved resource ids.
 */
package com.dradenix.airnut.activity.alert;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警信息
 */

public class AlertInfo {

    /**
     * The -1 starting values are always replaced by the constructor.
     */
    private int drawableRes = -1;
    private int bgColor = -1;
    private ArrayList<NoticeInfo> noticeInfos = new ArrayList<>();

    public AlertInfo(int alertType, String primaryColor, List<Integer> notices) {
        resolveDrawable(alertType);
        resolveBgColor(primaryColor);
        buildNotices(notices);
    }

    private void resolveDrawable(int alertType) {
        AlertDrawable mAlertDrawable = new AlertDrawable(alertType);
        this.drawableRes = mAlertDrawable.getDrawableRes();
    }

    private void resolveBgColor(String primaryColor) {
        this.bgColor = AlertBGColor.getBgColorRes(primaryColor);
    }

    private void buildNotices(List<Integer> noticeIds) {
        // A null or empty list leaves noticeInfos empty rather than failing.
        if (null == noticeIds || noticeIds.isEmpty()) return;
        for (Integer id : noticeIds) {
            NoticeInfo noticeInfo = new NoticeInfo();
            // Each id becomes one NoticeInfo in input order; a repeated id produces a repeated
            // entry.
            noticeInfo.setIconRes(AlertNoticeGuide.getIconRes(id));
            noticeInfo.setLabelRes(AlertNoticeGuide.getLabelRes(id));
            this.noticeInfos.add(noticeInfo);
        }
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public int getBgColor() {
        return bgColor;
    }

    /**
     * Returns the internal list itself, so changes made by the caller show through.
     */
    public ArrayList<NoticeInfo> getNoticeInfos() {
        return noticeInfos;
    }
}
