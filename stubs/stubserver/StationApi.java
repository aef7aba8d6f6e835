// Stand-in for the app's backend: the HAS paths (http://has.service.example/HAS/...) of the owner's
// air monitors ("stations"): lists, cards, settings, activation, detection, history, follows,
// visits, gags, comments and the map, answered from Store in the shapes of net/entity, net/data and
// net/info.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Codes;
import stubserver.StubServer.Req;
import stubserver.StubServer.Route;
import stubserver.Store.Account;
import stubserver.Store.City;
import stubserver.Store.Comment;
import stubserver.Store.Message;
import stubserver.Store.Reading;
import stubserver.Store.Station;

import static stubserver.AccountApi.face;
import static stubserver.AccountApi.first;
import static stubserver.AccountApi.message;
import static stubserver.AccountApi.nick;
import static stubserver.AccountApi.user;
import static stubserver.StubServer.err;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.put;
import static stubserver.StubServer.sessionExpired;

/**
 * Maps request paths to handlers that read parameters from Req, resolve the session's Account
 * through user(), and read or change the shared Store, answering with Gson objects built by obj
 * and put. canSee gates readings and comments, listed gates lists and searches, and owned lets
 * only a station's owner change its settings. Each quantity of a reading is graded by fixed
 * thresholds, score takes penalties off 100, and level follows from the score. Activation runs in
 * order: applyActivation stores a code, the device checks in at /device/online with the Wi-Fi code
 * derived from it, and activate then binds a station, returning the same one on repeated calls.
 */
final class StationApi {

    /** Visible range (SetVisibleRange): 1 public, 2 after an approved visit application, 3 private. */
    static final int VIS_PUBLIC = 1, VIS_APPLY = 2, VIS_PRIVATE = 3;

    private StationApi() {
    }

    static void register(Map<String, Route> r) {
        r.put("/HAS/MyStationList", StationApi::myStationList);
        r.put("/HAS/MyStationsOnly", StationApi::stationsOfUser);
        r.put("/HAS/StationCard", StationApi::stationCard);
        r.put("/HAS/StationSetting", StationApi::stationSetting);
        r.put("/HAS/GetStationWeather", StationApi::stationWeather);
        r.put("/HAS/PersonPage", StationApi::personPage);
        r.put("/HAS/SnsFollow", StationApi::snsFollow);
        r.put("/HAS/FollowList", StationApi::followList);
        r.put("/HAS/FollowStation", StationApi::follow);
        r.put("/HAS/UnFollowStation", StationApi::unfollow);
        r.put("/HAS/FindStationByName", StationApi::search);
        r.put("/HAS/NearStation", StationApi::near);
        r.put("/HAS/RankStation", StationApi::rank);
        r.put("/HAS/ApplyActivation", StationApi::applyActivation);
        r.put("/HAS/ActivatingHouseStation", (q, s) -> activate(q, s, false));
        r.put("/HAS/ActivatingHouseStationAgain", (q, s) -> activate(q, s, true));
        r.put("/HAS/ActiveStation", (q, s) -> activate(q, s, false));
        r.put("/device/online", StationApi::deviceOnline);
        r.put("/HAS/ModifyStationName", StationApi::rename);
        r.put("/HAS/SetIsDetailedLocation", StationApi::detailedLocation);
        r.put("/HAS/UpdateStationLocation", StationApi::updateLocation);
        r.put("/HAS/SetVisibleRange", StationApi::visibleRange);
        r.put("/HAS/VolumeSettings", StationApi::volume);
        r.put("/HAS/TestVoice", StationApi::testVoice);
        r.put("/HAS/VoiceBroadcast", StationApi::voiceBroadcast);
        r.put("/HAS/GetCheckTime", StationApi::getCheckTime);
        r.put("/HAS/SetCheckTime", StationApi::setCheckTime);
        r.put("/HAS/AlarmList", StationApi::alarms);
        r.put("/HAS/SetTheAlarm", StationApi::setAlarms);
        r.put("/HAS/DetectedImmediately", StationApi::detect);
        r.put("/HAS/DetectResult", StationApi::detectResult);
        r.put("/HAS/DetectEventList", StationApi::eventList);
        r.put("/HAS/InStationHistoryData", StationApi::history);
        r.put("/HAS/SyncSportDatas", StationApi::syncSport);
        r.put("/HAS/GagList", StationApi::gagList);
        r.put("/HAS/Gag", (q, s) -> gag(q, s, true));
        r.put("/HAS/GagCancel", (q, s) -> gag(q, s, false));
        r.put("/HAS/ApplyInStation", StationApi::applyVisit);
        r.put("/HAS/AllowAccessInStation", StationApi::allowAccess);
        r.put("/HAS/UnbundlingStation", StationApi::unbind);
        r.put("/HAS/GetStationsForMap", StationApi::map);
        r.put("/HAS/OhterStation", StationApi::otherStation);
        r.put("/HAS/CommentList", StationApi::comments);
        r.put("/HAS/Comment", (q, s) -> comment(q, s, false));
        r.put("/HAS/ReplyComment", (q, s) -> comment(q, s, true));
        r.put("/HAS/RemoveComment", StationApi::removeComment);
        r.put("/HAS/ReportComment", StationApi::reportComment);
        r.put("/HAS/SetStationDeclaration", StationApi::declaration);
        r.put("/HAS/StationDetail", StationApi::stationDetail);
        r.put("/HAS/RealTimeEvaluation", StationApi::stationDetail);
        r.put("/HAS/InternalCityId", StationApi::internalCityId);
    }

    // ----- rules -----

    static boolean canSee(Station st, Account viewer) {
        long v = viewer == null ? 0 : viewer.snsId;
        return st.owner == v || st.vis == VIS_PUBLIC
                || (st.vis == VIS_APPLY && (st.followers.containsKey(v) || st.allowed.containsKey(v)));
    }

    static boolean listed(Station st, Account viewer) {
        return st.vis != VIS_PRIVATE || (viewer != null && st.owner == viewer.snsId);
    }

    private static Station station(Req q, Store s) {
        return s.stationOrNode(q.l("station-id", -1));
    }

    /**
     * Runs op on the station named by station-id if the request's session belongs to its owner;
     * otherwise the matching error.
     */
    private static Object owned(Req q, Store s, OwnerOp op) throws Exception {
        Account a = user(q, s);
        if (a == null) {
            return sessionExpired();
        }
        Station st = station(q, s);
        if (st == null) {
            return err(Codes.NOT_FOUND, "站点不存在");
        }
        if (st.owner != a.snsId) {
            return err(Codes.NOT_ALLOWED, "只有站长可以操作");
        }
        return op.run(a, st);
    }

    interface OwnerOp {
        Object run(Account a, Station st) throws Exception;
    }

    // ----- levels of a reading -----

