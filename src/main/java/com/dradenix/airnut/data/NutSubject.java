/*
 * Keeps this instance's observers in registration order and delivers each of four kinds of change
 * to all of them, one after another on the calling thread, before the notify method returns.
 */
package com.dradenix.airnut.data;

import com.dradenix.airnut.net.info.NutHomeNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 空气设备数据管理目标类
 *
 */
public abstract class NutSubject {

	private static final String TAG = NutSubject.class.getSimpleName();
	private List<NutObserver> list;

	public NutSubject() {
		list = new ArrayList<NutObserver>();
	}

	/**
	 * Duplicates are kept, so an observer attached twice receives every callback twice; detach
	 * removes one occurrence per call.
	 */
	public void attach(NutObserver observer) {
		list.add(observer);
	}

	public void detach(NutObserver observer) {
		list.remove(observer);
	}

	/**
	 * 修改主机的所有数据
	 * 
	 * @param nutList
	 */
	public void notifyNutListObserver(List<NutHomeNode> nutList) {
		// Observers must not attach or detach from inside a callback, because the ArrayList
		// iterator would then throw ConcurrentModificationException.
		Iterator<NutObserver> iterator = list.iterator();
		NutObserver observer = null;
		while (iterator.hasNext()) {
			observer = iterator.next();
			observer.updateNutList(nutList);
		}
	}

	/**
	 * 修改主机当前数据
	 * 
	 * @param curNut
	 */
	public void notifyCurNutObserver(NutHomeNode curNut) {
		Iterator<NutObserver> iterator = list.iterator();
		NutObserver observer = null;
		while (iterator.hasNext()) {
			observer = iterator.next();
			observer.updateCurNut(curNut);
		}
	}

	/**
	 * 修改主机当前节点数据
	 * 
	 * @param curNutNode
	 */
	public void notifyCurNutNodeObserver(NutHomeNode curNutNode) {
		Iterator<NutObserver> iterator = list.iterator();
		NutObserver observer = null;
		while (iterator.hasNext()) {
			observer = iterator.next();
			observer.updateCurNutNode(curNutNode);
		}
	}

	/**
	 * 修改主机当前ID
	 * 
	 * @param curId
	 */
	public void notifyCurIdObserver(long curId) {
		Iterator<NutObserver> iterator = list.iterator();
		NutObserver observer = null;
		while (iterator.hasNext()) {
			observer = iterator.next();
			observer.updateCurNutId(curId);
		}
	}
}
