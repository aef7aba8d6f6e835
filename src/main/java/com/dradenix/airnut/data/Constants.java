/*
 * Gathers app-wide constants: intent and preference key strings, request codes, timeouts, file
 * names, storage directories, map points and service addresses. Most are final. A few are plain
 * mutable statics. The storage paths and the download path are computed once, when the class
 * loads, from the external storage directory returned by Android's Environment.
 */
package com.dradenix.airnut.data;

import android.os.Environment;

import com.amap.api.maps.model.LatLng;

/**
 * 系统常量
 */
public final class Constants {
	
	public static final String CHANGE_ADDRESS = "change_address";
	
	/**
	 * Not final, so any code can reassign this file name at run time, and every later reader sees
	 * the new value.
	 */
	public static String PATH_TAKE_GRAPH = "20160505.jpg";
	
	/**
	 * The request codes 0, 97, 98 and 99 are distinct so a result handler can tell which request
	 * came back.
	 */
	public static final int REQUEST_TO_NONE = 0;
	
	public static final int REQUEST_TO_PHOTO = 97;
	
	public static final int REQUEST_TO_GRAPH = 98;
	
	public static final int REQUEST_TO_SCAN = 99;
	
	public static final String LEVEL = "level";
	
	/**
	 * MIME wildcard that matches any image subtype.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	
	public static final double DIALOG_KINDNOTE_WIDTH = 0.91;
	
	public static final String KEY_CITY_ID = "cityid";
	
	public static final String KEY_NEW_CITY_ID = "newid";
	
	public static final String KEY_CITY_NAME = "cityName";
	
	public static final String KEY_CITY_PROVINCE = "cityProvince";
	
	public static final String UPDATE = "update";
	
	/**
	 * Three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000. That fits in an int, so
	 * the int product does not overflow before it widens to long. A count of 25 days would pass
	 * Integer.MAX_VALUE and wrap.
	 */
	public static final long UGC_CACHE_STORE_TIME = 3 * 24 * 60 * 60 * 1000;
	
	public static final String OWNER_MESSAGE_TYPE = "OwnerMessageTypes";

	/**
	 * Base path ending in a slash, so a file name can be appended directly; the same holds for
	 * OWNER_BACKGROUND_URL.
	 */
	public static final String PTHUMB_PICTURE_URL = "http://cdn.assets.example/images/pthumb/";

	public static final String OWNER_BACKGROUND_URL = "http://cdn.assets.example/images/background/";

	public static final String MOJI_UPGRADE_LAST_TIME = "moji_update_last_time";

	public static final String MOJI_UPGRADE_DATA = "moji_update_data";

	public static final String MOJI_UPGRADE_WINDOW_SHOW_TIME = "moji_update_window_show_time";

	public static final String DOWNLOAD_APK_ID = "moji_download_api_id";

	public static final String OPEN_LOCATION_PERMISSION_URL = "http://cdn2.assets.example/webpush/h5/app/position/position.html";

	/** The service agreement and the privacy policy pages the consent dialog links to. */
	public static final String fuwu_url = "http://cdn2.assets.example/webpush/h5/app/agreement/service.html";
	public static final String yinsi_url = "http://cdn2.assets.example/webpush/h5/app/agreement/privacy.html";

	/**反馈日志上传路径*/
	public static final String FEED_BACK_UPLOAD_LOG_PATH = "stat.stats.example/aMoUp";

	public static final String FAKE_IMEI = "35278404110901160";
	
	/**
	 * 网络正常默认返回码
	 */
	public static final int SUCCESS_CODE = 0;

	/**
	 * Mutable and starts at 0; every caller shares this one value.
	 */
	public static int CAMERA_CODE = 0;

	public static final String PICTURE_TO_SHARE_FILE_NAME_SHRINK = "picture_to_share_shrink.jpg";

	public static final String PICTURE_TO_SHARE_HOME_FILE_NAME = "picture_to_share_home.jpg";

	public static final String PICTURE_TO_SHARE_IMPROVE_FILE_NAME  = "picture_to_share_improve.jpg";