    static final String[] PM_TEXT = {"", "优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};

    static int pmLevel(double v) {
        return v <= 35 ? 1 : v <= 75 ? 2 : v <= 115 ? 3 : v <= 150 ? 4 : v <= 250 ? 5 : 6;
    }

    static int co2Level(double v) {
        return v <= 1000 ? 1 : v <= 1500 ? 2 : v <= 2000 ? 3 : 4;
    }

    static String co2Text(int l) {
        return new String[]{"", "清新", "一般", "浑浊", "严重"}[l];
    }

    static int hchoLevel(double v) {
        return v <= 0.08 ? 1 : v <= 0.1 ? 2 : 3;
    }

    static String hchoText(int l) {
        return new String[]{"", "达标", "轻度超标", "超标"}[l];
    }

    static int tempLevel(double v) {
        return v < 16 || v > 29 ? 3 : v < 20 || v > 26 ? 2 : 1;
    }

    static String tempText(double v) {
        return v < 16 ? "冷" : v < 20 ? "偏冷" : v <= 26 ? "舒适" : v <= 29 ? "偏热" : "热";
    }

    static int humidityLevel(double v) {
        return v < 30 || v > 70 ? 2 : 1;
    }

    static String humidityText(double v) {
        return v < 30 ? "干燥" : v <= 70 ? "舒适" : "潮湿";
    }

    static int score(Reading r) {
        return Math.max(0, 100 - 10 * (pmLevel(r.pm25) - 1) - 8 * (co2Level(r.co2) - 1) - 10 * (hchoLevel(r.hcho) - 1)
                - 5 * (tempLevel(r.temp) - 1) - 5 * (humidityLevel(r.humidity) - 1));
    }

    /** Overall level 1 (best) .. 6, from the score. */
    static int level(Reading r) {
        return Math.min(6, 1 + (100 - score(r)) / 12);
    }

    static String levelText(int level) {
        return new String[]{"", "空气清新", "空气良好", "轻度污染", "中度污染", "重度污染", "严重污染"}[level];
    }

    static String fmt(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** DetectItem / ParamDetail: level text, value and warning flag. */
    static JsonObject item(String kind, Reading r) {
        double v;
        String lv;
        boolean warn;
        switch (kind) {
            case "pm":
                v = r.pm25;
                lv = PM_TEXT[pmLevel(v)];
                warn = pmLevel(v) >= 3;
                break;
            case "co2":
                v = r.co2;
                lv = co2Text(co2Level(v));
                warn = co2Level(v) >= 2;
                break;
            case "hcho":
                v = r.hcho;
                lv = hchoText(hchoLevel(v));
                warn = hchoLevel(v) >= 2;
                break;
            case "tp":
                v = r.temp;
                lv = tempText(v);
                warn = tempLevel(v) > 1;
                break;
            default:
                v = r.humidity;
                lv = humidityText(v);
                warn = humidityLevel(v) > 1;
        }
        return obj("lv", lv, "v", fmt(v), "wn", warn ? 1 : 0);
    }

    static boolean online(Store s, Station st) {
        Reading r = s.latest(st);
        return r != null && System.currentTimeMillis() - r.dt < 6 * Store.HOUR;
    }

    static String weatherText(Store s, Station st) {
        City c = s.cities.get(st.cityId);
        return c == null ? "" : c.weather.get("desc").getAsString();
    }

    /**
     * StationMainForHouse / HouseStation / TypeStation: one indoor reading. The station home reads
     * its temperature as a whole number.
     */
    static JsonObject indoor(Store s, Station st, Reading r) {
        JsonObject o = obj("ln", level(r), "lv", levelText(level(r)), "desc", levelText(level(r)),
                "wt", weatherText(s, st), "sg", 4, "bt", "100", "et", 0, "dt", r.dt,
                "pm", item("pm", r), "co2", item("co2", r), "tp", put(item("tp", r), "v", String.valueOf(Math.round(r.temp))),
                "hu", item("hu", r),
                "hcho", item("hcho", r), "pmInt", (int) r.pm25, "co2Int", (int) r.co2, "tpInt", (int) r.temp,
                "huInt", (int) r.humidity, "pr", 0);
        return o;
    }

    /** TypeStation / StationOutside: the city's current outdoor reading. */
    static JsonObject outdoor(Store s, Station st) {
        City c = s.cities.get(st.cityId);
        if (c == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        double[] h = c.hourly[Store.localHour(now)];
        Reading r = new Reading();
        r.dt = now - now % Store.HOUR;
        r.pm25 = h[0];
        r.temp = AqiApi.temperature(c, now);
        r.humidity = c.weather.get("humidity").getAsDouble();
        r.co2 = 400;
        JsonObject o = obj("ln", pmLevel(r.pm25), "lv", PM_TEXT[pmLevel(r.pm25)], "desc", PM_TEXT[pmLevel(r.pm25)],
                "wt", weatherText(s, st), "sg", 4, "bt", "100", "et", 0, "dt", r.dt,
                "pm", item("pm", r), "tp", item("tp", r), "hu", item("hu", r),
                "pmInt", (int) r.pm25, "tpInt", (int) r.temp, "huInt", (int) r.humidity,
                "plv", PM_TEXT[pmLevel(r.pm25)], "tlv", tempText(r.temp), "hlv", humidityText(r.humidity),
                "pr", c.weather.get("pressure").getAsString(), "prInt", c.weather.get("pressure").getAsInt(), "prlv", "正常");
        return o;
    }

    /**
     * StationScoreRank / StationCardInfo / ShareDetail: the score card of a reading. Its dt is in
     * seconds, as StationScoreRank keeps it in an int.
     */
    static JsonObject scoreCard(Reading r) {
        int sc = score(r);
        String result = levelText(level(r));
        String com = sc >= 90 ? "室内空气很棒" : sc >= 75 ? "室内空气不错" : sc >= 60 ? "室内空气一般，建议改善" : "室内空气较差，请尽快改善";
        return obj("s", sc, "is", String.valueOf(sc), "icom", com, "iresult", result, "idetail", com,
                "com", com, "result", result, "desc", com, "share", "我家的空气得了" + sc + "分", "dt", r.dt / 1000);
    }

    // ----- station shapes -----

    /** The kind of a station item and card ("t"): 3 an indoor station ("室内环境"), 4 one without a device. */
    static final int INDOOR = 3;

    static JsonObject stationItem(Store s, Station st, Account viewer) {
        Reading r = s.latest(st);
        boolean see = canSee(st, viewer);
        long v = viewer == null ? 0 : viewer.snsId;
        JsonObject o = obj("id", st.id, "sn", st.name, "si", face(s, st.owner), "sid", st.owner,
                "nn", nick(s, st.owner), "vis", st.vis, "t", INDOOR, "type", st.hardwareType,
                "lo", st.location(st.detailedLocation), "stn", st.location(st.detailedLocation), "pv", st.province,
                "city", st.city, "st", st.street, "cid", st.cityId, "lat", st.lat, "lng", st.lng, "ssid", st.ssid,
                "mc", st.mac, "wd", st.declaration, "f", st.followers.containsKey(v),
                "ft", st.owner == v ? 1 : 2, "bind", st.owner == v ? 1 : 0, "vid", 0, "charge", "0",
                "offi", online(s, st) ? 0 : 1, "offo", 0);
        if (see && r != null) {
            put(o, "sc", score(r), "sl", level(r), "av", String.valueOf(score(r)), "dt", String.valueOf(r.dt),
                    "is", indoor(s, st, r), "d", scoreCard(r));
            JsonObject out = outdoor(s, st);
            if (out != null) {
                o.add("os", out);
            }
        }
        return o;
    }

    /** StationCard.ord: the same fields as a StationItem, mostly as strings. */
    static JsonObject stationCardOrd(Store s, Station st, Account viewer) {
        JsonObject o = stationItem(s, st, viewer);
        o.addProperty("hardwareType", st.hardwareType);
        o.addProperty("id", String.valueOf(st.id));
        o.addProperty("sid", String.valueOf(st.owner));
        o.addProperty("vis", String.valueOf(st.vis));
        o.addProperty("f", String.valueOf(o.get("f").getAsBoolean()));
        o.addProperty("ft", String.valueOf(st.followers.size()));
        // the card shows its follower count under sc (a follow from the card adds one)
        o.addProperty("sc", String.valueOf(st.followers.size()));
        return o;
    }

    static JsonObject homeData(Reading r) {
        return obj("temp", r.temp, "tempDesc", tempText(r.temp), "tempLevel", tempLevel(r.temp),
                "humidity", r.humidity, "humidityDesc", humidityText(r.humidity), "humidityLevel", humidityLevel(r.humidity),
                "pm25", r.pm25, "pm25Level", pmLevel(r.pm25), "pm25Desc", PM_TEXT[pmLevel(r.pm25)],
                "co2", r.co2, "co2Level", co2Level(r.co2), "co2Desc", co2Text(co2Level(r.co2)),
                "hcho", r.hcho, "hchoLevel", hchoLevel(r.hcho), "hchoDesc", hchoText(hchoLevel(r.hcho)),
                "voc", 0, "detectTime", r.dt);
    }

    static JsonArray tips(Reading r) {
        JsonArray a = new JsonArray();
        if (pmLevel(r.pm25) >= 3) {
            a.add(obj("tips", "PM2.5偏高", "desc", "建议开启空气净化器，减少开窗"));
        }
        if (co2Level(r.co2) >= 2) {
            a.add(obj("tips", "二氧化碳浓度偏高", "desc", "建议开窗通风"));
        }
        if (hchoLevel(r.hcho) >= 2) {
            a.add(obj("tips", "甲醛超标", "desc", "保持通风，可放置活性炭"));
        }
        if (humidityLevel(r.humidity) > 1) {
            a.add(obj("tips", r.humidity < 30 ? "空气干燥" : "湿度偏高", "desc", r.humidity < 30 ? "建议使用加湿器" : "建议开启除湿"));
        }
        return a;
    }

    /** NutHomeNode of the person page. */
    static JsonObject homeNode(Store s, Station st, Account viewer) {
        Reading r = s.latest(st);
        JsonObject o = obj("id", st.id, "mac", st.mac, "name", st.name, "cityId", st.cityId,
                "hardwareType", st.hardwareType, "lat", String.valueOf(st.lat), "lng", String.valueOf(st.lng),
                "battery", "100", "visible", st.vis, "createTime", String.valueOf(st.createTime), "power", 0,
                "speed", 0, "charge", 0, "isSelect", 0, "isOffLine", online(s, st) ? 0 : 1, "lock", 0,
                "devicePosition", "", "location", st.location(st.detailedLocation),
                "address", obj("province", st.province, "city", st.city, "district", st.district,
                        "street", st.street, "streetNumber", st.streetNumber),
                "isBind", viewer != null && st.owner == viewer.snsId, "nodes", new JsonArray());
        for (Station node : st.nodes) {
            o.getAsJsonArray("nodes").add(homeNode(s, node, viewer));
        }
        if (r != null && canSee(st, viewer)) {
            o.add("datas", homeData(r));
            o.add("prompts", tips(r));
        }
        return o;
    }

    static JsonObject concernUser(Store s, long snsId, long time) {
        return obj("si", face(s, snsId), "sid", snsId, "nn", nick(s, snsId), "dt", time);
    }

    static JsonObject stationDetail(Store s, Station st, Account viewer, Reading r) {
        long v = viewer == null ? 0 : viewer.snsId;
        JsonObject o = obj("id", st.id, "sn", st.name, "si", face(s, st.owner), "sid", st.owner,
                "nn", nick(s, st.owner), "stn", st.location(st.detailedLocation), "lo", st.location(st.detailedLocation),
                "cid", st.cityId, "pv", st.province, "city", st.city, "st", st.street, "t", st.hardwareType,
                "type", st.hardwareType, "f", st.followers.containsKey(v), "offi", online(s, st) ? 0 : 1, "offo", 0,
                "ones", 0, "charge", "0", "ctime", String.valueOf(st.createTime), "wd", st.declaration,
                "mc", st.mac, "volume", st.volume, "vis", st.vis, "ssid", st.ssid, "imei", "", "vid", 0,
                "bind", st.owner == v ? 1 : 0, "mcuVersion", st.mcuVersion, "wifiVersion", st.wifiVersion);
        if (r != null && canSee(st, viewer)) {
            put(o, "sc", score(r), "sl", level(r), "av", String.valueOf(score(r)), "dt", String.valueOf(r.dt),
                    "is", indoor(s, st, r), "d", scoreCard(r));
            JsonObject out = outdoor(s, st);
            if (out != null) {
                o.add("os", out);
            }
            JsonArray problems = new JsonArray();
            JsonArray solutions = new JsonArray();
            int icon = 1;
            for (JsonElement e : tips(r)) {
                JsonObject t = e.getAsJsonObject();
                problems.add(obj("title", t.get("tips").getAsString(), "desc", levelText(level(r)), "icon", icon));
                solutions.add(obj("title", t.get("desc").getAsString(), "desc", "", "icon", icon++));
            }
            JsonArray general = new JsonArray();
            general.add(obj("title", "定时通风", "desc", "每天开窗通风两次，每次半小时", "icon", 0));
            o.add("dl", obj("pbs", problems, "slt", solutions, "tips", general));
        }
        return o;
    }

    // ----- lists -----

    static Object myStationList(Req q, Store s) {
        Account a = user(q, s);
        if (a == null) {
            return sessionExpired();
        }
        JsonArray sl = new JsonArray();
        for (Station st : s.stations.values()) {
            if (st.owner == a.snsId) {
                sl.add(stationItem(s, st, a));
            }
        }
        for (Station st : s.stations.values()) {
            if (st.owner != a.snsId && st.followers.containsKey(a.snsId)) {
                sl.add(stationItem(s, st, a));
            }
        }
        return put(ok(), "sl", sl);
    }

    /** other-sns-id's stations (the viewer's own when it is the viewer), as StationCards. */
    static Object stationsOfUser(Req q, Store s) {
        Account a = user(q, s);
        long who = q.l("other-sns-id", a == null ? -1 : a.snsId);
        if (!s.accounts.containsKey(who)) {
            return err(Codes.NOT_FOUND, "用户不存在");
        }
        JsonArray sl = new JsonArray();
        for (Station st : s.stations.values()) {
            if (st.owner == who && listed(st, a)) {
                sl.add(obj("ord", stationCardOrd(s, st, a)));
            }
        }
        return put(ok(), "sl", sl);
    }

    static Object stationCard(Req q, Store s) {
        Station st = station(q, s);
        if (st == null) {
            return err(Codes.NOT_FOUND, "站点不存在");
        }
        return put(ok(), "d", obj("ord", stationCardOrd(s, st, user(q, s))));
    }

    static Object stationSetting(Req q, Store s) throws Exception {
        return owned(q, s, (a, st) -> put(ok(), "stationSet", obj("id", st.id, "mac", st.mac.replace(":", ""),
                "name", st.name, "hardwareType", st.hardwareType, "location", st.location(st.detailedLocation),
                "mcuVersion", st.mcuVersion, "dayCheckTime", Integer.parseInt(st.checkTime),
                "nightCheckTime", Integer.parseInt(st.nightTime), "isDetail", st.detailedLocation ? 0 : 1,
                "volume", Integer.parseInt(st.volume))));
    }

    static Object stationWeather(Req q, Store s) {
        Station st = station(q, s);
        City c = s.cities.get(st != null ? st.cityId : q.i("city-id", -1));
        if (c == null) {
            return err(Codes.NOT_FOUND, "暂无该城市天气");
        }
        int aqi = AqiApi.aqi(c.hourly[Store.localHour(System.currentTimeMillis())]);
        JsonObject w = c.weather;
        return put(ok(), "result", obj("icon", w.get("icon").getAsInt(), "conditionId", w.get("icon").getAsInt(),
                "condition", w.get("desc").getAsString(), "wind", w.get("windDir").getAsString() + w.get("windLevel").getAsInt() + "级",
                "aqi", aqi, "aqiDesc", AqiApi.levelName(aqi), "tips", w.get("tips").getAsString(),
                "location", st != null ? st.location(st.detailedLocation) : c.name,
                "tempHigh", w.get("high").getAsInt(), "tempLow", w.get("low").getAsInt(),
                "windLevel", w.get("windLevel").getAsInt(), "humidity", w.get("humidity").getAsInt(),
                "temp", AqiApi.temperature(c, System.currentTimeMillis()), "fid", c.id));
    }

    /** The person's stations: all of them for the person, the visible ones for anyone else. */
    static Object personPage(Req q, Store s) {
        Account viewer = user(q, s);
        long who = q.l("sns-id", viewer == null ? -1 : viewer.snsId);
        if (who <= 0 || !s.accounts.containsKey(who)) {
            return viewer == null ? sessionExpired() : err(Codes.NOT_FOUND, "用户不存在");
        }
        JsonArray result = new JsonArray();
        for (Station st : s.stations.values()) {
            if (st.owner == who && listed(st, viewer)) {
                result.add(homeNode(s, st, viewer));
            }
        }
        return put(ok(), "result", result);
    }

    /** The stations sns-id follows (only station-id's when it is not 0), as AttentionInfo. */
    static Object snsFollow(Req q, Store s) {
        long who = q.l("sns-id", -1);
        long only = q.l("station-id", 0);
        Account viewer = s.accounts.get(who);
        JsonArray follow = new JsonArray();
        for (Station st : s.stations.values()) {
            if (!st.followers.containsKey(who) || (only != 0 && st.id != only)) {
                continue;
            }
            Reading r = s.latest(st);
            JsonObject o = obj("snsId", st.owner, "nickName", nick(s, st.owner), "faceUrl", face(s, st.owner),
                    "id", st.id, "hardwareType", st.hardwareType, "name", st.name, "lat", st.lat, "lng", st.lng,
                    "location", st.location(st.detailedLocation));
            if (r != null && canSee(st, viewer)) {
                put(o, "desc", levelText(level(r)), "level", String.valueOf(level(r)), "value", (int) r.pm25,
                        "pm25", obj("value", r.pm25, "level", pmLevel(r.pm25), "desc", PM_TEXT[pmLevel(r.pm25)]),
                        "co2", obj("value", r.co2, "level", co2Level(r.co2), "desc", co2Text(co2Level(r.co2))),
                        "hcho", obj("value", r.hcho, "level", hchoLevel(r.hcho), "desc", hchoText(hchoLevel(r.hcho))));
            }
            follow.add(o);
        }
        return put(ok(), "follow", follow);
    }

    /** Entries with time below last-update-time (all when empty), newest first, page-count of them. */
    private static <T> List<T> page(List<T> items, java.util.function.ToLongFunction<T> time, Req q, int defCount) {
        items.sort(Comparator.comparingLong(time).reversed());
        long lut = q.p("last-update-time").isEmpty() || q.l("last-update-time", -1) <= 0
                ? Long.MAX_VALUE : q.l("last-update-time", Long.MAX_VALUE);
        int count = Math.max(1, q.i("page-count", defCount));
        List<T> out = new ArrayList<>();
        for (T t : items) {
            if (time.applyAsLong(t) < lut && out.size() < count) {
                out.add(t);
            }
        }
        return out;
    }

    static Object followList(Req q, Store s) {
        Station st = station(q, s);
        if (st == null) {
            return err(Codes.NOT_FOUND, "站点不存在");
        }
        List<Map.Entry<Long, Long>> page = page(new ArrayList<>(st.followers.entrySet()), Map.Entry::getValue, q, 20);
        JsonArray su = new JsonArray();
        String lut = "";
        for (Map.Entry<Long, Long> e : page) {
            su.add(concernUser(s, e.getKey(), e.getValue()));
            lut = String.valueOf(e.getValue());
        }
        return put(ok(), "su", su, "lut", lut);
    }

    static Object follow(Req q, Store s) {
        Account a = user(q, s);
        if (a == null) {
            return sessionExpired();
        }
        Station st = station(q, s);
        if (st == null) {
            return err(Codes.NOT_FOUND, "站点不存在");
        }
        if (st.owner == a.snsId) {
            return err(Codes.NOT_ALLOWED, "不能关注自己的空气果");
        }
        if (st.vis == VIS_PRIVATE || (st.vis == VIS_APPLY && !st.allowed.containsKey(a.snsId))) {
            return err(Codes.NEEDS_ACCESS, st.vis == VIS_PRIVATE ? "该空气果不公开" : "需要先申请访问");
        }
        if (!st.followers.containsKey(a.snsId)) {
            st.followers.put(a.snsId, System.currentTimeMillis());
            message(s, st.owner, a.snsId, AccountApi.MSG_FOLLOW, "新的关注", a.nick + "关注了你的空气果" + st.name,
                    stationExpand(st, null));
        }
        return ok();
    }

    static Object unfollow(Req q, Store s) {
        Account a = user(q, s);
        if (a == null) {
            return sessionExpired();
        }
        Station st = station(q, s);
        if (st == null || st.followers.remove(a.snsId) == null) {
            return err(Codes.NOT_FOUND, "未关注该空气果");
        }
        return ok();
    }

    static JsonObject searchStation(Store s, Station st, Account viewer) {
        Reading r = s.latest(st);
        long v = viewer == null ? 0 : viewer.snsId;
        JsonObject o = obj("id", st.id, "sn", st.name, "si", face(s, st.owner), "sid", st.owner, "nn", nick(s, st.owner),
                "pv", st.province, "city", st.city, "st", st.street, "lo", st.location(st.detailedLocation),
                "stn", st.location(st.detailedLocation), "cid", st.cityId, "lat", st.lat, "lng", st.lng,
                "ts", st.createTime, "f", st.followers.containsKey(v), "ft", st.followers.size(), "fn", st.followers.size(),
                "vis", st.vis, "hardwareType", st.hardwareType);
        if (r != null && canSee(st, viewer)) {
            put(o, "sl", level(r), "sc", score(r), "dt", String.valueOf(r.dt));
        }
        return o;
    }

    static Object search(Req q, Store s) {
        Account a = user(q, s);
        String text = q.p("station-name").trim();
        if (text.isEmpty()) {
            return err(Codes.PARAM, "请输入站点名称");
        }
        List<Station> hits = new ArrayList<>();
        for (Station st : s.stations.values()) {
            if (listed(st, a) && (st.name.contains(text) || nick(s, st.owner).contains(text))) {
                hits.add(st);
            }
        }
        List<Station> page = page(hits, st -> st.createTime, q, 20);
        JsonArray sl = new JsonArray();
        long lut = 0;
        for (Station st : page) {
            sl.add(searchStation(s, st, a));
            lut = st.createTime;
        }
        return put(ok(), "sl", sl, "lut", lut);
    }

    /** Listed stations within 50 km of longitude/latitude, nearest first, dis in metres. */
    static Object near(Req q, Store s) {
        Account a = user(q, s);
        double lat = q.d("latitude", Double.NaN);
        double lng = q.d("longitude", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            return err(Codes.PARAM, "缺少位置");
        }
        List<Station> hits = new ArrayList<>();
        for (Station st : s.stations.values()) {
            if (listed(st, a) && Store.distanceKm(lat, lng, st.lat, st.lng) <= 50) {
                hits.add(st);
            }
        }
        hits.sort(Comparator.comparingDouble(st -> Store.distanceKm(lat, lng, st.lat, st.lng)));
        JsonArray sl = new JsonArray();
        for (Station st : hits.subList(0, Math.min(20, hits.size()))) {
            JsonObject o = searchStation(s, st, a);
            o.addProperty("dis", (int) Math.round(Store.distanceKm(lat, lng, st.lat, st.lng) * 1000));
            sl.add(o);
        }
        return put(ok(), "sl", sl);
    }

    /** Public stations by score, best first; a page continues after last-station-id; ls is its last id. */
    static Object rank(Req q, Store s) {
        Account a = user(q, s);
        List<Station> ranked = new ArrayList<>();
        for (Station st : s.stations.values()) {
            if (st.vis == VIS_PUBLIC && s.latest(st) != null) {
                ranked.add(st);
            }
        }
        ranked.sort(Comparator.comparingInt((Station st) -> score(s.latest(st))).reversed()
                .thenComparingLong(st -> st.id));
        int from = 0;
        long last = q.l("last-station-id", -1);
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).id == last) {
                from = i + 1;
            }
        }
        int count = Math.max(1, q.i("page-count", 20));
        JsonArray sl = new JsonArray();
        long ls = 0;
        for (Station st : ranked.subList(from, Math.min(ranked.size(), from + count))) {
            sl.add(searchStation(s, st, a));
            ls = st.id;
        }
        return put(ok(), "sl", sl, "ls", ls);
    }

