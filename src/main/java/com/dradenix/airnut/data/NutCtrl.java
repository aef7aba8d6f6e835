/*
 * Holds the device list shown to the user, the list of sport devices and the stored sport history
 * in static fields shared by every instance, loads them from AccountKeeper on construction and
 * writes each change back there. Most edits end in saveStationList, which copies sport data into
 * matching stations, recomputes offline state from BleController's connected macs, reruns
 * selection through setSelectStation and setCurStation, then persists. Selection lives in
 * isSelect: 1 marks a chosen top-level entry, 2 a parent whose child is chosen, 3 that child, 0
 * the rest, alongside curStationId and NutConst.selectNodeId. Observers registered on the
 * NutSubject base hear list and current-device changes through the changeXxx wrappers.
 */
package com.dradenix.airnut.data;

import android.text.TextUtils;

import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.bleconn.bluetooth.BleController;
import com.dradenix.airnut.bleconn.bluetooth.SportHistoryData;
import com.dradenix.airnut.net.info.NutHomeNode;
import com.dradenix.airnut.util.log.MojiLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 净化器设备管理，数据请求后将该类中的数据更新
 */
public class NutCtrl extends NutSubject {
    private static final String TAG = NutCtrl.class.getSimpleName();
    /**
     * Created on first call to getInstance; the lists it loads are static, so a second
     * construction would reload them over the shared state.
     */
    private static volatile NutCtrl instance;

    /**
     * Loads persisted lists, swapping null for empty lists so later loops need no null check, and
     * marks every restored sport device offline (isOffLine = 1) until a connection update or
     * saveStationList sets it back to 0.
     */
    public NutCtrl() {
        stationList = AccountKeeper.getInstance().getStationList();
        if (stationList == null) {
            stationList = new ArrayList<NutHomeNode>();
        }
        curStationId = AccountKeeper.getInstance().getCurrentStationId();
        sportList = AccountKeeper.getInstance().getSportsList();
        if (sportList == null) {
            sportList = new ArrayList<NutHomeNode>();
        }
        if (sportList.size() > 0) {
            for (int i = 0; i < sportList.size(); i++) {
                sportList.get(i).isOffLine = 1;
            }
        }
        sportHistoryList = AccountKeeper.getInstance().getSportsHistory();
        if (sportHistoryList == null) {
            sportHistoryList = new ArrayList<SportHistoryData>();
        }
    }

    public static synchronized NutCtrl getInstance() {
        if (instance == null) {
            synchronized (NutCtrl.class) {
                if (instance == null) {
                    instance = new NutCtrl();
                }
            }
        }
        return instance;
    }

    /**
     * Top-level entries may carry child entries in their nodes list; only stationList is handed to
     * observers, while sportList is a persisted side list of sport devices matched to stations by
     * id.
     */
    private static List<NutHomeNode> stationList = null;
    private static List<NutHomeNode> sportList = null;
    private static NutHomeNode curStation = null;
    private static long curStationId = -1;// 当前选中的station/node id

    private static List<SportHistoryData> sportHistoryList = null;

    public List<NutHomeNode> getStationList() {
        return stationList;
    }

    public long getCurStationId() {
        return curStationId;
    }

    /**
     * 选择净化器
     *
     * @param position 设备位置
     */
    public void changeStationNode(int position, int nodeIndex) {
        // Clears isSelect at both levels first, then marks the chosen entry; e.g. list [A, B with
        // children c0, c1], position 1, nodeIndex 0 gives B = 2, c0 = 3 and curStationId = B.id.
        // With a position not below size nothing is marked and the current id stays, but observers
        // still get the list.
        if (stationList != null) {
            for (int i = 0; i < stationList.size(); i++) {
                stationList.get(i).isSelect = 0;
                if (stationList.get(i).nodes != null) {
                    for (int index = 0; index < stationList.get(i).nodes.size(); index++) {
                        stationList.get(i).nodes.get(index).isSelect = 0;
                    }
                }
            }
            if (stationList.size() > position) {
                NutHomeNode node = stationList.get(position);
                if (nodeIndex >= 0 && node.nodes != null && node.nodes.size() > nodeIndex) {
                    node.isSelect = 2;
                    node.nodes.get(nodeIndex).isSelect = 3;
                } else {
                    node.isSelect = 1;
                    // A whole-entry pick clears any remembered child so setSelectStation does not
                    // reselect it later.
                    NutConst.selectNodeId = -1;
                    if (node.nodes != null) {
                        for (int i = 0; i < node.nodes.size(); i++) {
                            node.nodes.get(i).isSelect = 0;
                        }
                    }
                }
                setCurStation(node.id);
            }
            changeNutList(stationList);
        }
    }