	public static final String PICTURE_TO_SHARE_HOME_FILE_NAME_SHRINK = "picture_to_share_home_shrink.jpg";
	
	public static final String PICTURE_TO_SHARE_HISTORY_AIRNUT_INFO = "picture_to_share_history.jpg";
	
	public static final String PICTURE_TO_SHARE_HISTORY_AIRNUT_INFO_SHRINK = "picture_to_share_history_shrink.jpg";

	public static final String PICTURE_TO_SHARE_ATTENTION_AIRNUT_INFO = "picture_to_share_attention.jpg";

	public static final String PICTURE_TO_SHARE_ATTENTION_AIRNUT_INFO_SHRINK = "picture_to_share_attention_shrink.jpg";

	public static final String PICTURE_TO_SHARE_EDIT = "picture_to_share_edit.jpg";
	
	public static final int REQUEST_CODE_INTENT_CAMERA = 456;

	public static final String DEVICE_TYPE = "generation";

	/**
	 * 网络超时时间，单位毫秒
	 */
	public static final int CONNECTION_TIMEOUT = 10 * 1000;
	/**
	 * 读数据超时时间，单位毫秒
	 */
	public static final int SO_TIMEOUT = 20 * 1000;

	/**
	 * Java looks up charset names case-insensitively, so "utf-8" and "UTF-8" name the same
	 * charset.
	 */
	public static final String ENCODING_UTF_8 = "utf-8";

	public static final String LAST_UPDATE_TIME = "last-update-time";

	/**
	 * 相关历史站点处理
	 */
	public static final String SHOW_ID = "show-id";

	public static final String STATION_ID = "station-id";

	public static final String STATION_NODE_ID = "station-node-id";

	public static final String SELECT_NODE_ID = "select-node-id";

	public static final String OTHER_STATION_ID = "other-station";
	/**
	 * 分页
	 */
	public static final String PAGE_COUNT = "page-count";
	/**
	 * 分页
	 */
	public static final String PAGE_FORWARD = "forward";

	public static final String PRAISE_COUNT = "praise-count";

	public static final String DETECT_EVENT_TIME = "detectEventTime";

	public static final String ENTER_ID = "enter-id";
	/**
	 * 登录
	 */
	public static final String SESSION_ID = "session-id";
	public static final String SNS_ID = "sns-id";
	public static final String CONFIG_REPLACE_NUT_WIFI = "config_replace_nut_wifi";
	public static final String CONFIG_DEVICE_TYPE = "config_device_type";
	public static final String CONFIG_FROM = "config_from";
	public static final String CONNECT_PROBLEMS_HTML = "http://cdn2.assets.example/webpush/airnut-help/air-wifi.html";

	/**
	 * 推送
	 */
	public static final String PUSH_EVENT = "push-event";
	public static final String PUSH_TYPE = "push-type";
	
	public static final String VISIBLE_STATUS = "visible_status";

	public static final String STATION_ENV = "station_env";

	/**
	 * Query parameter names for position: plain coordinates, CDMA coordinates, and the GSM cell
	 * identifiers (mobile country code, mobile network code, location area code and cell id).
	 */
	public static final String URL_PARAM_LAT = "latitude";
	public static final String URL_PARAM_LNG = "longitude";
	public static final String URL_PARAM_CDMA_LAT = "cdma_latitude";
	public static final String URL_PARAM_CDMA_LNG = "cdma_longitude";
	public static final String URL_PARAM_GSM_MNC = "mnc";
	public static final String URL_PARAM_GSM_MCC = "mcc";
	public static final String URL_PARAM_GSM_LAC = "lac";
	public static final String URL_PARAM_GSM_CID = "cid";


	/**
	 * cityid
	 */
	public static final int AUTO_LOACTE_CITY_ID = -99;
	/** preference存储相关常量*/
	public static final String PREF_UNIT_DEGREE = "unit_degree";
	/**
	 * Preference keys for unit choices. Each key must stay unchanged, or stored choices are no
	 * longer found.
	 */
	public static final String PREF_UNIT_PRESSURE = "unit_pressure";
	public static final String PREF_UNIT_DISTANCE = "unit_distance";
	public static final String PREF_UNIT_SPEED = "unit_speed";
	