    // ----- activation -----

    /** A new activation code; the device is then configured with "AR" + last 4 of MD5(code:snsId). */
    static Object applyActivation(Req q, Store s) {
        Account a = user(q, s);
        if (a == null) {
            return sessionExpired();
        }
        String ac = AccountApi.md5(a.snsId + ":" + System.nanoTime() + ":" + s.nextId()).substring(0, 8);
        s.activationCodes.put(a.snsId, ac);
        return put(ok(), "ac", ac);
    }

    static String wifiCode(String ac, long snsId) {
        String md5 = AccountApi.md5(ac + ":" + snsId);
        return "AR" + md5.substring(md5.length() - 4);
    }

    /**
     * A Wi-Fi device that joined its network checks in with the code it was configured with (key)
     * and the network's name (wifi); only then can the owner activate it with that code.
     */
    static Object deviceOnline(Req q, Store s) {
        String key = q.p("key").trim();
        if (key.isEmpty()) {
            return err(Codes.PARAM, "缺少配网码");
        }
        s.devicesOnline.put(key.toUpperCase(), q.p("wifi"));
        return ok();
    }

    /**
     * ActivatingHouseStation(Again) and NutActiveRequest: with "key" (the Wi-Fi code sent to the
     * device) it must come from the user's last activation code, and answers PENDING until the
     * device configured with it has checked in; without one (Bluetooth devices) "mac" names the
     * device. The same code or mac answers the same station again, so the app's polling is
     * idempotent. "Again" re-configures station-id's Wi-Fi.
     */
    static Object activate(Req q, Store s, boolean again) {
        Account a = user(q, s);
        if (a == null) {
            return sessionExpired();
        }
        String key = q.p("key");
        String mac = q.p("mac");
        Station st = null;
        boolean created = false;
        if (!key.isEmpty()) {
            String ac = s.activationCodes.get(a.snsId);
            if (ac == null || !wifiCode(ac, a.snsId).equalsIgnoreCase(key)) {
                return err(Codes.ACTIVATION_CODE, "配网码错误，请重新获取");
            }
            Long done = s.activatedByCode.get(key.toUpperCase());
            if (done != null) {
                st = s.stations.get(done);
            } else if (!s.devicesOnline.containsKey(key.toUpperCase())) {
                return err(Codes.PENDING, "设备尚未联网，请稍候");
            } else if (again) {
                st = station(q, s);
                if (st == null || st.owner != a.snsId) {
                    return err(Codes.NOT_ALLOWED, "只有站长可以重新配网");
                }
            }
        } else {
            if (mac.isEmpty()) {
                return err(Codes.PARAM, "缺少配网码或设备地址");
            }
            st = s.stationByMac(mac);
            if (st != null && st.owner != a.snsId) {
                return err(Codes.ALREADY_BOUND, "该设备已被其他用户绑定");
            }
        }
        boolean first = true;
        for (Station other : s.stations.values()) {
            first &= other.owner != a.snsId;
        }
        if (st == null) {
            st = s.newStation(a.snsId);
            created = true;
            st.name = first(q.p("station-name"), "空气果");
            st.mac = !mac.isEmpty() ? mac : String.format("C8:93:46:%02X:%02X:%02X", (st.id >> 16) & 0xff, (st.id >> 8) & 0xff, st.id & 0xff);
            st.hardwareType = q.i("hardware-type", q.i("hardware_type", 5));
            st.vis = VIS_PUBLIC;
            setLocation(q, s, st);
        }
        if (!key.isEmpty()) {
            s.activatedByCode.put(key.toUpperCase(), st.id);
        }
        if (q.p.containsKey("wifi")) {
            st.ssid = q.p("wifi");
        }
        if (created || s.latest(st) == null) {
            st.readings.add(s.measure(st, System.currentTimeMillis(), false));
        }
        return put(ok(), "is", obj("id", st.id, "ones", created && first ? 1 : 0));
    }