    /**
     * 根据ID 移除Station
     *
     * @param id
     */
    public void removeStationNode(long id, int position, int nodeIndex) {
        // A negative nodeIndex removes the top-level entry with this id, unbinding its mac from
        // BleController and dropping its sport record and history; otherwise each parent's
        // children are searched and the first child with the id in each parent is removed. Saving
        // an emptied list clears all station data.
        if (stationList != null) {
            for (int i = 0; i < stationList.size(); i++) {
                if (nodeIndex < 0) {
                    if (stationList.get(i).id == id) {
                        BleController.getInstance().removeDevice(stationList.get(i).mac);
                        removeNutSport(id);
                        stationList.remove(i);
                        break;
                    }
                } else {
                    if (stationList.get(i).nodes != null && stationList.get(i).nodes.size() > 0) {
                        for (int index = 0; index < stationList.get(i).nodes.size(); index++) {
                            if (stationList.get(i).nodes.get(index).id == id) {
                                stationList.get(i).nodes.remove(index);
                                break;
                            }
                        }
                    }
                }
            }
        }
        saveStationList(stationList);
    }

    public void addStation2List(NutHomeNode station) {
        // Only entries with a mac whose hardwareType passes NutUtils.isSportDevice are accepted.
        if (TextUtils.isEmpty(station.mac) || !NutUtils.isSportDevice(station.hardwareType)) {
            return;
        }
        if (stationList != null && stationList.size() > 0) {
            boolean isHave = false;
            for (NutHomeNode node : stationList) {
                if (node.id == station.id) {
                    isHave = true;
                }
            }
            if (!isHave) {
                stationList.add(station);
            }
        } else {
            if (stationList == null) {
                stationList = new ArrayList<NutHomeNode>();
            }
            stationList.add(station);
        }
        // An id already in the list is not added twice but still becomes current and is saved;
        // setting it before saveStationList lets setSelectStation mark it as selected.
        setCurStation(station.id);
        saveStationList(stationList);
        saveNutSport2List(station);
    }

    /**
     * 获取净化器数量
     *
     * @return
     */
    public int getStationNodeSize() {
        // Counts parents and children together; e.g. two parents, one with three children, gives
        // 5.
        int size = 0;
        if (stationList != null && stationList.size() > 0) {
            for (NutHomeNode node : stationList) {
                size++;
                if (node.nodes != null) {
                    for (NutHomeNode nodeChild : node.nodes) {
                        size++;
                    }
                }
            }
        }
        return size;
    }

    /**
     * 保存当前的设备列表，以最新的为准
     */
    public void saveStationList() {
        saveStationList(stationList);
    }