	public static final String HARDWARE_MOJI001 = "http://has.service.example/HAS/";

	public static final String DEFTYPE_STRING = "string";

	/**
	 * Both point at pages bundled in the app's assets folder, which Android serves under the
	 * android_asset path. Neither is final, so both can be reassigned.
	 */
	public static String aboutAirVer = "file:///android_asset/hz_l.html";

	public static String air_faq = "file:///android_asset/air_faq.html";
	/**
	 * 登录信息
	 */
	public static final String MOJI_AIRNUT_LOGIN_PUSHID = "moji_airnut_login_pushid";
	public static final String MOJI_AIRNUT_LOGIN_SNSID = "moji_airnut_login_snsid";//snsid
	public static final String MOJI_AIRNUT_LOGIN_USERINFO = "moji_airnut_login_userinfo";//用户信息
	public static final String MOJI_AIRNUT_LOGIN_USERID = "moji_airnut_login_userid";//用户的userid
	public static final String MOJI_AIRNUT_LOGIN_SESSIONID = "moji_airnut_login_sessionid";
	public static final String MOJI_AIRNUT_LOGIN_ENVELOPE_NUM = "moji_airnut_login_envelope_num";
	
	public static final int BUFFER_SIZE = 8192;
	/**
	 * DateFormat
	 */
	public static final String DATE_FORMAT_TPYE1 = "yyyy/MM/dd HH:mm";

	/**
	 * Same fields as DATE_FORMAT_TPYE1, with hyphens instead of slashes; HH is the 24-hour clock.
	 * CustomerEntry.getDetectTime spells out this same pattern as a literal.
	 */
	public static final String DATE_FORMAT_MINUS_YMDHM = "yyyy-MM-dd HH:mm";

	public static final int HOME_USER_GUIDE_VERSION = 1;

	public static final int AQI_DETAIL_USER_GUIDE_VERSION = 1;

	public static final int AQI_RANK_USER_GUIDE_VERSION = 1;

	public static final String STRING_FILE_SPLIT = "/";
	/**
	 * Relative to the storage root with a leading slash, so appending them to sSdcardDir gives a
	 * single separator.
	 */
	public static final String LOCAL_PHOTO_DCIM = "/DCIM";
	public static final String LOCAL_PHOTO_DCIM_CAMERA = "/DCIM/Camera";
	/**
	 * Unlike the paths above, this has no leading slash, so it needs a separator when joined to a
	 * directory.
	 */
	public static final String DIR_WEATHER_ORIGINAL = "moji/weather_original.jpg";
	/**
	 * 手机本地选择的路径
	 */
	public static String sSdcardDir = android.os.Environment.getExternalStorageDirectory().toString();
	/**
	 * These initializers read HOME_DIR and the other directory names declared further down. That
	 * works because those are compile-time constant strings, which the compiler inlines. If any of
	 * them stopped being a constant expression, these fields would get the text "null" in them.
	 * Example: sSdcardDir plus IMG_CACHE_DIR gives the storage root followed by "/moji/imgCache/".
	 */
	public static String sMojiDir = sSdcardDir + Constants.HOME_DIR;
	public static String sImgCacheDir = sSdcardDir + Constants.IMG_CACHE_DIR;
	public static String sImgNotDeleteCacheDir = sSdcardDir + Constants.IMG_NOT_DELETE_CACHE_DIR;
	public static String sLifeImgCacheDir = sSdcardDir + Constants.IMG_LIFE_CACHE_DIR;
	public static String sUgcImgCacheDir = sSdcardDir + Constants.IMG_CACHE_UGC;
	public static String sUgcDraftBox = sSdcardDir + Constants.IMG_UGC_DRAFTBOX;

	/**
	 * Starts and ends with a slash, so it joins the storage root without an extra separator, and
	 * sub-directory names append directly, as in IMG_CACHE_DIR.
	 */
	public static final String HOME_DIR = "/moji/";
	public static final String IMG_CACHE_DIR = HOME_DIR + "imgCache/";

