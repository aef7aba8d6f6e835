/*
 * Holds an emergency alert feed whose fields map to JSON keys through Gson's SerializedName, and
 * folds later feeds into an existing one. merge updates this object in place from a newer
 * AlertList. toString prints field details only when MojiLog reports debug mode. The nested Alert
 * carries one alert's display and timing fields and is Serializable along with its owner.
 */
package com.dradenix.airnut.data;

import com.google.gson.annotations.SerializedName;
import com.dradenix.airnut.util.log.MojiLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlertList implements Serializable {

	private static final long serialVersionUID = 1L;
	/**是否强制刷新当前的应急头条列表，0 不刷新，1 刷新*/
	@SerializedName("force_update")
	public int mForceUpdate;
	/**最近一次更新应急头条的时间*/
	@SerializedName("updatetime")
	public long mUpdatetime;
	@SerializedName("alert_list")
	public List<Alert> mAlert = new ArrayList<>();

	/**
	 * Always takes the incoming update time. A force flag of 1 empties the current alerts and does
	 * not take the incoming ones. Any other flag keeps the current alerts when the incoming list
	 * is null or empty. Otherwise it adopts the incoming list object itself, so both AlertLists
	 * then share one list.
	 */
	public void merge(AlertList list) {
		mUpdatetime = list.mUpdatetime;
		if (list.mForceUpdate == 1) {
			mAlert.clear();
		} else {
			if (list.mAlert == null || list.mAlert.isEmpty()) {
				return;
			}
			mAlert = list.mAlert;
		}
	}


	@Override
	public String toString() {
		// Outside debug mode the default Object form is returned, so alert contents are printed
		// only in debug mode.
		if (MojiLog.isDebug()) {
			return "AlertList{" +
					"mUpdatetime=" + mUpdatetime +
					", mForceUpdate=" + mForceUpdate +
					", mAlert=" + mAlert +
					'}';
		}
		return super.toString();
	}

	public class Alert implements Serializable {

		private static final long serialVersionUID = 1L;
		/** 唯一的标识id */
		@SerializedName("id")
		public long mId;
		/** 图标在CDN上的地址 */
		@SerializedName("icon")
		public String mIcon = "";
		/** 预警内容 */
		@SerializedName("content")
		public String mContent = "";
		@SerializedName("name")
		public String mName = "";
		/** 预警级别 */
		@SerializedName("level")
		public int mLevel;
		/** 发布时间 */
		@SerializedName("publish_time")
		public long mPublishTime;
		/** 失效时间 */
		@SerializedName("relive_time")
		public long mReliveTime;
		@SerializedName("publish_sector")
		public String mPublishSector = "";
		/** 图标描述 */
		@SerializedName("icon_desc")
		public String mIconDesc = "";
		/** 提醒通知设置 */
		@SerializedName("notices")
		public List<Integer> mNotices = new ArrayList<>();

		@Override
		public String toString() {
			if (MojiLog.isDebug()) {
				return "Alert{" +
						"mIcon='" + mIcon + '\'' +
						", mContent='" + mContent + '\'' +
						", mName='" + mName + '\'' +
						", mLevel=" + mLevel +
						", mPublishTime=" + mPublishTime +
						", mReliveTime=" + mReliveTime +
						", mPublishSector='" + mPublishSector + '\'' +
						", mIconDesc='" + mIconDesc + '\'' +
						", mId=" + mId +
						'}';
			}
			return super.toString();
		}
	}

}