    /**
     * Adopts the given list as the shared list, so callers that must not change the shared list
     * pass a copy. A null or empty list clears everything and returns before the merge.
     */
    public void saveStationList(List<NutHomeNode> stationList) {
        if (stationList == null || stationList.size() == 0) {
            clearAllStationData();
            return;
        }
        NutCtrl.stationList = stationList;
        //避免有运动设备被遗漏
        if (sportList != null && sportList.size() > 0) {
            // Each sport entry with a mac refreshes readings, battery, charge, mac and type on the
            // station with the same id; sport entries with no matching station are appended if
            // they have a mac, otherwise dropped from sportList and their history deleted.
            for (int i = 0; i < sportList.size(); i++) {
                boolean isHave = false;
                if (!TextUtils.isEmpty(sportList.get(i).mac) && NutCtrl.stationList != null &&
                        NutCtrl.stationList.size() > 0) {
                    for (int index = 0; index < NutCtrl.stationList.size(); index++) {
                        if (NutCtrl.stationList.get(index).id == sportList.get(i).id) {
                            NutCtrl.stationList.get(index).datas = sportList.get(i).datas;
                            NutCtrl.stationList.get(index).battery = sportList.get(i).battery;
                            NutCtrl.stationList.get(index).charge = sportList.get(i).charge;
                            NutCtrl.stationList.get(index).mac = sportList.get(i).mac;
                            NutCtrl.stationList.get(index).hardwareType = sportList.get(i)
                                    .hardwareType;
                            // Starts offline and flips to online only if its mac is among
                            // BleController's connected macs, so this overrides any isOffLine
                            // written just before the save.
                            NutCtrl.stationList.get(index).isOffLine = 1;
                            List<String> preConnMac = BleController.getInstance().getConnectedMacs();
                            for (String str : preConnMac) {
                                if (NutCtrl.stationList.get(index).mac.equals(str)) {
                                    NutCtrl.stationList.get(index).isOffLine = 0;
                                }
                            }
                            isHave = true;
                        }
                    }
                }
                if (!isHave) {
                    if (NutCtrl.stationList == null) {
                        NutCtrl.stationList = new ArrayList<NutHomeNode>();
                    }
                    if (!TextUtils.isEmpty(sportList.get(i).mac)) {
                        NutCtrl.stationList.add(sportList.get(i));
                    } else {
                        removeNutSport(sportList.get(i).id);
                        // removeNutSport shifts later entries down one slot, so stepping back
                        // makes the loop examine the entry now at index i.
                        i--;
                    }
                }
            }
        }
        //更新选中情况
        setSelectStation();
        // Runs after setSelectStation because that may replace curStationId with the first entry's
        // id.
        setCurStation(curStationId);
        AccountKeeper.getInstance().saveStationList(NutCtrl.stationList);
    }