	public static final String IMG_LIFE_CACHE_DIR = HOME_DIR + "imgLifeCache/";

	public static final String IMG_CACHE_UGC = HOME_DIR + "ugcImgCache/";

	public static final String IMG_STAT_DIR = HOME_DIR + "stats/";

	public static final String IMG_UGC_DRAFTBOX = HOME_DIR + "ugcDraftBox/";

	public static final String IMG_NOT_DELETE_CACHE_DIR = HOME_DIR + "imgNotDeleteCache/";

	public static final String STRING_CAMERA = HOME_DIR + "camera/";

	public static final String PERSONAL_SHARE = HOME_DIR + "personalShare/";
	
	public static final String PARMS_URL = "parms_url";
	
	public static final String VOLUME = "volume";
	
	/**
	 * Same text as URL_PARAM_LAT and URL_PARAM_LNG, so either name yields the same key.
	 */
	public static final String LATITUDE = "latitude";
	
	public static final String LONGITUDE = "longitude";

	public static final String PACKAGE_NAME = "package_name";
	public static final String PARMS_MAC = "parms_mac";
	public static final String RESULT_POS = "result_pos";
	public static final String RESULT_NAME = "result_name";
	
	public static final String STATION_ADDRESS = "station-address";
	public static final String STATION_NAME = "station-name";
	public static final String STATION_TYPE = "station-type";
	public static final String STATION_DECLARA = "station-declara";
	public static final String STATION_FIRST = "station-first";
	public static final String STATION_PARAMETERS = "station-parameters";

	public static final String WEBVIEW_SHARE = "web_share";
	public static final String WEBVIEW_SHARE_TITLE = "web_share_title";
	public static final String WEBVIEW_SHARE_CONTENT = "web_share_content";

	/** 登录页面 */
	public static final String MOJI_LOGIN_ACTIVITY = "com.mjweather.login";
	/** 登录成功个人信息页面 */
	public static final String MOJI_HOMEPAGE_ACTIVITY = "com.mjweather.homepage";
	/** 展示网页的activity */
	public static final String MOJI_WEBVIEW_ACTIVITY = "com.mjweather.webview";
	/** 展示个人中心的系统通知页面 */
	public static final String MOJI_MSG_CENTER_ACTIVITY = "com.mjweather.ownermsgcenter";
	/** 展示通知详情的页面 */
	public static final String MOJI_MSG_DETAIL_ACTIVITY = "com.mjweather.msgdetail";

	/** WebView intent传递值 */
	public static final String WEBVIEW_TITLE = "web_title";
	public static final String WEBVIEW_URL = "web_url";
	/**
	 * These differ from WEBVIEW_TITLE and WEBVIEW_URL ("webview_title" vs "web_title"), so the
	 * sender and the receiver of an intent must use the same pair or the value is not found.
	 */
	public static final String INTENT_WEBVIEW_TITLE = "webview_title";
	public static final String INTENT_WEBVIEW_URL = "webview_url";

	/**
	 * 对于经纬度相关配置
	 */
	public static final LatLng FANGHENG = new LatLng(39.989614, 116.481763);
	/**
	 * Map points created once when the class loads. LatLng takes latitude first, then longitude,
	 * in degrees.
	 */
	public static final LatLng ZHONGGUANCUN = new LatLng(39.983456, 116.315495);//中关村
	public static final LatLng BEIJING = new LatLng(39.90403, 116.407525);//北京天安门的经纬度

	/**
	 * Evaluated once at class load, like sSdcardDir, so a later change of external storage
	 * location is not picked up.
	 */
	public static final String PATH_SD_DOWNLOAD_FILE = Environment.getExternalStorageDirectory()+"/moji/mojiDownload/";


	public static final String CITY_DB_NAME = "mojicity2.db";

	/** 是否使用发布环境 */
	private static final boolean USE_RELEASE_ADDRESS = true;

	public static final String AIR_NUT_COMMENT = "5";

	public static final String LIVE_VIEW_WEBSITE = "http://ugc.service.example/";

}
