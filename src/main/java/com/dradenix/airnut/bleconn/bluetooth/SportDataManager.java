/*
 * Filters sport history records read from a device, stores the new ones and uploads stored
 * history, and also registers stations whose ids are above 9000000. saveSportData keeps each
 * 20-byte record newer than the last read time as a 19-byte hex string. The first record that is
 * not newer posts a message whose handler runs buildAndUploadHistory. Each upload's callback
 * deletes the sent entry and builds again until nothing is left. The uploading flag keeps rounds
 * from overlapping, and both byte buffers are shared by every call.
 */
package com.dradenix.airnut.bleconn.bluetooth;

import android.os.Handler;
import android.os.Message;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.account.AccountKeeper;
import com.dradenix.airnut.bleconn.utils.BleLibUtil;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.net.ActivatingHouseStationRequest;
import com.dradenix.airnut.net.UploadSportHistoryDataRequest;
import com.dradenix.airnut.net.data.NutSportHistory;
import com.dradenix.airnut.net.info.NutHomeNode;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;

import java.util.List;

/**
 * <p>Title: 运动数据处理器</p>
 * <p>Description: SportDataManager处理 同步历史运动数据
 * </p>
 */
public class SportDataManager {

    private static final int EVENT_BUILD_AND_UPLOAD_HISTORY = 101;

    static final String TAG = SportDataManager.class.getSimpleName();

    /**
     * Volatile, so the double-checked locking in getInstance never publishes a half-built
     * instance.
     */
    private volatile static SportDataManager instance;

    /**
     * 运动站点列表
     */
    private List<NutHomeNode> stations = null;

    /**
     * Holds AccountKeeper.getSportReadTime(), read once at construction; a device timestamp must
     * exceed it for saveSportData to keep the record.
     */
    private long userId = 0;
    /**
     * Epoch seconds seven days (7 × 24 × 3600 = 604800 s) before the singleton was built; it stays
     * fixed while the instance lives.
     */
    private long cutoffTime = System.currentTimeMillis() / 1000 - 604800;


    private SportDataManager() {
        userId = AccountKeeper.getInstance().getSportReadTime();
    }

    public static SportDataManager getInstance() {
        if (instance == null) {
            synchronized (SportDataManager.class) {
                if (instance == null) {
                    instance = new SportDataManager();
                }
            }
        }
        return instance;
    }


    /**
     * Handler() binds to the creating thread's Looper, so the first getInstance call must run on a
     * thread with a Looper or construction throws; uploads then run on that thread.
     */
    private UploadHandler handler = new UploadHandler();

