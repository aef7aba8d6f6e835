/*
 * Starts the app's SDKs and Bluetooth background work once the user has agreed to the privacy
 * terms. initSdk is the entry point: it stores the context, stops if consent is missing, creates
 * the handler, binds the BLE service and sets up the preference singleton. Only in the process
 * named com.dradenix.airnut does it also call init, the city list and crash reporting, and then it
 * sets up login. init applies locale units, configures the image loader and queues messages 26 and
 * 27, which ReconnectHandler turns into a repeating reconnect pass and a single history read.
 * Because appContext and handler are shared static state, initSdk must run before init,
 * getProcessName or bindBleService.
 */
package com.dradenix.airnut;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dradenix.aircleaner.application.OznerBLEService;
import com.dradenix.airnut.account.MojiSharedPref;
import com.dradenix.airnut.account.SinaOauthLogin;
import com.dradenix.airnut.bleconn.bluetooth.BleController;
import com.dradenix.airnut.bleconn.bluetooth.SportDataManager;
import com.dradenix.airnut.bleconn.utils.BleConst;
import com.dradenix.airnut.bleconn.utils.BleLibUtil;
import com.dradenix.airnut.citymanager.db.CityManager;
import com.dradenix.airnut.data.Constants;
import com.dradenix.airnut.data.NutCtrl;
import com.dradenix.airnut.shareperference.AirnutSharedPreferences;
import com.dradenix.airnut.util.LocaleUtil;
import com.dradenix.airnut.util.MojiMD5FileName;
import com.dradenix.airnut.util.Util;
import com.dradenix.airnut.util.log.MojiLog;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SdkInitHelper {

    /**
     * initSdk stores this before its consent check. init, bindBleService and getProcessName read
     * it rather than taking a context argument.
     */
    private static Context         appContext;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. It stays null until the
     * asynchronous bind completes.
     */
    static         OznerBLEService.OznerBLEBinder bleBinder;
    static         ServiceConnection              connection;
    /**
     * initSdk creates this only after consent is confirmed, and init and the 26 message loop both
     * use it.
     */
    private static ReconnectHandler               handler;

    /**
     * The no-argument Handler constructor ties this handler to the looper of the thread that calls
     * initSdk. Message 26 sends itself again, which makes a loop; message 27 runs once for each
     * send.
     */
    static class ReconnectHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 重连
                case 26:
                    // Returning here skips the rescheduling below, so on a device without BLE
                    // support the loop ends after its first pass.
                    if (!BleLibUtil.isBleSupported()) {
                        return;
                    }
                    if (BleLibUtil.isBluetoothEnabled()) {
                        List<?> macs =
                                NutCtrl.getInstance().getPreConnMac();
                        MojiLog.debug("Gl",
                                "RE_CONNECTION list " + macs.size());

                        // A scan starts only while there are earlier connected addresses to look
                        // for. An empty list stops any scan that is running.
                        if (macs.size() > 0) {
                            BleController.getInstance().startScanFrom(22);
                        } else {
                            BleController.getInstance().stopScan();
                        }

                        // When no sport entries are left and BleConst.enabled is false, a
                        // disconnect event is posted for the "ALL" target.
                        if (NutCtrl.getInstance().getSportListSize() == 0) {
                            if (!BleConst.enabled) {
                                BleController.getInstance().postDisconnectEvent("ALL");
                            }
                        }
                    }

                    // Runs even when Bluetooth is off, and the loop continues either way; 32 * 1000 =
                    // 32000 ms between passes.
                    SportDataManager.getInstance().activateUnregisteredStations();
                    handler.sendEmptyMessageDelayed(26,
                            32 * 1000);
                    break;
                // 读取历史数据
                case 27:
                    MojiLog.debug("Gl", "READ_HISTORY_DATA ...");
                    // Nothing sends 27 again, so with init's single send the history read happens
                    // once, 80 * 1000 = 80000 ms after init.
                    BleController.getInstance().readHistoryData();
                    break;
            }
        }
    };

    public static void init(Context context) {
        /* 语言设置*/
        applyLocale(appContext.getResources().getConfiguration());

        // intialize image loader
        initImageLoader(appContext);

        // The first reconnect pass comes 5000 ms after init. Each pass then queues the next one
        // 32000 ms later, so passes land at about 5 s, 37 s, 69 s and so on.
        handler.sendEmptyMessageDelayed(26, 5 * 1000);
        handler.sendEmptyMessageDelayed(27, 80 * 1000);

    }

    private static void bindBleService() {
        connection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName arg0, IBinder ibinder) {
                bleBinder = (
                        (OznerBLEService.OznerBLEBinder) ibinder);
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                bleBinder = null;
            }
        };

        Intent intent = new Intent(appContext, OznerBLEService.class);

        // BIND_AUTO_CREATE starts the service if it is not running. The binder arrives later
        // through onServiceConnected, not from this call.
        appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 初始化imageloader
     *
     * @param context
     */
    public static void initImageLoader(Context context) {

        // The settings are three loader threads at priority 3 and a frequency-limited memory cache
        // of 2 * 1024 * 1024 = 2097152 bytes. Tasks run in FIFO order. The disk cache is
        // unlimited, uses Constants.sUgcImgCacheDir as both its main and reserve directory, and
        // takes file names from MojiMD5FileName.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPoolSize(3).threadPriority(3)
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // You can pass your own memory cache
                                                                               // implementation
                .memoryCacheSize(2 * 1024 * 1024).diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .diskCache(new UnlimitedDiskCache(new File(Constants
                        .sUgcImgCacheDir), new File(Constants.sUgcImgCacheDir), new MojiMD5FileName()))
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * sdk相关初始化
     */
    public static void initSdk(Context context) {
        // Stored before the consent check, so the context is kept even when the rest of setup is
        // skipped.
        appContext = context;
        // Without consent the method returns here, so no binding, image loader, crash reporting or
        // login setup happens.
        if (!AirnutSharedPreferences.getInstance().getBoolean
                (AirnutSharedPreferences.KEY.IS_AGREE_PRIVACY_0, false)) {
            return;
        }

        // Putting the constant first in equals means a null from getProcessName simply fails the
        // match. Any other process gets only the service binding, the preferences and the login
        // setup.
        String process = getProcessName();

        handler = new ReconnectHandler();

        // An exception anywhere in this block skips the steps after it inside the block. The
        // exception is printed and execution continues to the login setup.
        try {
            /* 绑定蓝牙服务*/
            bindBleService();
            /* mojisharepreferences全局单例*/
            MojiSharedPref.getInstance().initialize(appContext);
            /* 仅在初始化主Sdk的主进程初始化*/
            if ("com.dradenix.airnut".equals(process)) {
                init(appContext);
                /* 初始化默认城市列表*/
                CityManager.init(appContext);

                // Bugly
                CrashReport.UserStrategy strategy = new CrashReport
                        .UserStrategy(appContext);
                // Bugly's debug flag, the third argument, is false here. The id from
                // Util.getDeviceId then becomes the user id on crash reports.
                CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
                CrashReport.setUserId(Util.getDeviceId(appContext));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /* 初始化登录*/
        SinaOauthLogin.initSdk(appContext);

    }

    /**
     * 获取当前进程名称
     *
     * @return
     */
    public static String getProcessName() {
        // Walks the running processes and returns the name of the one whose pid matches this
        // process, or null when none does.
        ActivityManager am = (ActivityManager) appContext.getSystemService
                (Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = am
                .getRunningAppProcesses();

        Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningAppProcessInfos.iterator();
        ActivityManager.RunningAppProcessInfo appProcessInfo;
        while (iterator.hasNext()) {
            appProcessInfo = iterator.next();
            if (appProcessInfo.pid == pid) {
                return appProcessInfo.processName;
            }
        }
        return null;
    }

    /**
     * Also gated by privacy consent. Matching is case-insensitive: zh-TW gets the base units, zh-HK
     * the default units, and every other locale, zh-CN included, the alternate units.
     */
    public static void applyLocale(Configuration locale) {
        if (!AirnutSharedPreferences.getInstance().getBoolean
                (AirnutSharedPreferences.KEY.IS_AGREE_PRIVACY_0, false)) {
            return;
        }
        Locale currentLocale = locale.locale;
        String language = currentLocale.getLanguage();
        String country = currentLocale.getCountry();

        if (language.equalsIgnoreCase("zh") && country.equalsIgnoreCase("TW")) {

            LocaleUtil.applyBaseUnits();
        } else if (language.equalsIgnoreCase("zh") && country.equalsIgnoreCase("HK")) {

            LocaleUtil.applyDefaultUnits();
        } else {

            LocaleUtil.applyAlternateUnits();
        }
    }
}
