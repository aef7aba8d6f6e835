/*
 * Device utilities: dp-to-px conversion, resource lookups, the app's external file root and a
 * persistent device id. getDeviceId returns the telephony device id when READ_PHONE_STATE is
 * granted below Android 10, and otherwise calls getUuid. getUuid checks memory, then preferences,
 * then a .nomedia file under the root directory, and if all are empty it generates an id and
 * writes it to both stores. The root directory is getFileRootPath, cached in memory and
 * preferences, joined with rootDirName. The context is taken from AppDelegate when the class
 * loads, so AppDelegate.initContext must run before any member is first used.
 */
package com.dradenix.mjweather.library;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import androidx.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.BuildCompat;

import com.dradenix.airnut.shareperference.AirnutSharedPreferences;
import com.dradenix.airnut.util.EasyPermissions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 说明：设备相关工具类
 */
public final class DeviceTool {
    private static Pattern numericPattern = Pattern.compile("[0-9]*");
    /**
     * Only the telephony path fills this. Calls that fall back to getUuid rely on cachedUuid
     * instead.
     */
    private static String cachedDeviceId = "";
    private static String cachedUuid = "";
    private static String rootDirName = "airnut";

    /**
     * Evaluated during class initialization. If AppDelegate has no context yet, its exception
     * makes the class fail to initialize.
     */
    private static Context appContext = AppDelegate.getContext();
    public static final String fileSeparator = File.separator;

    private static long lastUpdateTime = 0L;
    private static long lastCheckTime = 0L;
    private static String cachedToken = "";
    private static int cachedCount = 0;

    /**
     * 将dip或dp值转换为px值
     *
     * @param dpValue
     * @return
     */
    public static int dipToPx(float dpValue) {
        // applyDimension multiplies by the display density, and the cast truncates. For example,
        // 10 dp at density 2.75 gives 27.5, which becomes 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                appContext.getResources().getDisplayMetrics());
    }

    /**
     * 外部储存地址 -->
     * /storage/emulated/{userid}/Android/data/package_name/files
     */
    private static String fileRootPath;

    /**
     * The path comes from the in-memory field, else from preferences, else from
     * getExternalFilesDir(null), which is then saved to preferences. Any exception, such as a null
     * external directory, returns "" and leaves the field blank, so the next call tries again.
     */
    public static String getFileRootPath() {
        try {
            if (isBlank(fileRootPath)) {
                String cacheRootPath = AirnutSharedPreferences.getInstance().getString(AirnutSharedPreferences.KEY.EXTERNAL_STORAGE_ROOTPATH, "");
                if (isBlank(cacheRootPath)) {
                    cacheRootPath = AppDelegate.getContext().getExternalFilesDir(null).getPath();
                    AirnutSharedPreferences.getInstance().putString(AirnutSharedPreferences.KEY.EXTERNAL_STORAGE_ROOTPATH, cacheRootPath);
                }
                fileRootPath = cacheRootPath;
            }

            return fileRootPath;
        } catch (Exception e) {
            Log.d("LoggerTag", "Initialize FileRootPath Exception ：" + e.getMessage());
        }
        return "";
    }

    /**
     * 获取文件夹名称
     *
     * @return String
     */
    public static String getRootDirName() {
        // The field starts as "airnut", so this throws only if that value has been emptied.
        if (TextUtils.isEmpty(rootDirName)) {
            throw new NullPointerException("sRootDirName can not be null,please use initFilePathConfig on Application started");
        }
        return rootDirName;
    }

    /**
     * 获取文件夹地址
     *
     * @return String
     */
    public static String getRootDirPath() {
        // When getFileRootPath returns "" after a failure, the result is "/airnut".
        return getFileRootPath() + fileSeparator + getRootDirName();
    }

    public static boolean isAndroid10Plus() {
        // True from API 29 up, since P is 28, or when BuildCompat.isAtLeastQ() reports true.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) || BuildCompat.isAtLeastQ();
    }