    /** latitude, longitude, province, city, district, street, street-number; the city id follows the coordinates. */
    static void setLocation(Req q, Store s, Station st) {
        double lat = q.d("latitude", Double.NaN);
        double lng = q.d("longitude", Double.NaN);
        if (!Double.isNaN(lat) && !Double.isNaN(lng) && (lat != 0 || lng != 0)) {
            st.lat = lat;
            st.lng = lng;
            st.cityId = s.nearestCity(lat, lng).id;
        } else if (st.cityId == 0) {
            City c = s.cities.get(q.i("city-id", -1));
            st.cityId = c != null ? c.id : s.cities.keySet().iterator().next();
            City city = s.cities.get(st.cityId);
            st.lat = city.lat;
            st.lng = city.lng;
        }
        st.province = first(q.p("province"), st.province);
        st.city = first(q.p("city"), st.city);
        st.district = first(q.p("district"), st.district);
        st.street = first(q.p("street"), st.street);
        st.streetNumber = first(q.p("street-number"), q.p("address"), st.streetNumber);
    }

    // ----- owner settings -----

    static Object rename(Req q, Store s) throws Exception {
        return owned(q, s, (a, st) -> {
            String name = q.p("station-name").trim();
            if (name.isEmpty()) {
                return err(Codes.PARAM, "名称不能为空");
            }
            st.name = name;
            return ok();
        });
    }

