/*
 * Persists account, login, station, sports, Wi-Fi and push settings in the preference store behind
 * MojiSharedPref, and reads them back. Every method goes straight to MojiSharedPref.getInstance(),
 * so MojiSharedPref must be initialized before any call; apart from its singleton, the class keeps
 * no state of its own. Objects and lists are stored as Gson JSON strings under KEY constant names
 * or a few literal keys, and most getters turn an absent or empty string into null. Station
 * lookups re-read and re-parse the stored list on every call, and clearAll resets the
 * login-related subset.
 */
package com.dradenix.airnut.account;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.airnut.bleconn.bluetooth.SportHistoryData;
import com.dradenix.airnut.data.WifiInfo;
import com.dradenix.airnut.net.data.StationDetail;
import com.dradenix.airnut.net.data.StationItem;
import com.dradenix.airnut.net.data.StationWeather;
import com.dradenix.airnut.net.info.NutHomeNode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AccountKeeper {

	private static AccountKeeper instance;

	private AccountKeeper() {
	}

	/**
	 * Lazily creates the single instance; synchronized so two threads can't both see null and
	 * build two objects.
	 */
	public synchronized static AccountKeeper getInstance() {
		if (instance == null) {
			instance = new AccountKeeper();
		}
		return instance;
	}

	public void saveAccount(String account, String password,
			AccountManager.ACCOUNT_TYPE accountType) {
		// Three separate putString calls, each applied on its own; accountType is stored by its
		// constant name, which getAccountType turns back into the enum with valueOf.
		MojiSharedPref.getInstance().putString(KEY.ACCOUNT.name(), account)
				.putString(KEY.PASSWORD.name(), password)
				.putString(KEY.ACCOUNT_TYPE.name(), accountType.name());
	}

	public void clearAccount() {
		// Blanks the fields with empty strings rather than removing them, so isLoggedIn then sees
		// an empty account and reports false.
		MojiSharedPref.getInstance().putString(KEY.ACCOUNT.name(), "")
				.putString(KEY.PASSWORD.name(), "")
				.putString(KEY.ACCOUNT_TYPE.name(), "");
	}

	public AccountManager.ACCOUNT_TYPE getAccountType() {
		// The MOJI default applies only when the key has never been written; any stored text goes
		// to valueOf, which throws IllegalArgumentException for text that names no constant.
		String type = MojiSharedPref.getInstance().getString(
				KEY.ACCOUNT_TYPE.name(), AccountManager.ACCOUNT_TYPE.MOJI.name());
		return AccountManager.ACCOUNT_TYPE.valueOf(type);
	}

	public String getAccount() {
		return MojiSharedPref.getInstance().getString(KEY.ACCOUNT.name(), "");
	}

	public String getPassword() {
		return MojiSharedPref.getInstance().getString(KEY.PASSWORD.name(), "");
	}

	public boolean isLoggedIn() {
		boolean isLoggedIn = false;
		String account = getAccount();
		// An empty account returns false before the type is read. A MOJI account counts as logged
		// in on the account alone; any other type also needs OAuth info that getOauthInfo parses
		// to a non-null object, which an empty stored string does not give.
		if (!TextUtils.isEmpty(account)) {
			AccountManager.ACCOUNT_TYPE type = getAccountType();
			if ((AccountManager.ACCOUNT_TYPE.MOJI == type || getOauthInfo() != null)) {
				isLoggedIn = true;
			}
		}
		return isLoggedIn;
	}

	public void saveCurrentCity(String city) {
		// Stored under a literal key, not a KEY constant, so clearAll leaves it in place.
		MojiSharedPref.getInstance().putString("current_city", city);
	}

	public String getCurrentCity() {
		return MojiSharedPref.getInstance().getString("current_city", "");
	}

	public void saveStationWeather(StationWeather weather) {
		String json = new Gson().toJson(weather);
		MojiSharedPref.getInstance().putString("own_station_weather", json);
	}

	public StationWeather getStationWeather() {
		// A null default and an empty stored string both end in a null result; only non-empty text
		// is parsed.
		String sweather = MojiSharedPref.getInstance().getString(
				"own_station_weather", null);
		StationWeather aqiDetailWeather = null;
		if (!TextUtils.isEmpty(sweather)) {
			aqiDetailWeather = new Gson().fromJson(sweather,
					new StationWeatherTypeToken(this).getType());
		}
		return aqiDetailWeather;
	}

	public void saveStationList(List<NutHomeNode> list) {
		String json = new Gson().toJson(list);
		MojiSharedPref.getInstance().putString(KEY.STATION_LIST.name(), json);
	}

	public List<NutHomeNode> getStationList() {
		String json = MojiSharedPref.getInstance().getString(
				KEY.STATION_LIST.name(), "");
		// Absent or empty list JSON returns null, not an empty list, so callers must check for
		// null.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		// fromJson takes a Type from the token rather than a class, because List<NutHomeNode>
		// loses its element type at runtime.
		List<NutHomeNode> nutHomeNodeList = new Gson().fromJson(json,new NutHomeNodeArrayListToken(this).getType());
		return nutHomeNodeList;
	}

	/**
	 * Returns the stored stations, with child nodes whose hardware type is set appended to the list.
	 */
	public List<NutHomeNode> getAllStations(){
		String json = MojiSharedPref.getInstance().getString(
				KEY.STATION_LIST.name(), "");
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		// Each call parses a fresh list, so appending children below never changes what is stored.
		List<NutHomeNode> nutHomeNodeList = new Gson().fromJson(json,
				new NutHomeNodeArrayListAltToken(this).getType());
		if(nutHomeNodeList != null){
			// The loop bound re-reads size on every pass, so appended children are visited too and
			// their own qualifying children are appended in turn. Example: a parent with children
			// A (hardwareType 1) and B (hardwareType 0) gives [parent, A].
			for(int i = 0; i < nutHomeNodeList.size(); i++){
				if(nutHomeNodeList.get(i).nodes != null && nutHomeNodeList.get(i).nodes.size() > 0) {
					for (int j = 0; j < nutHomeNodeList.get(i).nodes.size(); j++) {
						// A hardwareType of 0 or less keeps the child only inside its parent's
						// nodes.
						if (nutHomeNodeList.get(i).nodes.get(j).hardwareType > 0) {
							nutHomeNodeList.add(nutHomeNodeList.get(i).nodes.get(j));
						}
					}
				}
			}
		}
		return nutHomeNodeList;
	}

	public void saveOwnerHomeAvatar(String avatarUrl){
		MojiSharedPref.getInstance().putString("owner_home_avatar", avatarUrl);
	}

	public void clearOwnerHomeAvatar(){
		// putString with a null value removes the key, so getOwnerHomeAvatar then returns its null
		// default.
		MojiSharedPref.getInstance().putString("owner_home_avatar", null);
	}

	public String getOwnerHomeAvatar(){
		return MojiSharedPref.getInstance().getString("owner_home_avatar", null);
	}

	public void saveCurrentStationId(long stationId) {
		MojiSharedPref.getInstance().putLong(KEY.CURRENT_STATIONID.name(),
				stationId);
	}

	public long getCurrentStationId() {
        // -1 means no station is chosen; getCurrentStation then falls back to the first stored
        // station.
        long stationId = -1;
        // The catch covers a value of another type under this key, for which
        // SharedPreferences.getLong throws ClassCastException; the -1 default is then returned.
        try {
            stationId = MojiSharedPref.getInstance().getLong(KEY.CURRENT_STATIONID.name(), -1);
        } catch (Exception e){
            e.printStackTrace();
        }
        return stationId;
	}

	public void clearFirstStation() {
		MojiSharedPref.getInstance().putString("first_station", "");
	}

	public void saveMojiUserInfo(MojiUserInfo info) {
		String infoJson = new Gson().toJson(info);
		MojiSharedPref.getInstance().putString(KEY.MOJI_USER_INFO.name(),
				infoJson);
	}

	public void clearMojiUserInfo() {
		MojiSharedPref.getInstance().putString(KEY.MOJI_USER_INFO.name(), "");
	}

	public MojiUserInfo getMojiUserInfo() {
		String infoJson = MojiSharedPref.getInstance().getString(
				KEY.MOJI_USER_INFO.name(), "");
		MojiUserInfo moji_user = null;
		// Empty JSON skips parsing and returns null.
		if (!TextUtils.isEmpty(infoJson)) {
			moji_user = new Gson().fromJson(infoJson, MojiUserInfo.class);
		}
		return moji_user;
	}

    public MojiUserInfoPro getMojiUserInfoPro(){
        // Reads the same stored JSON as getMojiUserInfo but maps it onto MojiUserInfoPro; Gson
        // fills nickname and snsName and ignores the other fields.
        String infoJson = MojiSharedPref.getInstance().getString(KEY.MOJI_USER_INFO.name(), "");
        MojiUserInfoPro userInfoPro = null;
        if(!TextUtils.isEmpty(infoJson)){
            userInfoPro = new Gson().fromJson(infoJson, MojiUserInfoPro.class);
        }
        return userInfoPro;
    }

	public void saveOauthInfo(OauthUserInfo info) {
		String infoJson = new Gson().toJson(info);
		MojiSharedPref.getInstance().putString(KEY.OAUTH_INFO.name(), infoJson);
	}

	public void clearOauthInfo() {
		MojiSharedPref.getInstance().putString(KEY.OAUTH_INFO.name(), "");
	}

	public OauthUserInfo getOauthInfo() {
		String infoJson = MojiSharedPref.getInstance().getString(
				KEY.OAUTH_INFO.name(), "");
		// No empty check: Gson returns null for an empty string, and isLoggedIn depends on that
		// null when no OAuth info is stored.
		OauthUserInfo oauth_user = new Gson().fromJson(infoJson,
				OauthUserInfo.class);
		return oauth_user;
	}

	public void clearSinaOauth(){
		// Blanks both profile and token.
		MojiSharedPref.getInstance().putString(KEY.OAUTH_SINA.name(), "");
		MojiSharedPref.getInstance().putString(KEY.TOKEN_SINA.name(), "");
	}

	public void clearQqOauth(){
		// Blanking the token makes getQqToken return empty, so QQOauthLogin.share authorizes again
		// before sharing.
		MojiSharedPref.getInstance().putString(KEY.OAUTH_QQ.name(), "");
		MojiSharedPref.getInstance().putString(KEY.TOKEN_QQ.name(), "");
	}

	public String getQqToken(){
		return MojiSharedPref.getInstance().getString(KEY.TOKEN_QQ.name(), "");
	}

	/**
	 * Keeps the QQ account bound to the signed-in user: its profile, and the token that sharing
	 * reads back through getQqToken.
	 */
	public void bindQQAccount(OauthUserInfo info, String token){
		MojiSharedPref.getInstance().putString(KEY.OAUTH_QQ.name(), new Gson().toJson(info))
				.putString(KEY.TOKEN_QQ.name(), token);
	}

	public OauthUserInfo getQQAccount(){
		// Returns null when nothing is bound, since Gson parses the empty default to null.
		return new Gson().fromJson(MojiSharedPref.getInstance().getString(KEY.OAUTH_QQ.name(), ""), OauthUserInfo.class);
	}

	public void bindSinaAccount(OauthUserInfo info, String token){
		MojiSharedPref.getInstance().putString(KEY.OAUTH_SINA.name(), new Gson().toJson(info))
				.putString(KEY.TOKEN_SINA.name(), token);
	}

	public OauthUserInfo getSinaAccount(){
		return new Gson().fromJson(MojiSharedPref.getInstance().getString(KEY.OAUTH_SINA.name(), ""), OauthUserInfo.class);
	}

    public static void saveRegCode(String code){
        // The static accessors use the same store through MojiSharedPref's singleton, so they need
        // no AccountKeeper instance.
        MojiSharedPref.getInstance().putString(KEY.REG_CODE.name(), code);
    }

    public static String getRegCode(){
        return MojiSharedPref.getInstance().getString(KEY.REG_CODE.name(), "");
    }

    public static void saveSnsId(int snsId) {
        MojiSharedPref.getInstance().putInt(KEY.SNS_ID.name(), snsId);
    }

    public static int getSnsId(){
        return MojiSharedPref.getInstance().getInt(KEY.SNS_ID.name(), 0);
    }

    public static void saveSessionId(String sessionId) {
        MojiSharedPref.getInstance().putString(KEY.SESSION_ID.name(), sessionId);
    }

    public static String getSessionId(){
        return MojiSharedPref.getInstance().getString(KEY.SESSION_ID.name(), "");
    }

    public static void savePushClientId(String clientId){
        MojiSharedPref.getInstance().putString(KEY.PUSH_CLIENT_ID.name(), clientId);
    }

    public static String getPushClientId() {
        return MojiSharedPref.getInstance().getString(KEY.PUSH_CLIENT_ID.name(), "");
    }

	public static boolean isMainGuideEnabled() {
		// Guides default to enabled; the disable methods are the only writers of these keys here,
		// and they always write false.
		return MojiSharedPref.getInstance().getBoolean(KEY.GUIDE_MAIN.name(),
				true);
	}

	public static void disableMainGuide() {
		MojiSharedPref.getInstance()
				.putBoolean(KEY.GUIDE_MAIN.name(), false);
	}

	public static boolean isMapGuideEnabled() {
		return MojiSharedPref.getInstance().getBoolean(KEY.GUIDE_MAP.name(),
				true);
	}

	public static void disableMapGuide() {
		MojiSharedPref.getInstance().putBoolean(KEY.GUIDE_MAP.name(), false);
	}


    public static void setPushStatus(boolean isEnabled){
        MojiSharedPref.getInstance().putBoolean(KEY.PUSH_STATUS.name(), isEnabled);
    }

    public static boolean isPushStatusEnabled() {
        // Push flags default to true, so a fresh install, or PUSH_STATUS after clearPushStatus
        // removes it, reads as enabled.
        return MojiSharedPref.getInstance().getBoolean(KEY.PUSH_STATUS.name(), true);
    }

    public static void setPushToday(boolean isEnabled){
        MojiSharedPref.getInstance().putBoolean(KEY.PUSH_TODAY.name(), isEnabled);
    }

    public static boolean isPushToday() {
        return MojiSharedPref.getInstance().getBoolean(KEY.PUSH_TODAY.name(), true);
    }

    public static void setPushTomorrow(boolean isEnabled){
        MojiSharedPref.getInstance().putBoolean(KEY.PUSH_TOMORROW.name(), isEnabled);
    }

    public static boolean isPushTomorrow() {
        return MojiSharedPref.getInstance().getBoolean(KEY.PUSH_TOMORROW.name(), true);
    }

    public static void setPushAlert(boolean isEnabled){
        MojiSharedPref.getInstance().putBoolean(KEY.PUSH_ALERT.name(), isEnabled);
    }

    public static boolean isPushAlert() {
        return MojiSharedPref.getInstance().getBoolean(KEY.PUSH_ALERT.name(), true);
    }

    public static void setPushQuality(int day){
        MojiSharedPref.getInstance().putInt(KEY.PUSH_QUALITY.name(), day);
    }

    public static int getPushQuality() {
        // -1 when nothing has been saved.
        return MojiSharedPref.getInstance().getInt(KEY.PUSH_QUALITY.name(), -1);
    }

    public static void setPushTodayTime(long s){
        MojiSharedPref.getInstance().putLong(KEY.PUSH_TODAY_TIME.name(), s);
    }

    public static long getPushTodayTime() {
        // The default is today at 08:00 in the device time zone. Only hour and minute are set, so
        // seconds and milliseconds keep the current clock: called at 14:35:12.250, it gives today
        // 08:00:12.250.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 8);
        cal.set(Calendar.MINUTE, 0);
        return MojiSharedPref.getInstance().getLong(KEY.PUSH_TODAY_TIME.name(),cal.getTimeInMillis());
    }

	public static int getPushCityId(){
		return MojiSharedPref.getInstance().getInt(KEY.PUSH_CITY_ID.name(), -1);
	}

	public static void setPushCityId(int cityId){
		MojiSharedPref.getInstance().putInt(KEY.PUSH_CITY_ID.name(), cityId);
	}

    public static void setPushTomorrowTime(long s){
        MojiSharedPref.getInstance().putLong(KEY.PUSH_TOMORROW_TIME.name(), s);
    }

    public static long getPushTomorrowTime() {
        // Same default scheme at 20:00, still on today's date rather than tomorrow's.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 20);
        cal.set(Calendar.MINUTE, 0);
        return MojiSharedPref.getInstance().getLong(KEY.PUSH_TOMORROW_TIME.name(), cal.getTimeInMillis());
    }

    public void clearPushStatus(){
        // Writing a null string removes PUSH_STATUS even though it is stored as a boolean, so
        // isPushStatusEnabled returns to its true default; the other push flags keep their values.
        MojiSharedPref.getInstance().putString(KEY.PUSH_STATUS.name(), null);
    }

	public NutHomeNode getCurrentStation(){
		NutHomeNode node = null;
		List<NutHomeNode> list = getStationList();
		if(list == null || list.size() == 0){
			return null;
		}
		long currentStationId = getCurrentStationId();
		// A positive id must match a stored station exactly and yields null if none does. Zero or
		// a negative id, including the -1 default and the -1 clearAll writes, selects the first
		// station.
		if(currentStationId > 0){
			for(int i = 0; i < list.size(); i++){
				if(list.get(i).id == currentStationId){
					node = list.get(i);
					break;
				}
			}
		}else{
			node = list.get(0);
		}
		return node;
	}

	public void saveSportsList(List<NutHomeNode> nodes){
		String json = new Gson().toJson(nodes);
		MojiSharedPref.getInstance().putString(KEY.NUT_SPORTS_LIST.name(), json);
	}

	public List<NutHomeNode> getSportsList(){
		String json = MojiSharedPref.getInstance().getString(
				KEY.NUT_SPORTS_LIST.name(), "");
		// No empty check: an absent key gives an empty string, which Gson parses to null.
		List<NutHomeNode> nodes = new Gson().fromJson(json, new NutHomeNodeListToken(this).getType());
		return nodes;
	}

	public List<SportHistoryData> getSportsHistory() {
		String jsonString =  MojiSharedPref.getInstance().getString(KEY.NUT_SPORTS_HISTORY_DATA.name(), "");
		// Same as getSportsList: an absent key yields null, not an empty list.
		List<SportHistoryData> datas = new Gson().fromJson(jsonString, new SportHistoryArrayListToken(this).getType());
		return datas;
	}

	public void saveSportsHistory(List<SportHistoryData> sportHistoryData) {
		String json = new Gson().toJson(sportHistoryData);
		MojiSharedPref.getInstance().putString(KEY.NUT_SPORTS_HISTORY_DATA.name(), json);
	}

	public long nextSportRandomId(){
		// A counter kept across launches: the first call returns 9000001, the next 9000002, and so
		// on. The incremented value is stored before it is returned.
		long id = MojiSharedPref.getInstance().getLong(KEY.SPORT_RANDOM_ID.name(), 9000000);
		id++;
		MojiSharedPref.getInstance().putLong(KEY.SPORT_RANDOM_ID.name(), id);
		return id;
	}

	public void setShowDetailLocation(long nodeId, boolean isShow){
		// The node id is appended to the key name, giving one flag per node, e.g.
		// IS_SHOW_DETAIL_LOCATION42 for node 42.
		MojiSharedPref.getInstance().putBoolean(KEY.IS_SHOW_DETAIL_LOCATION.name() + nodeId, isShow);
	}

	public void setSportReadTime(long time) {
		MojiSharedPref.getInstance().putLong(KEY.SPORT_READ_TIME.name(), time);
	}

	public long getSportReadTime(){
		// Defaults to the current time in seconds (milliseconds divided by 1000).
		return MojiSharedPref.getInstance().getLong(KEY.SPORT_READ_TIME.name(), System.currentTimeMillis()/1000);
	}

	public NutHomeNode getStationById(long id){
		// Ids of 0 or less return null without reading the store.
		if(id <= 0){
			return  null;
		}
		NutHomeNode node = null;
		List<NutHomeNode> list = getStationList();
		if(list == null || list.size() == 0){
			return null;
		}
		for(int i = 0; i < list.size(); i++){
			if(list.get(i).id == id){
				node = list.get(i);
				break;
			}
		}
		return node;
	}

	public NutHomeNode getStationByIdWithChildren(long id){
		if(id <= 0){
			return null;
		}
		NutHomeNode node = null;
		// Searches the flattened list from getAllStations, so a child with a set hardware type is
		// found by its own id. getStationById only sees top-level stations.
		List<NutHomeNode> list = getAllStations();
		if(list == null || list.size() == 0){
			return null;
		}
		for(int i = 0; i < list.size(); i++){
			if(list.get(i).id == id){
				node = list.get(i);
				break;
			}
		}
		return node;
	}

	public void saveWifiInfo(WifiInfo info){
		// Read with a null default; Gson returns null for null input, and the else branch then
		// starts a new list.
		String json = MojiSharedPref.getInstance().getString(KEY.WIFI_PWD.name(), null);
		List<WifiInfo> infoList = new Gson().fromJson(json, new WifiInfoArrayListToken(this).getType());
		if(infoList != null){
			// Walks backward so that removing an index doesn't shift entries not yet checked.
			// Every entry with the same name (TextUtils.equals, which handles null) is dropped,
			// null entries are kept, and the new info goes last: saving office into [office, home]
			// gives [home, office].
			for(int i = infoList.size() - 1; i >= 0; i--){
				if(infoList.get(i) != null && TextUtils.equals(info.name, infoList.get(i).name)){
					infoList.remove(i);
				}
			}
			infoList.add(info);
		}else{
			infoList = new ArrayList<>();
			infoList.add(info);
		}
		json = new Gson().toJson(infoList);
		MojiSharedPref.getInstance().putString(KEY.WIFI_PWD.name(), json);
	}

	public WifiInfo getWifiInfoByName(String ssid){
		String json = MojiSharedPref.getInstance().getString(KEY.WIFI_PWD.name(), null);
		List<WifiInfo> infoList = new Gson().fromJson(json, new WifiInfoArrayListAltToken(this).getType());
		if(infoList != null && infoList.size() > 0){
			for(int i = 0; i < infoList.size(); i++){
				// ssid must not be null, since equals is called on it; the first matching name
				// wins, and saveWifiInfo keeps names unique.
				if(ssid.equals(infoList.get(i).name)){
					return infoList.get(i);
				}
			}
		}
		return null;
	}

	public void saveOwnStationList(List<StationItem> list) {
		MojiSharedPref.getInstance().putString(KEY.OWN_STATION_LIST.name(), new Gson().toJson(list));
	}

	public List<StationItem> getOwnStationList() {
		// Whole lists are stored and read as one JSON string; an empty or absent value reads back
		// as null through Gson.
		return new Gson().fromJson(MojiSharedPref.getInstance().getString(KEY.OWN_STATION_LIST.name(), ""),
				new StationItemListToken(this).getType());
	}

	public void clearOwnStationList() {
		MojiSharedPref.getInstance().putString(KEY.OWN_STATION_LIST.name(), "");
	}

	public void saveAttendStationList(List<StationItem> list) {
		MojiSharedPref.getInstance().putString(KEY.ATTEND_STATION_LIST.name(), new Gson().toJson(list));
	}

	public List<StationItem> getAttendStationList() {
		return new Gson().fromJson(MojiSharedPref.getInstance().getString(KEY.ATTEND_STATION_LIST.name(), ""),
				new StationItemListToken(this).getType());
	}

	public void clearAttendStationList() {
		MojiSharedPref.getInstance().putString(KEY.ATTEND_STATION_LIST.name(), "");
	}

	public void saveStationHomeList(List<StationDetail> list) {
		MojiSharedPref.getInstance().putString(KEY.STATION_HOME_LIST.name(), new Gson().toJson(list));
	}

	public List<StationDetail> getStationHomeList() {
		// Like the station item lists, an empty or absent value gives null.
		return new Gson().fromJson(MojiSharedPref.getInstance().getString(KEY.STATION_HOME_LIST.name(), ""),
				new StationDetailListToken(this).getType());
	}

	public void clearStationHomeList() {
		MojiSharedPref.getInstance().putString(KEY.STATION_HOME_LIST.name(), "");
	}

	/**
	 * The station chosen at sign-in, shown while no station list is loaded.
	 */
	public void saveLoginStation(StationDetail station) {
		MojiSharedPref.getInstance().putString(KEY.LOGIN_STATION.name(), new Gson().toJson(station));
	}

	public StationDetail getLoginStation() {
		// An empty or absent value gives null, so callers must handle having no login station.
		return new Gson().fromJson(MojiSharedPref.getInstance().getString(KEY.LOGIN_STATION.name(), ""),
				StationDetail.class);
	}

	public void clearLoginStation() {
		MojiSharedPref.getInstance().putString(KEY.LOGIN_STATION.name(), "");
	}

	/**
	 * 1 while the user has no station, so the home screen reloads once a station is added; 0
	 * otherwise.
	 */
	public void saveStateForNoNut(int state) {
		MojiSharedPref.getInstance().putInt(KEY.STATE_FOR_NO_NUT.name(), state);
	}

	public int getStateForNoNut() {
		return MojiSharedPref.getInstance().getInt(KEY.STATE_FOR_NO_NUT.name(), 0);
	}

	/**
	 * The station shown when the sliding main screen was left, as text.
	 */
	public void saveCurStationId(String stationId) {
		MojiSharedPref.getInstance().putString(KEY.CUR_STATION_ID.name(), stationId);
	}

	public String getCurStationId() {
		return MojiSharedPref.getInstance().getString(KEY.CUR_STATION_ID.name(), "");
	}

	public void clearCurStationId() {
		MojiSharedPref.getInstance().putString(KEY.CUR_STATION_ID.name(), "");
	}

	/**
	 * The station the station home screen last showed.
	 */
	public static void saveStationId(String stationId) {
		MojiSharedPref.getInstance().putString(KEY.STATION_ID.name(), stationId);
	}

	public static String getStationId() {
		return MojiSharedPref.getInstance().getString(KEY.STATION_ID.name(), "");
	}

	/**
	 * Clears the login, OAuth, avatar and push-status keys through the clear methods. It then
	 * resets the current station id to -1 and blanks the station and sports lists. Keys not named
	 * here survive, such as current_city, own and attended station lists, the login station and
	 * the other push settings.
	 */
	public void clearAll() {
		clearAccount();
		clearMojiUserInfo();
		clearFirstStation();
		clearQqOauth();
		clearSinaOauth();
		clearOwnerHomeAvatar();
		clearOauthInfo();
		clearPushStatus();
		MojiSharedPref.getInstance().putString(KEY.ACCOUNT.name(), "");
		MojiSharedPref.getInstance().putLong(KEY.CURRENT_STATIONID.name(),
				-1);
		MojiSharedPref.getInstance().putString(KEY.STATION_LIST.name(), "");
		MojiSharedPref.getInstance().putString(KEY.NUT_SPORTS_LIST.name(), "");
		MojiSharedPref.getInstance().putString(KEY.NUT_SPORTS_HISTORY_DATA.name(), "");
	}

	/**
	 * Each constant's name() is the stored key, so renaming a constant leaves values saved under
	 * the old name unreachable. The order of the constants does not matter.
	 */
	enum KEY {
		ACCOUNT, PASSWORD, ACCOUNT_TYPE, OAUTH_INFO, MOJI_USER_INFO,
		OAUTH_SINA, OAUTH_QQ,CURRENT_STATIONID,
		TOKEN_SINA,TOKEN_QQ,PUSH_CLIENT_ID,SESSION_ID,REG_CODE,SNS_ID,STATION_ID,
		GUIDE_MAIN, GUIDE_MAP, PUSH_STATUS,
		CURRENT_DEVICE, STATION_LIST, IS_SHOW_DETAIL_LOCATION, NUT_SPORTS_LIST, NUT_SPORTS_HISTORY_DATA,
		SPORT_RANDOM_ID, SPORT_READ_TIME, WIFI_PWD, PUSH_TODAY, PUSH_TOMORROW, PUSH_ALERT,
		PUSH_TODAY_TIME, PUSH_TOMORROW_TIME, PUSH_CITY_ID,PUSH_QUALITY,
		OWN_STATION_LIST, ATTEND_STATION_LIST, STATION_HOME_LIST, LOGIN_STATION, STATE_FOR_NO_NUT, CUR_STATION_ID
	}

}