    /**
     * 根据 ANDROID_ID 和 SERIAL 生成UUID
     *
     * @return uuid
     */
    private static String generateUuidFromIds() {
        // 无android id和serial戳用random生成
        String androidId = "";
        // A valid ANDROID_ID and serial give two MD5 digests, and the first 8 bytes of each, read
        // big-endian, become the UUID's high and low halves. A valid ANDROID_ID with a missing or
        // excluded serial gives a name-based UUID of the ANDROID_ID. An empty or excluded
        // ANDROID_ID, or any exception, gives a random UUID, so that id differs on each
        // generation.
        String serial = "";
        try {
            androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            serial = Build.SERIAL;
            if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
                if (!TextUtils.isEmpty(serial) && !"123456789012345".equals(serial)) {
                    final MessageDigest digest = MessageDigest.getInstance("MD5");
                    final UUID uuid = new UUID(readLong(digest.digest(androidId.getBytes("utf8")), 0, ByteOrder.BIG_ENDIAN), readLong(digest.digest(serial.getBytes("utf8")), 0, ByteOrder.BIG_ENDIAN));
                    return formatUuid(uuid);
                } else {
                    return formatUuid(UUID.nameUUIDFromBytes(androidId.getBytes("utf8")));
                }
            }
        } catch (Exception e) {
            Log.e("generateUUID", "get generate UUID using ANDROID_ID and SERIAL error");
        }
        return formatUuid(UUID.randomUUID());
    }


    /**
     * 1.首先读取preference，没有则读取根目录下的 .nomedia 文件
     * 2.都读取失败时生成新UUID（android_id + serial生成，当get不到时每次生成不同的）
     * 3.新生成的存入preference和 .nomedia 文件
     * <p/>
     * 4.生成的UUID格式为 "mo" + 30位UUID
     *
     * @return
     */
    private static synchronized String getUuid() {
        // The method is synchronized so that two first calls at once cannot generate and store two
        // different ids.
        if (TextUtils.isEmpty(cachedUuid)) {
            String preferenceMemoUuid = AirnutSharedPreferences.getInstance().getString(AirnutSharedPreferences.KEY.UUID, "");
            if (!TextUtils.isEmpty(preferenceMemoUuid)) {
                cachedUuid = preferenceMemoUuid;
                // On a preference hit the file copy is written only if the file is empty or
                // missing, so the two stores agree.
                saveUuidIfMissing(cachedUuid);
                return cachedUuid;
            }

            // A hit in the file is copied back into preferences, so the next uncached lookup stops
            // at preferences.
            preferenceMemoUuid = readUuidFromFile();
            if (!TextUtils.isEmpty(preferenceMemoUuid)) {
                AirnutSharedPreferences.getInstance().putString(AirnutSharedPreferences.KEY.UUID, preferenceMemoUuid);
                cachedUuid = preferenceMemoUuid;
                return cachedUuid;
            }

            // A newly generated id goes to both stores, so it survives the loss of either one.
            String newUuid = generateUuidFromIds();
            AirnutSharedPreferences.getInstance().putString(AirnutSharedPreferences.KEY.UUID, newUuid);
            writeUuidToFile(newUuid);
            cachedUuid = newUuid;
        }
        return cachedUuid;
    }

    private static String readUuidFromFile() {
        String uuid = "";
        FileInputStream fis = null;
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader =null;
        try {
            // 读取文件
            File moji = getRootDirFile(AppDelegate.getContext());
            // A failed mkdirs is only logged. The file then does not exist, and the method returns
            // "".
            if (!moji.exists() && !moji.mkdirs()) {
                Log.i("getUUIDFromFile", "moji folder mkdir failed");
            }
            File uuidFile = new File(moji, ".nomedia");
            if (uuidFile.exists()) {
                //文件存在则读取
                fis = new FileInputStream(uuidFile);
                inputStreamReader = new InputStreamReader(fis, Charset.forName("UTF-8"));
                bufferedReader = new BufferedReader(inputStreamReader);
                // Only the first line is read. An empty file gives null, which TextUtils.isEmpty
                // in getUuid treats like "".
                uuid = bufferedReader.readLine();
            }
        } catch (Exception e) {
            Log.e("getUUIDFromFile", e.getMessage());
        } finally {
            // Streams are closed from the outermost wrapper inward, and each close failure is
            // logged on its own.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    Log.i("getUUIDFromFile", e.getMessage());
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Exception e) {
                    Log.i("getUUIDFromFile", e.getMessage());
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    Log.i("getUUIDFromFile", e.getMessage());
                }
            }
        }
        return uuid;
    }

    public static String getDeviceId() {
        if (TextUtils.isEmpty(cachedDeviceId)) {
            try {
                // Any denied READ_PHONE_STATE sends the call straight to the UUID path.
                if (!EasyPermissions.getDeniedPermissions(appContext, Manifest.permission.READ_PHONE_STATE).isEmpty()) {
                    return getUuid();
                }
                // From Android 10 on, the UUID path is used whatever permissions are granted.
                if (DeviceTool.isAndroid10Plus()) {
                    return getUuid();
                }

                TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
                // If TelephonyManager is null or the permission check fails, the method falls
                // through and returns the still-empty cachedDeviceId.
                if (tm != null && ContextCompat.checkSelfPermission
                        (appContext, Manifest.permission.READ_PHONE_STATE) == PackageManager
                        .PERMISSION_GRANTED) {
                    String deviceid = tm.getDeviceId();
                    if (TextUtils.isEmpty(deviceid)) {
                        return getUuid();
                    }
                    cachedDeviceId = deviceid;
                    return cachedDeviceId;
                }
            } catch (Exception e) {
                // Any exception while reading telephony state falls back to the UUID path.
                return getUuid();
            }
        }

        return cachedDeviceId;
    }

    private static void writeUuidToFile(String uuid) {
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        try {
            File moji = getRootDirFile(AppDelegate.getContext());
            if (!moji.exists() && !moji.mkdirs()) {
                Log.i("getUUIDFromFile", "moji folder mkdir failed");
            }
            File uuidFile = new File(moji, ".nomedia");
            //覆盖写 append = false
            fos = new FileOutputStream(uuidFile, false);
            osw = new OutputStreamWriter(fos, Charset.forName("UTF-8"));
            osw.write(uuid);
            osw.flush();
        } catch (Exception e) {
            Log.e("setUUID2File", e.getMessage());
        } finally {
            if (osw != null) {
                try {
                    osw.close();
                } catch (Exception e) {
                    Log.d("setUUID2File", e.getMessage());
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    Log.d("setUUID2File", e.getMessage());
                }
            }
        }
    }

    private static boolean isBlank(String s) {
        // null, "" and whitespace-only strings all count as blank.
        return s == null || s.isEmpty() || s.trim().isEmpty();
    }


    /**
     * 通过id获取颜色
     *
     * @param id
     * @return 颜色
     */
    public static int getColorById(int id) {

        return appContext.getResources().getColor(id);
    }

    /**
     * 通过res获取字符串
     *
     * @param id
     * @return
     */
    public static String getStringById(@StringRes int id) {
        return appContext.getResources().getString(id);
    }

    /**
     * 获取根目录，用于存放缓存文件
     *
     * @param context
     * @return
     */
    @Deprecated
    public static File getRootDirFile(Context context) {
        // Builds a File for getRootDirPath. readUuidFromFile and writeUuidToFile create that
        // directory when needed.
        return new File(getRootDirPath());
    }

    private static void saveUuidIfMissing(String uuid) {
        String memo = readUuidFromFile();
        if (TextUtils.isEmpty(memo)) {
            writeUuidToFile(uuid);
        }
    }

    /**
     * 将UUID转换为Moji格式
     *
     * @param uuid
     * @return
     */
    private static String formatUuid(UUID uuid) {
        // Dashes are stripped to leave 32 hex digits, the last 30 are kept, and "mo" is prepended,
        // giving a 32-character lower-case id. For example, 123e4567-e89b-12d3-a456-426614174000
        // becomes mo3e4567e89b12d3a456426614174000.
        if (uuid == null) {
            return "";
        }
        String uuidStr = uuid.toString();
        if (TextUtils.isEmpty(uuidStr)) {
            return uuidStr;
        }
        uuidStr = uuidStr.replaceAll("-", "");
        if (uuidStr.length() >= 30) {
            return ("mo" + uuidStr.substring(uuidStr.length() - 30, uuidStr.length())).toLowerCase();
        } else {
            return ("mo" + uuidStr).toLowerCase();
        }
    }

    /**
     * 按指定字节序从字节数组的offset处读取一个long
     *
     * @param b
     * @param offset
     * @param order
     * @return
     */
    private static long readLong(byte[] b, int offset, ByteOrder order) {
        // Bytes offset to offset+7 are packed into two ints and then joined. For example,
        // big-endian bytes 00 00 00 00 00 00 01 02 give 258. The array needs at least offset + 8
        // bytes.
        if (order == ByteOrder.BIG_ENDIAN) {
            int high = (b[offset++] & 255) << 24;
            high |= (b[offset++] & 255) << 16;
            high |= (b[offset++] & 255) << 8;
            high |= (b[offset++] & 255) << 0;
            int low = (b[offset++] & 255) << 24;
            low |= (b[offset++] & 255) << 16;
            low |= (b[offset++] & 255) << 8;
            low |= (b[offset++] & 255) << 0;
            // The 0xffffffffL mask stops a negative low int, such as 0x80000000, from
            // sign-extending into the upper 32 bits.
            return (long) high << 32 | 0xffffffffL & low;
        } else {
            int low = (b[offset++] & 255) << 0;
            low |= (b[offset++] & 255) << 8;
            low |= (b[offset++] & 255) << 16;
            low |= (b[offset++] & 255) << 24;
            int high = (b[offset++] & 255) << 0;
            high |= (b[offset++] & 255) << 8;
            high |= (b[offset++] & 255) << 16;
            high |= (b[offset++] & 255) << 24;
            return low & 0xffffffffL | (long) high << 32;
        }
    }
}