    // 触发历史数据上传
    class UploadHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case EVENT_BUILD_AND_UPLOAD_HISTORY:
                    buildAndUploadHistory();
                    break;
            }
        }
    }

    // byte数组存放中间变量
    byte[] addressBytes = new byte[4];
    /**
     * Reused and overwritten for every saved record, so only its hex copy outlives a call.
     */
    private byte[] historyBuffer = new byte[19];

    /**
     * 保存运动历史数据
     */
    public boolean saveSportData(long devStationId, byte[] historyData) {
        // true means keep going: a null or wrong-length record is ignored and a newer one is
        // saved, both with true; false means the record was not newer and an upload was started.
        boolean result = true;

        // 不为空且长度为20的数据
        if (historyData == null || historyData.length != 20) {
            return result;
        }

        // 截取3-6字节的时间数据
        addressBytes[0] = historyData[3];
        addressBytes[1] = historyData[4];
        addressBytes[2] = historyData[5];
        addressBytes[3] = historyData[6];

        // 判断是否晚于上次读取的时间
        if (isTimestampAfter(addressBytes, userId)) {
            MojiLog.debug(TAG, " valid ");
            // 不解析 将0 1 + 3-19 组成新的数据
            historyBuffer[0] = historyData[0];
            historyBuffer[1] = historyData[1];

            // Byte 2 is dropped: bytes 0-1 and 3-19 give 2 + 17 = 19 bytes.
            historyBuffer[2] = historyData[3];
            historyBuffer[3] = historyData[4];
            historyBuffer[4] = historyData[5];
            historyBuffer[5] = historyData[6];
            historyBuffer[6] = historyData[7];
            historyBuffer[7] = historyData[8];
            historyBuffer[8] = historyData[9];
            historyBuffer[9] = historyData[10];
            historyBuffer[10] = historyData[11];
            historyBuffer[11] = historyData[12];
            historyBuffer[12] = historyData[13];
            historyBuffer[13] = historyData[14];
            historyBuffer[14] = historyData[15];
            historyBuffer[15] = historyData[16];
            historyBuffer[16] = historyData[17];
            historyBuffer[17] = historyData[18];
            historyBuffer[18] = historyData[19];

            NutCtrl.getInstance().saveSportHistory(devStationId,
                    BleLibUtil.bytesToHex(historyBuffer));
        } else {
            // 停止同步数据 发送上传数据消息
            result = false;
            MojiLog.debug(TAG, " invalid ");
            // Posting a message, not calling directly, runs the upload on the handler's thread
            // instead of the caller's.
            handler.sendEmptyMessage(EVENT_BUILD_AND_UPLOAD_HISTORY);
        }
        return result;
    }

    /**
     * 第一个参数为4字节的时间数据 第二个则是long值
     */
    public boolean isTimestampAfter(byte[] data, long bQueryTime) {

        // Strictly greater, so a device time equal to the threshold counts as old; the byte order
        // is the one bytesToLong uses.
        long bDeviceTime = BleLibUtil.bytesToLong(data);
        return bDeviceTime > bQueryTime;
    }

    /**
     * 检查记录是否是7天以内
     *
     * @param record
     * @return true 表示7天内
     */
    private boolean isRecentRecord(String record) {
        // 截取3-6字节的时间数据
        // The record is kept as hex: 0xAA 0xAA, then the time; it needs at least 6 bytes, or this
        // throws.
        byte[] data = BleLibUtil.hexToBytes(record);
        // Indices 2-5 hold what were bytes 3-6 of the device record, because saveSportData dropped
        // byte 2 before storing.
        addressBytes[0] = data[2];
        addressBytes[1] = data[3];
        addressBytes[2] = data[4];
        addressBytes[3] = data[5];
        // 判断是否为7天内时间数据
        return isTimestampAfter(addressBytes, cutoffTime);
    }

    /**
     * Set while upload requests are outstanding; cleared by SportHistoryUploadCallback, or below
     * when no request was sent.
     */
    boolean uploading = false;

    public void buildAndUploadHistory() {
        // 从数据库里面读取数据 构造上传数据
        MojiLog.debug(TAG, "buildSportHistoryData");
        if (!Util.isNetworkAvailable()) {
            return;
        }

        List<SportHistoryData> historyList = NutCtrl.getInstance().getSportHistoryList();
        if (historyList != null && historyList.size() > 0) {
            if (uploading) {
                return;
            }
            uploading = true;
            boolean sent = false;

            for (SportHistoryData historyData : historyList) {
                if (historyData == null) {
                    continue;
                }

                if (historyData.dataList == null || historyData.dataList.size() <= 0) {
                    continue;
                }

                // 只上传已注册站点的数据
                if (historyData.timestamp >= 9000000) {
                    // The timestamp field is tested against 9000000, the same bound
                    // activateStation applies to station ids.
                    continue;
                }

                // 遍历sportstation的history数组
                int totalNum = historyData.dataList.size();

                // 每次最多上传100组数据，防止一次上传过大的错误
                int batchTimes = totalNum / 100 + 1;


                // batchTimes is totalNum / 100 + 1, never below 1, so this branch always runs.
                // Example: 80 records give 1 and end = 80; 100 give 2 and end = 100; 250 give 3
                // and end = 100.
                if (0 < batchTimes) {
                    int end;

                    if (1 == batchTimes) {
                        end = historyData.dataList.size();
                    } else {
                        end = 100;
                    }

                    // 验证7天逻辑
                    StringBuilder sb = new StringBuilder("");
                    for (int x = 0; x < end; x++) {

                        // 判断记录是否有效，剔除无效数据
                        if (isRecentRecord(historyData.dataList.get(x))) {
                            // Records not newer than cutoffTime are left out of the joined string
                            // but stay in the list.
                            sb.append(historyData.dataList.get(x));
                        }
                    }

                    MojiLog.debug(TAG, "buildSportHistoryData start = 0 , end = " + end + " , dataStr= " + sb);
                    uploadHistory(new NutSportHistory(historyData.timestamp, sb.toString()));
                    sent = true;

                }
            }
            // When no request was sent, no callback will clear the flag, so it is cleared here.
            if (!sent) {
                uploading = false;
            }
        }
    }

    private void uploadHistory(NutSportHistory history) {
        MojiLog.debug(TAG, "uploadSportHistoryData " + history.id + " , " + history.datas);
        // 上传到后台
        String snsId = "" + AccountKeeper.getSnsId();
        String sessionKey = AccountKeeper.getSessionId();
        // The callback keeps the history so that it can delete that entry by id after an ok reply.
        UploadSportHistoryDataRequest request = new UploadSportHistoryDataRequest(snsId, sessionKey, history.id, history.datas, new SportHistoryUploadCallback(SportDataManager.this, history));
        request.doRequest();
    }


    public void activateUnregisteredStations() {
        if (!Util.isNetworkAvailable()) {
            return;
        }

        stations = NutCtrl.getInstance().getSportList();

        if (stations != null && stations.size() > 0) {
            // Walks the stations from last to first and activates those whose id is above 9000000,
            // one request each.
            for (int i = stations.size() - 1; i >= 0; i--) {
                // 没有注册的sportstation 执行注册流程
                if (stations.get(i).id > 9000000) {
                    activateStation(stations.get(i));
                }
            }
        }
    }

    public void activateStation(final NutHomeNode station) {
        // 没有注册的sportstation 执行注册流程
        if (station.id < 9000000) {
            // Ids below 9000000 return here; exactly 9000000 passes this check, though
            // activateUnregisteredStations never selects it.
            return;
        }
        MojiLog.debug(TAG, "activateSportStation ... ");

        // 上传到后台
        String snsId = "" + AccountKeeper.getSnsId();
        String sessionKey = AccountKeeper.getSessionId();

        String longitude = null;
        if (Gl.getConfigLongitude() != null) {
            longitude = Gl.getConfigLongitude();
        }

        String latitude = null;
        if (Gl.getConfigLatitude() != null) {
            latitude = Gl.getConfigLatitude();
        }

        String province = "", city = "", district = "", street = "", streetNumber = "";

        if (station.address != null) {
            province = station.address.province;
            city = station.address.city;
            district = station.address.district;
            street = station.address.street;
            streetNumber = station.address.streetNumber;
        }

        // Several fields are sent as empty strings or 0; the callback keeps the station so that
        // its old id can be replaced.
        ActivatingHouseStationRequest request = new ActivatingHouseStationRequest(snsId, sessionKey, station.name,
                longitude, latitude, province, city, district, street, streetNumber, "",
                "", "", "", station.hardwareType, "", 0, station.mac, new StationActivateCallback(SportDataManager.this, station));
        request.doRequest();
    }
}