    /** is-short "1" shows only city and district, anything else the full address. */
    static Object detailedLocation(Req q, Store s) throws Exception {
        return owned(q, s, (a, st) -> {
            st.detailedLocation = !"1".equals(q.p("is-short"));
            return put(ok(), "location", st.location(st.detailedLocation));
        });
    }

    static Object updateLocation(Req q, Store s) throws Exception {
        return owned(q, s, (a, st) -> {
            setLocation(q, s, st);
            return ok();
        });
    }

    static Object visibleRange(Req q, Store s) throws Exception {
        return owned(q, s, (a, st) -> {
            int vis = q.i("visible-range", -1);
            if (vis < 1 || vis > 4) {
                return err(Codes.PARAM, "可见范围无效");
            }
            st.vis = vis;
            return ok();
        });
    }

    static Object volume(Req q, Store s) throws Exception {
        return owned(q, s, (a, st) -> {
            int v = q.i("volume", -1);
            if (v < 0 || v > 100) {
                return err(Codes.PARAM, "音量无效");
            }
            st.volume = String.valueOf(v);
            return ok();
        });
    }

    static Object testVoice(Req q, Store s) throws Exception {
        return owned(q, s, (a, st) -> online(s, st) ? ok() : err(Codes.NOT_FOUND, "设备不在线"));
    }

