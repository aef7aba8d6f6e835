package com.dradenix.airnut.data;

import com.dradenix.airnut.net.info.NutHomeNode;

import java.util.List;

/**
 * 空气设备数据管理观察者类
 *
 */
public interface NutObserver {

    /**
     * 通知当前设备更新
     * @param curNut
     */
    public void updateCurNut(NutHomeNode curNut);

    /**
     * 通知当前设备节点更新
     * @param curNutNode
     */
    public void updateCurNutNode(NutHomeNode curNutNode);

    /**
     * 通知当前设备ID更新
     * @param curId
     */
    public void updateCurNutId(long curId);

    /**
     * 通知设备列表更新
     * @param nutList
     */
    public void updateNutList(List<NutHomeNode> nutList);
}
