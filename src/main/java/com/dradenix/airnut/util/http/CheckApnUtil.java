/*
 * Classifies the device's current connection in two separate schemes. checkNetworkType returns the
 * TYPE_ codes, based on the active network's type and its APN extra info. getNetWorkType returns
 * the NETWORKTYPE_ codes, based on the platform's default proxy host and the telephony network
 * type. GetAPN, isNeedAPNProxy, GetAPNProxy and isUsingWap all depend on whether android.net.Proxy
 * reports a default host. No state is kept, and each call queries the system services afresh.
 */
package com.dradenix.airnut.util.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;

import org.apache.http.HttpHost;

/**
 * APN判断辅助类
 */
public class CheckApnUtil {

    /**
     * Lowercase APN names that are compared with the mobile network's extra info; checkNetworkType
     * tests only cmwap, 3gwap and uniwap.
     */
    public static final String WAP_3G = "3gwap";
    public static final String UNIWAP = "uniwap";
    public static final String CMWAP = "cmwap";
    public static final String CTWAP = "ctwap";
    /**
     * Codes returned by checkNetworkType, which are numbered separately from the NETWORKTYPE_
     * codes below.
     */
    public static final int TYPE_NET_WORK_DISABLED = 0; //无网络
    public static final int TYPE_CM_CU_WAP = 4; //移动联通wap
    public static final int TYPE_CT_WAP = 5; //电信wap
    public static final int TYPE_OTHER_NET = 6; //其他网络
    public static final int TYPE_NET_WIFI = 7; //wifi
    /**
     * Codes returned by getNetWorkType, which returns 0 instead of one of these when there is no
     * connected WIFI or MOBILE network.
     */
    public final static int NETWORKTYPE_2G = 13;
    public final static int NETWORKTYPE_3G = 14;
    public final static int NETWORKTYPE_WIFI = 15;
    public final static int NETWORKTYPE_WAP = 12;
    private static final String TAG = CheckApnUtil.class.getName();
    public static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * 判断当前网络类型（wifi、移动联通wap或其他）
     */
    public static int checkNetworkType(Context mContext) {
        // Starts as other-net, so TYPE_OTHER_NET is returned for no active network, a type that is
        // neither wifi nor mobile, a mobile APN outside the three wap names, or any exception.
        int netType = TYPE_OTHER_NET;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mobNetInfoActivity = connectivityManager
                    .getActiveNetworkInfo();

            if (mobNetInfoActivity == null) {
                MojiLog.debug(TAG, "=====================>"+ "无网络");
            } else {
                // 判断是否为wifi连接
                int type = mobNetInfoActivity.getType();
                if (ConnectivityManager.TYPE_WIFI == type) {
                    netType = TYPE_NET_WIFI;
                } else if (ConnectivityManager.TYPE_MOBILE == type) {
                    //判断网络
                    String netMode = mobNetInfoActivity.getExtraInfo();
                    MojiLog.debug(TAG, "netMode ================== " + netMode);
                    if (netMode != null) {
                        // Lowercased so that names such as CMWAP match the lowercase constants.
                        netMode = netMode.toLowerCase();
                        if (netMode.equals(CMWAP) || netMode.equals(WAP_3G) || netMode.equals(UNIWAP)) {
                            MojiLog.debug(TAG, "=====================>"+ "移动联通wap网络");
                            netType = TYPE_CM_CU_WAP;
                        }
                    }
                }

            }
        } catch (Exception e) {
            MojiLog.error(TAG, e.getMessage(), e);
            e.printStackTrace();

        }
        return netType;
    }



    public static String GetAPN(Context context) {
        // Only cmwap or cmnet is returned, chosen by whether a default proxy host is set.
        return isNeedAPNProxy() ? "cmwap" : "cmnet";

    }

    /**
     * True when the platform reports a default proxy host, because the HttpHost string then
     * contains that host and cannot be empty.
     */
    public static boolean isNeedAPNProxy() {
        String defaultHost = android.net.Proxy.getDefaultHost();
        if (defaultHost != null) {
            final HttpHost proxy = new HttpHost(android.net.Proxy.getDefaultHost(),
                    android.net.Proxy.getDefaultPort());
            return proxy.toString().length() > 0;
        }
        return false;
    }

    /**
     * Returns the platform's default proxy host and port, or a fixed fallback host on port 80 when
     * none is reported.
     */
    public static HttpHost GetAPNProxy() {
        String defaultHost = android.net.Proxy.getDefaultHost();
        HttpHost proxy;
        if (defaultHost != null) {
            proxy = new HttpHost(android.net.Proxy.getDefaultHost(),
                    android.net.Proxy.getDefaultPort());
        } else {
            proxy = new HttpHost("10.0.0.172", 80);
        }
        return proxy;
    }

    public static boolean isUsingWap(Context context){
        String curMember = GetAPN(context);
        // GetAPN yields only cmwap or cmnet, so this is true exactly when a default proxy host is
        // set and Util.isWifi reports false.
        return (CMWAP.equals(curMember) || UNIWAP.equals(curMember) || WAP_3G.equals(curMember)) && !Util.isWifi(context);
    }

    /**
     * 当前是否是快速的movbile网络
     */
    public static boolean isFastMobileNetwork(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        MojiLog.debug("ttt","telephonyManager = " + telephonyManager.getNetworkType());
        // 1xRTT, CDMA, EDGE, GPRS, iDEN, and unknown or unlisted types count as slow; the EVDO,
        // HSPA-family, UMTS, eHRPD and LTE types count as fast.
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            // Unknown
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return false;
        }
    }

    public static int getNetWorkType(Context context) {
        int mNetWorkType = 0;

        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // If there is no network or it is not connected, the result stays at 0.
        if (networkInfo != null && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();

            if (type.equalsIgnoreCase("WIFI")) {
                mNetWorkType = NETWORKTYPE_WIFI;
            } else if (type.equalsIgnoreCase("MOBILE")) {
                // Any non-empty default proxy host makes a mobile link WAP before speed is
                // checked; with no proxy, an LTE link gives NETWORKTYPE_3G and a GPRS link gives
                // NETWORKTYPE_2G.
                final String proxyHost = android.net.Proxy.getDefaultHost();
                if (TextUtils.isEmpty(proxyHost)) {
                    if (isFastMobileNetwork(context)) {
                        mNetWorkType = NETWORKTYPE_3G;
                    } else {
                        mNetWorkType = NETWORKTYPE_2G;
                    }
                } else {
                    mNetWorkType = NETWORKTYPE_WAP;
                }
            }
        }

        return mNetWorkType;
    }


}