    static Object voiceBroadcast(Req q, Store s) throws Exception {
        return owned(q, s, (a, st) -> {
            if (!online(s, st)) {
                return err(Codes.NOT_FOUND, "设备不在线");
            }
            st.voiceBroadcast = true;
            return ok();
        });
    }

    static Object getCheckTime(Req q, Store s) throws Exception {
        return owned(q, s, (a, st) -> put(ok(), "check_time", obj("time", st.checkTime, "night_time", st.nightTime,
                "night_start", st.nightStart, "night_length", st.nightLength)));
    }

    static Object setCheckTime(Req q, Store s) throws Exception {
        return owned(q, s, (a, st) -> {
            for (String k : new String[]{"time", "night_time", "night_start", "night_length"}) {
                if (!q.p(k).matches("\\d+")) {
                    return err(Codes.PARAM, "时间无效");
                }
            }
            st.checkTime = q.p("time");
            st.nightTime = q.p("night_time");
            st.nightStart = q.p("night_start");
            st.nightLength = q.p("night_length");
            return ok();
        });
    }

    static Object alarms(Req q, Store s) throws Exception {
        return owned(q, s, (a, st) -> {
            JsonArray al = new JsonArray();
            for (int[] x : st.alarms) {
                al.add(obj("t", x[0], "hour", x[0] / 60, "minute", x[0] % 60, "l", x[1], "il", x[2], "p", x[3],
                        "addNew", false));
            }
            return put(ok(), "al", al);
        });
    }

    /** Four parallel comma lists (times in minutes of the day, loop, isLimit, power); none clears the alarms. */
    static Object setAlarms(Req q, Store s) throws Exception {
        return owned(q, s, (a, st) -> {
            List<int[]> list = new ArrayList<>();
            if (!q.p("times").isEmpty()) {
                String[] t = q.p("times").split(","), l = q.p("loop").split(","),
                        il = q.p("isLimit").split(","), p = q.p("power").split(",");
                if (l.length != t.length || il.length != t.length || p.length != t.length) {
                    return err(Codes.PARAM, "闹钟参数不一致");
                }
                for (int i = 0; i < t.length; i++) {
                    int minutes = Integer.parseInt(t[i].trim());
                    if (minutes < 0 || minutes >= 24 * 60) {
                        return err(Codes.PARAM, "闹钟时间无效");
                    }
                    list.add(new int[]{minutes, Integer.parseInt(l[i].trim()), Integer.parseInt(il[i].trim()),
                            Integer.parseInt(p[i].trim())});
                }
            }
            st.alarms = list;
            return ok();
        });
    }

    // ----- detection and history -----

    /** The station (or node) measures now; ts names the detection for DetectResult, id the station. */
    static Object detect(Req q, Store s) throws Exception {
        return owned(q, s, (a, st) -> {
            Reading r = s.measure(st, System.currentTimeMillis(), true);
            st.readings.add(r);
            return put(ok(), "id", st.id, "ts", r.dt);
        });
    }

    /** status 1 once the detection of detect-time has a reading, 0 otherwise; id is the station's. */
    static Object detectResult(Req q, Store s) {
        Account a = user(q, s);
        Station st = station(q, s);
        if (st == null) {
            return err(Codes.NOT_FOUND, "站点不存在");
        }
        if (!canSee(st, a)) {
            return err(Codes.NOT_ALLOWED, "无权查看");
        }
        long t = q.l("detect-time", -1);
        for (int i = 0; i < st.readings.size(); i++) {
            if (st.readings.get(i).dt == t) {
                return put(ok(), "result", obj("status", 1, "id", st.id));
            }
        }
        return put(ok(), "result", obj("status", 0, "id", st.id));
    }

    /**
     * Manual detections and readings with a warning, newest first. t is the event's kind as the
     * list labels it: the first quantity warned of, "1" CO2, "2" PM2.5, "3" temperature, "4"
     * humidity; "6" (air fine) for a detection without a warning.
     */
    static Object eventList(Req q, Store s) {
        Account a = user(q, s);
        Station st = station(q, s);
        if (st == null) {
            return err(Codes.NOT_FOUND, "站点不存在");
        }
        if (!canSee(st, a)) {
            return err(Codes.NOT_ALLOWED, "无权查看");
        }
        List<Reading> events = new ArrayList<>();
        for (Reading r : st.readings) {
            if (r.manual || tips(r).size() > 0) {
                events.add(r);
            }
        }
        JsonArray el = new JsonArray();
        String lut = "";
        for (Reading r : page(events, x -> x.dt, q, 20)) {
            JsonArray items = new JsonArray();
            for (String k : new String[]{"pm", "co2", "tp", "hu"}) {
                JsonObject it = item(k, r);
                items.add(obj("type", k, "v", it.get("v").getAsString(), "lv", it.get("lv").getAsString(),
                        "ln", it.get("wn").getAsInt() == 1 ? "2" : "1"));
            }
            String kind = "6";
            String[] kinds = {"co2", "pm", "tp", "hu"};
            for (int i = kinds.length - 1; i >= 0; i--) {
                if (item(kinds[i], r).get("wn").getAsInt() == 1) {
                    kind = String.valueOf(i + 1);
                }
            }
            el.add(obj("ln", String.valueOf(level(r)), "t", kind, "sg", "4", "bt", "100",
                    "dt", String.valueOf(r.dt), "mc", st.mac, "item", items));
            lut = String.valueOf(r.dt);
        }
        return put(ok(), "el", el, "lut", lut);
    }