    /**
     * 根据默认选中的ID，显示选中
     */
    public void setSelectStation() {
        // Also syncs every sport-type station into sportList via saveNutSport2List, then resets
        // isSelect; children are reset only for types passing NutUtils.isTwoDevice. Stations are
        // scanned in order, each one checking its children against NutConst.selectNodeId before
        // its own id against curStationId; after the first hit no parent gets 1. With no hit the
        // first entry is selected and becomes current; an empty list sets curStationId to -1 and
        // sends no notification.
        boolean isCurStationNode = false;
        if (stationList != null && stationList.size() > 0) {
            for (int i = 0; i < stationList.size(); i++) {
                saveNutSport2List(stationList.get(i));
                //重置选中状态
                stationList.get(i).isSelect = 0;
                if (NutUtils.isTwoDevice(stationList.get(i).hardwareType)) {
                    if (stationList.get(i).nodes != null) {
                        for (int index = 0; index < stationList.get(i).nodes.size(); index++) {
                            stationList.get(i).nodes.get(index).isSelect = 0;
                        }
                    }
                }
            }
            //兼容上次选中的情况
            if (curStationId > 0) {
                for (int i = 0; i < stationList.size(); i++) {
                    //选中二代机下的某个节点
                    if (NutConst.selectNodeId > 0) {
                        if (stationList.get(i).nodes != null && stationList.get(i).nodes.size() > 0) {
                            for (int index = 0; index < stationList.get(i).nodes.size(); index++) {
                                if (stationList.get(i).nodes.get(index).id == NutConst.selectNodeId) {
                                    stationList.get(i).isSelect = 2;
                                    stationList.get(i).nodes.get(index).isSelect = 3;
                                    isCurStationNode = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!isCurStationNode) {
                        //选中二代机
                        if (stationList.get(i).id == curStationId) {
                            stationList.get(i).isSelect = 1;
                            isCurStationNode = true;
                            break;
                        }
                    }
                }
            }
            //未找到选中设备时默认选中第一个
            if (!isCurStationNode) {
                stationList.get(0).isSelect = 1;
                curStationId = stationList.get(0).id;
            }
            changeNutList(stationList);
        } else {
            curStationId = -1;
        }
    }

    /**
     * 设置当前选中设备的id
     *
     * @param curStationId
     */
    public void setCurStation(long curStationId) {
        // The id is tested with NutUtils.isSportDevice before being passed to
        // BleController.setNodeId. getCurStation then refreshes curStation, falling back to the
        // first entry if the id is not found, and observers get that entry, or null for an empty
        // list.
        NutCtrl.curStationId = curStationId;
        if (NutUtils.isSportDevice(NutCtrl.curStationId)) {
            BleController.getInstance().setNodeId(NutCtrl.curStationId);
        }
        AccountKeeper.getInstance().saveCurrentStationId(NutCtrl.curStationId);
        getCurStation();
        changeCurNut(curStation);
    }

    public NutHomeNode getStationById(long id) {
        // Ids of zero or below never match; only top-level entries are searched, not children.
        if (id <= 0) {
            return null;
        }
        for (int i = 0; i < stationList.size(); i++) {
            if (stationList.get(i).id == id) {
                return stationList.get(i);
            }
        }
        return null;
    }

    /**
     * A followed station comes into the station list with its next refresh from the server, so
     * there is nothing to keep here.
     */
    public boolean addFollowStation() {
        return true;
    }

    /**
     * Takes an unfollowed station out of the station list, if it is there, and saves the list.
     */
    public boolean removeFollowStation(long id) {
        NutHomeNode node = getStationById(id);
        if (node != null) {
            // saveStationList takes ownership of the list it is given, so the entry is removed
            // from a copy that then replaces the shared list.
            List<NutHomeNode> list = new ArrayList<NutHomeNode>(stationList);
            list.remove(node);
            saveStationList(list);
            changeNutList();
        }
        return true;
    }

    /**
     * Returns the entry whose id equals curStationId; when the id is -1, 0 or not found it falls
     * back to the first entry and caches that in curStation.
     */
    public NutHomeNode getCurStation() {
        if (stationList == null || stationList.size() == 0) {
            return null;
        }
        if (curStationId > 0) {
            for (int i = 0; i < stationList.size(); i++) {
                if (stationList.get(i).id == curStationId) {
                    curStation = stationList.get(i);
                    return curStation;
                }
            }
        }
        curStation = stationList.get(0);
        return curStation;
    }

    /**
     * 根据id更新Station数据
     *
     * @param id
     */
    public void updateStationData(long id, NutHomeNode node) {
        // Only datas is copied, only top-level entries are searched, and nothing is saved, so the
        // change stays in memory until a later save.
        MojiLog.debug(TAG, "updateStationData  changeCurNut  ");
        if (id <= 0) {
            return;
        }
        for (int i = 0; i < stationList.size(); i++) {
            if (stationList.get(i).id == id) {
                stationList.get(i).datas = node.datas;
                changeCurNut(stationList.get(i));
                break;
            }
        }
    }

    /**
     * 根据id更新Station名称
     *
     * @param id
     */
    public void updateStationNameById(long id, String name) {
        // A top-level id match renames the entry and notifies changeCurNut; otherwise that entry's
        // children are searched and a child match notifies changeCurNutNode instead. The whole
        // list is saved afterwards.
        MojiLog.debug(TAG, "updateStationNameById  changeCurNut  ");
        if (id <= 0) {
            return;
        }
        if (stationList == null || stationList.size() <= 0) {
            return;
        }
        for (int i = 0; i < stationList.size(); i++) {
            if (stationList.get(i).id == id) {
                stationList.get(i).name = name;
                changeCurNut(stationList.get(i));
                break;
            } else {
                if (stationList.get(i).nodes != null) {
                    for (int index = 0; index < stationList.get(i).nodes.size(); index++) {
                        if (stationList.get(i).nodes.get(index).id == id) {
                            stationList.get(i).nodes.get(index).name = name;
                            changeCurNutNode(stationList.get(i).nodes.get(index));
                            break;
                        }
                    }
                }
            }
        }
        saveStationList(stationList);
    }

    /**
     * 根据id更新Station地址
     *
     * @param id
     */
    public void updateStationAddressById(long id, String location) {
        // Same matching as the name update: top-level first, then that entry's children, then a
        // full save.
        MojiLog.debug(TAG, "updateStationNameById  changeCurNut  ");
        if (id <= 0) {
            return;
        }
        if (stationList == null || stationList.size() <= 0) {
            return;
        }
        for (int i = 0; i < stationList.size(); i++) {
            if (stationList.get(i).id == id) {
                stationList.get(i).location = location;
                changeCurNut(stationList.get(i));
                break;
            } else {
                if (stationList.get(i).nodes != null) {
                    for (int index = 0; index < stationList.get(i).nodes.size(); index++) {
                        if (stationList.get(i).nodes.get(index).id == id) {
                            stationList.get(i).nodes.get(index).location = location;
                            changeCurNutNode(stationList.get(i).nodes.get(index));
                            break;
                        }
                    }
                }
            }
        }
        saveStationList(stationList);
    }

    /**
     * 根据id更新Station可见性
     *
     * @param id
     */
    public void updateStationVisibleById(long id, int visible) {
        // Only top-level ids are matched; the list is saved even when nothing matched.
        MojiLog.debug(TAG, "updateStationVisibleById  changeCurNut  ");
        if (id <= 0) {
            return;
        }
        for (int i = 0; i < stationList.size(); i++) {
            if (stationList.get(i).id == id) {
                stationList.get(i).visible = visible;
                changeCurNut(stationList.get(i));
                break;
            }
        }
        saveStationList(stationList);
    }

    /**
     * 更新运动设备id
     *
     * @param offlineId 离线的运动设备id
     * @param id        在线的设备id
     */
    public void updateSportOffineId(long offlineId, long id) {
        // Swaps the temporary offline id for the given id in the first matching station and sport
        // entry; the station list is saved through saveStationList before the sport list is
        // changed and saved.
        if (stationList != null && stationList.size() > 0) {
            for (int i = 0; i < stationList.size(); i++) {
                if (stationList.get(i).id == offlineId) {
                    stationList.get(i).id = id;
                    break;
                }
            }
            saveStationList(stationList);
        }

        if (sportList != null && sportList.size() > 0) {
            for (int i = 0; i < sportList.size(); i++) {
                if (sportList.get(i).id == offlineId) {
                    sportList.get(i).id = id;
                    break;
                }
            }
            AccountKeeper.getInstance().saveSportsList(sportList);

        }
    }

    /**
     * 更新运动历史数据中的设备id号
     *
     * @param offlineId
     * @param id
     */
    public void updateSportHistoryId(long offlineId, long id) {
        // History records use timestamp to hold a device id (removeNutSport deletes history by
        // sport id); every matching record is rewritten, and nothing is persisted here.
        MojiLog.debug(TAG, "updateSportId offlineId = " + offlineId + " , id = " + id);
        if (sportHistoryList != null && sportHistoryList.size() > 0) {
            for (int i = 0; i < sportHistoryList.size(); i++) {
                if (sportHistoryList.get(i).timestamp == offlineId) {
                    sportHistoryList.get(i).timestamp = id;
                }
            }
        }
    }

    /**
     * 保存数据到本地
     */
    public void saveAllStationData() {
        // Persists the current state as is, without the sport merge or selection pass that
        // saveStationList performs.
        AccountKeeper.getInstance().saveStationList(stationList);
        AccountKeeper.getInstance().saveCurrentStationId(curStationId);
    }

    /**
     * 当列表为空时，清空所有数据
     */
    public void clearAllStationData() {
        // The shared list is cleared in place, so anyone holding a reference to it also sees it
        // empty; observers get the empty list and a null current device.
        if (stationList != null) {
            stationList.clear();
        }
        curStationId = -1;
        curStation = null;
        AccountKeeper.getInstance().saveStationList(null);
        AccountKeeper.getInstance().saveCurrentStationId(-1);
        changeNutList();
        changeCurNut(null);
    }

    /**
     * 更新实时传输过来的运动数据
     *
     * @param node
     */
    public void updateSportData(NutHomeNode node) {
        // Returns only when the mac is empty and the type is not a sport type; either one alone
        // lets the update through.
        if (TextUtils.isEmpty(node.mac) && !NutUtils.isSportDevice(node.hardwareType)) {
            return;
        }
        for (int i = 0; i < stationList.size(); i++) {
            if (stationList.get(i).id == node.id) {
                stationList.get(i).datas = node.datas;
                stationList.get(i).isOffLine = node.isOffLine;
                stationList.get(i).battery = node.battery;
                stationList.get(i).charge = node.charge;
                // Keeps the sportList copy in step and persisted, while the station list itself is
                // not saved here.
                saveNutSport2List(stationList.get(i));
                break;
            }
        }
        MojiLog.debug(TAG, " updateSportData setCurStation position = " + curStationId);
        // Re-sending the current id makes observers of the current device see the new readings.
        setCurStation(curStationId);
        changeNutList(stationList);
    }

    /**
     * 更新运动设备的在线情况
     *
     * @param status 0 表示在线
     */
    public void updateSportConnectStatus(String mac, int status) {
        if (TextUtils.isEmpty(mac) || stationList == null || stationList.size() <= 0) {
            return;
        }
        // Colons are stripped before comparing with stored macs, e.g. AA:BB:CC becomes AABBCC.
        mac = mac.replaceAll(":", "");
        for (int index = 0; index < stationList.size(); index++) {
            if (mac.equals(stationList.get(index).mac)) {
                stationList.get(index).isOffLine = status;
                // Status 1 (offline) also zeroes charge, since an unreachable device cannot report
                // charging.
                if (status == 1) {
                    stationList.get(index).charge = 0;
                }
                break;
            }
        }
        for (int i = 0; i < sportList.size(); i++) {
            if (mac.equals(sportList.get(i).mac)) {
                sportList.get(i).isOffLine = status;
                if (status == 1) {
                    sportList.get(i).charge = 0;
                }
                AccountKeeper.getInstance().saveSportsList(sportList);
                break;
            }
        }
        // saveStationList then recomputes isOffLine, from BleController's connected macs, for
        // stations that also appear in sportList.
        saveStationList(stationList);
    }

    /**
     * 获取上次运动状态下断开的mac地址，进行重连
     *
     * @return
     */
    public List<String> getPreConnMac() {
        // Lists macs of sport-type entries still marked offline; since the constructor marks all
        // restored entries offline, right after start this includes every sport-type entry in
        // sportList.
        List<String> conList = new ArrayList<String>();
        if (sportList != null && sportList.size() > 0) {
            for (int i = 0; i < sportList.size(); i++) {
                if (!NutUtils.isSportDevice(sportList.get(i).hardwareType)) {
                    continue;
                }
                if (sportList.get(i).isOffLine == 1) {
                    conList.add(sportList.get(i).mac);
                }
            }
        }
        return conList;
    }

    public int getSportListSize() {
        int size = 0;
        if (sportList != null && sportList.size() > 0) {
            size = sportList.size();
        }
        return size;
    }

    /**
     * 验证NutList中是否包含该Nut
     *
     * @param id
     * @return
     */
    public boolean isContainStation(long id) {
        if (stationList != null && stationList.size() > 0) {
            for (NutHomeNode node : stationList) {
                if (node.id == id) {
                    return true;
                }
            }
        }
        return false;
    }

    private NutHomeNode getNutSportById(long id) {
        if (sportList != null && sportList.size() > 0) {
            for (int i = 0; i < sportList.size(); i++) {
                if (sportList.get(i).id == id) {
                    return sportList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Deletes the history stored under this id for each matching entry, then persists the sport
     * list even when nothing matched.
     */
    private void removeNutSport(long id) {
        if (sportList != null && sportList.size() > 0) {
            for (int i = 0; i < sportList.size(); i++) {
                if (sportList.get(i).id == id) {
                    deleteSportHistoryData(sportList.get(i).id);
                    sportList.remove(i);
                }
            }
        }
        AccountKeeper.getInstance().saveSportsList(sportList);
    }

    /**
     * Non-sport types are ignored. A known id gets datas, isOffLine, battery and charge refreshed,
     * leaving mac, type and name as they were; an unknown one is added as the same object, so both
     * lists then share it.
     */
    private void saveNutSport2List(NutHomeNode node) {
        if (!NutUtils.isSportDevice(node.hardwareType)) {
            return;
        }
        if (sportList == null) {
            sportList = new ArrayList<NutHomeNode>();
        }
        boolean isHave = false;
        for (int index = 0; index < sportList.size(); index++) {
            if (sportList.get(index).id == node.id) {
                sportList.get(index).datas = node.datas;
                sportList.get(index).isOffLine = node.isOffLine;
                sportList.get(index).battery = node.battery;
                sportList.get(index).charge = node.charge;
                isHave = true;
                break;
            }
        }
        if (!isHave) {
            sportList.add(node);
        }
        AccountKeeper.getInstance().saveSportsList(sportList);
    }

    /**
     * Locks on the list object and does nothing when the list is null. Records are keyed by
     * timestamp and hold distinct strings; e.g. a record 5 holding ["a"] is unchanged by (5, "a")
     * and becomes ["a", "b"] after (5, "b"); an unknown key gets a new record.
     */
    public void saveSportHistory(long timestamp, String data) {
        if (sportHistoryList != null) {
            synchronized (sportHistoryList) {
                if (sportHistoryList.size() > 0) {
                    boolean isHave = false;
                    for (SportHistoryData history : sportHistoryList) {
                        if (history.timestamp == timestamp) {
                            if (history.dataList != null && history.dataList.size() > 0) {
                                boolean isExist = false;
                                for (String str : history.dataList) {
                                    if (str.equals(data)) {
                                        isExist = true;
                                    }
                                }
                                if (!isExist) {
                                    history.dataList.add(data);
                                }
                            } else {
                                List<String> dataList = new ArrayList<String>();
                                dataList.add(data);
                                history.dataList = dataList;
                            }
                            isHave = true;
                        }
                    }
                    if (!isHave) {
                        List<String> dataList = new ArrayList<String>();
                        dataList.add(data);
                        sportHistoryList.add(new SportHistoryData(timestamp, dataList));
                    }
                } else {
                    // An empty list is replaced by a new one, which becomes the field and is what
                    // gets persisted.
                    sportHistoryList = new ArrayList<SportHistoryData>();
                    List<String> dataList = new ArrayList<String>();
                    dataList.add(data);
                    sportHistoryList.add(new SportHistoryData(timestamp, dataList));
                }
                AccountKeeper.getInstance().saveSportsHistory(sportHistoryList);
            }
        }
    }

    public List<SportHistoryData> getSportHistoryList() {
        return sportHistoryList;
    }

    public List<NutHomeNode> getSportList() {
        return sportList;
    }

    /**
     * Matching records with up to 100 strings are removed; larger ones lose only their first 100
     * strings, e.g. 250 leaves the last 150. Records with a null dataList are kept.
     */
    public void deleteSportHistoryData(long timestamp) {
        MojiLog.debug(TAG, " deleteSportHistoryData id ..... " + timestamp);
        synchronized (sportHistoryList) {
            if (sportHistoryList != null && sportHistoryList.size() > 0) {
                for (int i = 0; i < sportHistoryList.size(); i++) {
                    if (sportHistoryList.get(i).timestamp == timestamp) {
                        if (sportHistoryList.get(i).dataList != null) {
                            if (sportHistoryList.get(i).dataList.size() <= 100) {
                                sportHistoryList.get(i).dataList.clear();
                                sportHistoryList.remove(i);
                            } else if (sportHistoryList.get(i).dataList.size() > 100) {
                                for (int index = 99; index >= 0; index--) {
                                    sportHistoryList.get(i).dataList.remove(index);
                                }
                            }
                        }
                    }
                }
            }
            AccountKeeper.getInstance().saveSportsHistory(sportHistoryList);
        }
    }

    /**
     * Clears all three lists in place and in storage; curStationId is left as it is and observers
     * are not notified.
     */
    public void clearSportData() {
        if (sportList != null) {
            sportList.clear();
        }
        AccountKeeper.getInstance().saveSportsList(null);
        if (stationList != null) {
            stationList.clear();
        }
        AccountKeeper.getInstance().saveStationList(null);
        if (sportHistoryList != null) {
            sportHistoryList.clear();
        }
        AccountKeeper.getInstance().saveSportsHistory(null);
    }

    /**
     * 获取列表中第一个净化器设备
     *
     * @return 净化器设备，没有时返回null
     */
    public NutHomeNode getFirstAirCleaner() {
        // Searches top-level entries only, in list order, testing hardwareType with
        // NutUtils.isCleanerDevice.
        if (stationList != null && stationList.size() > 0) {
            for (int i = 0; i < stationList.size(); i++) {
                NutHomeNode node = stationList.get(i);
                if (NutUtils.isCleanerDevice(node.hardwareType)) {
                    return node;
                }
            }
        }
        return null;
    }

    public boolean isBindSport() {
        if (stationList != null && stationList.size() > 0) {
            for (int i = 0; i < stationList.size(); i++) {
                // Tests each entry's id, not its hardwareType, with NutUtils.isSportDevice, as
                // setCurStation does.
                if (NutUtils.isSportDevice(stationList.get(i).id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * These wrappers forward to NutSubject's notify methods; this form sends the shared list,
     * while the overload below sends whatever list it is given.
     */
    public void changeNutList() {
        notifyNutListObserver(stationList);
    }

    public void changeNutList(List<NutHomeNode> stationList) {
        notifyNutListObserver(stationList);
    }

    public void changeCurNut(NutHomeNode node) {
        notifyCurNutObserver(node);
    }

    public void changeCurNutNode(NutHomeNode node) {
        notifyCurNutNodeObserver(node);
    }

    public void changeCurId(long id) {
        notifyCurIdObserver(id);
    }
}
