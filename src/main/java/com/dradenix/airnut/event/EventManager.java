/*
 * Entry point for recording statistics events. Each track call wraps its arguments in an
 * EventEntity and hands it to EventService through an Intent extra, so receivers run off the
 * caller's thread. track returns the singleton so calls can be chained. flush asks the log utility
 * to upload whatever it has buffered.
 */
package com.dradenix.airnut.event;

import android.content.Context;
import android.content.Intent;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.util.log.MojiLogUtil;

import org.json.JSONObject;

/**
 * 统计辅助类
 * 
 */
public class EventManager {
	private static EventManager instance;

	private EventManager() {
	}

	/**
	 * 获得EventManager实例对象
	 */
	public static synchronized EventManager getInstance() {
		if (instance == null)
			instance = new EventManager();
		return instance;
	}

	/**
	 * 事件监测
	 * 
	 * @param eventTag
	 */
	public EventManager track(EVENT_TAG eventTag) {
		dispatch(new EventEntity(eventTag));
		return instance;
	}

	/**
	 * 事件监测
	 * 
	 * @param eventTag
	 * @param params
	 */
	public EventManager track(EVENT_TAG eventTag, String params) {
		dispatch(new EventEntity(eventTag, params));
		return instance;
	}

	/**
	 * 事件监测
	 * 
	 * @param eventTag
	 * @param params
	 * @param extras
	 * @return
	 */
	public EventManager track(EVENT_TAG eventTag, String params, JSONObject extras) {
		dispatch(new EventEntity(eventTag, params, extras));
		return instance;
	}

	/**
	 * 在关键时刻主动调用flush函数
	 */
	public void flush() {
		MojiLogUtil.getInstance().flushAndUpload();
	}

	/**
	 * 分发事件
	 * 
	 * @param event
	 */
	private void dispatch(EventEntity event) {
		Context context = Gl.getAppContext();
		Intent intent = new Intent(context, EventService.class);
		// The entity travels as a Serializable extra under the key "event", which EventService
		// reads back.
		intent.putExtra("event", event);
		try {
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