    /**
     * page-count readings around last-update-time: forward "0" older than it, "1" newer, none the
     * latest; oldest first, with the page's min and max.
     */
    static Object history(Req q, Store s) {
        Account a = user(q, s);
        Station st = station(q, s);
        if (st == null) {
            return err(Codes.NOT_FOUND, "站点不存在");
        }
        if (!canSee(st, a)) {
            return err(Codes.NOT_ALLOWED, "无权查看");
        }
        int count = Math.max(1, q.i("page-count", 24));
        long cursor = q.l("last-update-time", -1);
        boolean newer = "1".equals(q.p("forward"));
        List<Reading> page = new ArrayList<>();
        if (cursor > 0 && newer) {
            for (Reading r : st.readings) {
                if (r.dt > cursor && page.size() < count) {
                    page.add(r);
                }
            }
        } else {
            for (int i = st.readings.size() - 1; i >= 0 && page.size() < count; i--) {
                Reading r = st.readings.get(i);
                if (cursor <= 0 || r.dt < cursor) {
                    page.add(0, r);
                }
            }
        }
        JsonArray is = new JsonArray();
        double[] min = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
        double[] max = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (Reading r : page) {
            is.add(obj("ln", String.valueOf(level(r)), "desc", levelText(level(r)), "sg", "4", "bt", "100",
                    "dt", String.valueOf(r.dt), "et", String.valueOf(r.dt), "pm", item("pm", r), "co2", item("co2", r),
                    "tp", item("tp", r), "hu", item("hu", r), "hcho", item("hcho", r)));
            double[] v = {r.temp, r.humidity, r.pm25, r.hcho, r.co2};
            for (int i = 0; i < 5; i++) {
                min[i] = Math.min(min[i], v[i]);
                max[i] = Math.max(max[i], v[i]);
            }
        }
        JsonObject o = put(ok(), "is", is, "lut", page.isEmpty() ? "" : String.valueOf(page.get(page.size() - 1).dt));
        if (!page.isEmpty()) {
            put(o, "tpmin", min[0], "tpmax", max[0], "humin", min[1], "humax", max[1], "pmmin", min[2], "pmmax", max[2],
                    "hchomin", min[3], "hchomax", max[3], "co2min", min[4], "co2max", max[4]);
        }
        return o;
    }

    static Object syncSport(Req q, Store s) throws Exception {
        return owned(q, s, (a, st) -> {
            if (q.p("datas").isEmpty()) {
                return err(Codes.PARAM, "没有数据");
            }
            st.sportData.add(q.p("datas"));
            return ok();
        });
    }

    // ----- gags, visits, unbinding -----

    static Object gagList(Req q, Store s) throws Exception {
        return owned(q, s, (a, st) -> {
            JsonArray su = new JsonArray();
            String lut = "";
            for (Map.Entry<Long, Long> e : page(new ArrayList<>(st.gagged.entrySet()), Map.Entry::getValue, q, 20)) {
                su.add(concernUser(s, e.getKey(), e.getValue()));
                lut = String.valueOf(e.getValue());
            }
            return put(ok(), "su", su, "lut", lut);
        });
    }

    static Object gag(Req q, Store s, boolean on) throws Exception {
        return owned(q, s, (a, st) -> {
            long who = q.l("gag-sns-id", -1);
            if (!s.accounts.containsKey(who) || who == a.snsId) {
                return err(Codes.PARAM, "用户无效");
            }
            if (on) {
                st.gagged.put(who, System.currentTimeMillis());
            } else if (st.gagged.remove(who) == null) {
                return err(Codes.NOT_FOUND, "该用户未被禁言");
            }
            return ok();
        });
    }

    static String stationExpand(Station st, String reason) {
        JsonObject o = obj("stationId", String.valueOf(st.id), "stationName", st.name);
        if (reason != null) {
            o.addProperty("reason", reason);
        }
        return o.toString();
    }

    /** A visit application: a message (type 6, status "0") to the owner, answered by AllowAccessInStation. */
    static Object applyVisit(Req q, Store s) {
        Account a = user(q, s);
        if (a == null) {
            return sessionExpired();
        }
        Station st = station(q, s);
        if (st == null) {
            return err(Codes.NOT_FOUND, "站点不存在");
        }
        if (st.owner == a.snsId || st.allowed.containsKey(a.snsId)) {
            return err(Codes.NEEDS_ACCESS, "已可以访问该空气果");
        }
        for (Message m : s.messages) {
            if (m.type == AccountApi.MSG_APPLY && m.from == a.snsId && "0".equals(m.status)
                    && m.expand.contains("\"" + st.id + "\"")) {
                return err(Codes.NEEDS_ACCESS, "已申请，请等待站长处理");
            }
        }
        message(s, st.owner, a.snsId, AccountApi.MSG_APPLY, "访问申请", a.nick + "申请访问" + st.name,
                stationExpand(st, q.p("reason")));
        return ok();
    }

    /** handle-id "1" allows (the applicant may then see and follows the station), "2" refuses. */
    static Object allowAccess(Req q, Store s) throws Exception {
        return owned(q, s, (a, st) -> {
            String handle = q.p("handle-id");
            if (!"1".equals(handle) && !"2".equals(handle)) {
                return err(Codes.PARAM, "处理方式无效");
            }
            Message apply = null;
            for (Message m : s.messages) {
                if (m.type == AccountApi.MSG_APPLY && m.to == a.snsId && m.sourceId.equals(q.p("source-id"))) {
                    apply = m;
                }
            }
            if (apply == null || apply.from != q.l("apply-sns-id", -1)) {
                return err(Codes.NOT_FOUND, "申请不存在");
            }
            if (!"0".equals(apply.status)) {
                return err(Codes.NEEDS_ACCESS, "申请已处理");
            }
            apply.status = handle;
            boolean allowed = "1".equals(handle);
            if (allowed) {
                long now = System.currentTimeMillis();
                st.allowed.put(apply.from, now);
                st.followers.put(apply.from, now);
            }
            message(s, apply.from, a.snsId, AccountApi.MSG_APPLY_RESULT, "访问申请",
                    a.nick + (allowed ? "通过了你访问" : "拒绝了你访问") + st.name + "的申请", stationExpand(st, null));
            return ok();
        });
    }

    static Object unbind(Req q, Store s) throws Exception {
        return owned(q, s, (a, st) -> {
            s.stations.remove(st.id);
            s.comments.removeIf(c -> c.station == st.id);
            s.activatedByCode.values().removeIf(id -> id == st.id);
            return ok();
        });
    }

    // ----- map -----

    /** Listed stations around latitude/longitude; the radius shrinks as the map level grows. */
    static Object map(Req q, Store s) {
        Account a = user(q, s);
        double lat = q.d("latitude", Double.NaN);
        double lng = q.d("longitude", Double.NaN);
        int level = q.i("level", 10);
        double radius = Math.max(5, 20000 / Math.pow(2, Math.max(0, level - 1)));
        JsonArray result = new JsonArray();
        for (Station st : s.stations.values()) {
            if (!listed(st, a)) {
                continue;
            }
            if (!Double.isNaN(lat) && !Double.isNaN(lng) && Store.distanceKm(lat, lng, st.lat, st.lng) > radius) {
                continue;
            }
            result.add(obj("stationId", st.id, "name", st.name, "lat", st.lat, "lng", st.lng,
                    "hardwareType", st.hardwareType, "address", st.location(st.detailedLocation), "nodeNum", 1,
                    "isCustom", 0, "type", 0, "customLogo", ""));
        }
        return put(ok(), "result", result);
    }

    static JsonObject detailData(double value, int level, String text) {
        return obj("value", value, "level", text, "color", level);
    }

    /** One station of the map: latest values and the last 24 readings per quantity. */
    static Object otherStation(Req q, Store s) {
        Account viewer = user(q, s);
        if (viewer == null) {
            viewer = s.accounts.get(q.l("sns-id", -1));
        }
        Station st = s.stations.get(q.l("other-station", -1));
        if (st == null || !listed(st, viewer)) {
            return err(Codes.NOT_FOUND, "站点不存在");
        }
        long v = viewer == null ? 0 : viewer.snsId;
        Reading r = s.latest(st);
        JsonObject o = put(ok(), "stationId", st.id, "hardwareType", st.hardwareType, "visibility", st.vis,
                "followStatus", st.owner == v ? 2 : st.followers.containsKey(v) ? 1 : 0,
                "customName", st.name, "customLogo", "", "customUrl", "", "latestDetectTime", r == null ? 0 : r.dt);
        if (r != null && canSee(st, viewer)) {
            o.add("data", obj("pm25", detailData(r.pm25, pmLevel(r.pm25), PM_TEXT[pmLevel(r.pm25)]),
                    "co2", detailData(r.co2, co2Level(r.co2), co2Text(co2Level(r.co2))),
                    "hcho", detailData(r.hcho, hchoLevel(r.hcho), hchoText(hchoLevel(r.hcho))),
                    "temp", detailData(r.temp, tempLevel(r.temp), tempText(r.temp)),
                    "humidity", detailData(r.humidity, humidityLevel(r.humidity), humidityText(r.humidity))));
            List<Reading> recent = st.readings.subList(Math.max(0, st.readings.size() - 24), st.readings.size());
            JsonArray detail = new JsonArray();
            for (String key : new String[]{"pm25", "co2", "hcho", "temp", "humidity"}) {
                JsonArray list = new JsonArray();
                for (Reading x : recent) {
                    double val = key.equals("pm25") ? x.pm25 : key.equals("co2") ? x.co2 : key.equals("hcho") ? x.hcho
                            : key.equals("temp") ? x.temp : x.humidity;
                    list.add(obj("value", val, "detectTime", x.dt));
                }
                detail.add(obj("key", key, "list", list));
            }
            o.add("detail", detail);
        }
        return o;
    }

    // ----- comments -----

    static JsonObject stationComment(Store s, Station st, Comment c) {
        Reading r = s.latest(st);
        return obj("id", c.id, "sid", c.snsId, "nn", nick(s, c.snsId), "si", face(s, c.snsId), "cm", c.text,
                "dt", c.time, "gag", st.gagged.containsKey(c.snsId) ? 1 : 0, "lv", "",
                "pm", r == null ? 0 : (int) r.pm25);
    }

    /** Comments newest first below last-update-time; cc all of them, su/sc the followers. */
    static Object comments(Req q, Store s) {
        Account a = user(q, s);
        Station st = station(q, s);
        if (st == null) {
            return err(Codes.NOT_FOUND, "站点不存在");
        }
        if (!canSee(st, a)) {
            return err(Codes.NOT_ALLOWED, "无权查看");
        }
        List<Comment> all = new ArrayList<>();
        for (Comment c : s.comments) {
            if (c.station == st.id) {
                all.add(c);
            }
        }
        JsonArray cml = new JsonArray();
        long lut = 0;
        for (Comment c : page(new ArrayList<>(all), c -> c.time, q, 20)) {
            cml.add(stationComment(s, st, c));
            lut = c.time;
        }
        JsonArray su = new JsonArray();
        for (Map.Entry<Long, Long> e : st.followers.entrySet()) {
            su.add(concernUser(s, e.getKey(), e.getValue()));
        }
        return put(ok(), "cml", cml, "cc", all.size(), "su", su, "sc", st.followers.size(), "lut", lut);
    }

    /** A new comment, or a reply to comment-id ("回复<nick>：" + text); the station owner / replied author gets a message. */
    static Object comment(Req q, Store s, boolean reply) {
        Account a = user(q, s);
        if (a == null) {
            return sessionExpired();
        }
        Station st = station(q, s);
        if (st == null) {
            return err(Codes.NOT_FOUND, "站点不存在");
        }
        if (!canSee(st, a)) {
            return err(Codes.NOT_ALLOWED, "无权评论");
        }
        if (st.gagged.containsKey(a.snsId)) {
            return err(Codes.GAGGED, "你已被站长禁言");
        }
        String text = q.p("comment").trim();
        if (text.isEmpty()) {
            return err(Codes.PARAM, "评论不能为空");
        }
        Comment to = null;
        if (reply) {
            int id = q.i("comment-id", -1);
            for (Comment c : s.comments) {
                if (c.id == id && c.station == st.id) {
                    to = c;
                }
            }
            if (to == null) {
                return err(Codes.NOT_FOUND, "评论不存在");
            }
            text = "回复" + nick(s, to.snsId) + "：" + text;
        }
        Comment c = new Comment();
        c.id = s.nextId();
        c.station = st.id;
        c.snsId = a.snsId;
        c.text = text;
        c.time = System.currentTimeMillis();
        s.comments.add(c);
        if (to != null && to.snsId != a.snsId) {
            message(s, to.snsId, a.snsId, AccountApi.MSG_REPLY, "新的回复", text, stationExpand(st, null));
        } else if (to == null && st.owner != a.snsId) {
            message(s, st.owner, a.snsId, AccountApi.MSG_COMMENT, "新的评论", text, stationExpand(st, null));
        }
        return put(ok(), "cm", stationComment(s, st, c));
    }

    private static Comment findComment(Req q, Store s) {
        int id = q.i("comment-id", -1);
        for (Comment c : s.comments) {
            if (c.id == id && c.station == q.l("station-id", -1)) {
                return c;
            }
        }
        return null;
    }

    /** The station owner or the comment's author may remove it. */
    static Object removeComment(Req q, Store s) {
        Account a = user(q, s);
        if (a == null) {
            return sessionExpired();
        }
        Comment c = findComment(q, s);
        if (c == null) {
            return err(Codes.NOT_FOUND, "评论不存在");
        }
        Station st = s.stations.get(c.station);
        if (c.snsId != a.snsId && (st == null || st.owner != a.snsId)) {
            return err(Codes.NOT_ALLOWED, "无权删除");
        }
        s.comments.remove(c);
        return ok();
    }

    static Object reportComment(Req q, Store s) {
        Account a = user(q, s);
        if (a == null) {
            return sessionExpired();
        }
        Comment c = findComment(q, s);
        if (c == null) {
            return err(Codes.NOT_FOUND, "评论不存在");
        }
        c.reports++;
        return ok();
    }

    static Object declaration(Req q, Store s) throws Exception {
        return owned(q, s, (a, st) -> {
            if (q.p("declaration").length() > 140) {
                return err(Codes.PARAM, "宣言太长");
            }
            st.declaration = q.p("declaration");
            return ok();
        });
    }

    /** StationDetail and RealTimeEvaluation (the reading of detect-time, or the latest). */
    static Object stationDetail(Req q, Store s) {
        Account a = user(q, s);
        Station st = station(q, s);
        if (st == null) {
            return err(Codes.NOT_FOUND, "站点不存在");
        }
        Reading r = s.latest(st);
        long t = q.l("detect-time", 0);
        for (Reading x : st.readings) {
            if (x.dt == t) {
                r = x;
            }
        }
        return put(ok(), "st", stationDetail(s, st, a, r));
    }

    /** GET internalid: the city the id names, if the server knows it. */
    static Object internalCityId(Req q, Store s) {
        City c = s.cities.get(q.i("internalid", -1));
        if (c == null) {
            return put(ok(), "code", Codes.NOT_FOUND, "msg", "城市不存在");
        }
        return put(ok(), "code", 0, "msg", "", "data", obj("cityid", String.valueOf(c.id), "internalId", String.valueOf(c.id)));
    }
}
