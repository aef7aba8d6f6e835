// Stand-in for the app's backend: air quality per city (aqi-independent/aqiInfo, aqiDetail,
// aqiMap36Hours, aqiRank, airnutpush/aqi/getAdvise) from the cities of stubdata.json and their weather alerts, the LBS city
// lookup, the upgrade check, push settings and the air cleaner account binding.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Codes;
import stubserver.StubServer.Req;
import stubserver.StubServer.Route;
import stubserver.Store.City;
import stubserver.Store.Cleaner;
import stubserver.Store.Point;

import static stubserver.AccountApi.first;
import static stubserver.StubServer.err;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.put;

/**
 * Answers the app's air-quality, location, upgrade, push-setting and air-cleaner requests from the
 * in-memory Store: register maps each path to a handler that takes the parsed request and the
 * store and returns a JSON answer, an error or, for the download path, the release file. Every AQI
 * figure is computed when asked: reading takes the city's row for the local hour and scales it by
 * a site factor, iaqi interpolates each pollutant between its breakpoints, and the AQI is the
 * highest IAQI. Day forecasts reuse the same hourly rows, raised 4% per day ahead. Ranks sort
 * cities by current AQI or by one pollutant's IAQI, with ties broken by id. Push settings, device
 * switches and cleaner bindings are kept in the store's maps, so later calls see what earlier ones
 * wrote.
 */
final class AqiApi {

    private AqiApi() {
    }

    static void register(Map<String, Route> r) {
        r.put("/aqi-independent/aqiInfo", AqiApi::aqiInfo);
        r.put("/aqi-independent/aqiDetail", AqiApi::aqiDetail);
        r.put("/aqi-independent/aqiMap36Hours", AqiApi::aqiMap);
        r.put("/aqi-independent/aqiRank", AqiApi::aqiRank);
        r.put("/airnutpush/aqi/getAdvise", AqiApi::advise);
        r.put("/location/json/query", AqiApi::location);
        r.put("/json/upgrade", AqiApi::upgrade);
        r.put("/download/airnut.apk", AqiApi::upgradeFile);
        r.put("/airnutpush/push/getPushMsg", AqiApi::getPush);
        r.put("/airnutpush/push/updatePushMsg", AqiApi::updatePush);
        r.put("/airnutpush/setting/UserSetting", AqiApi::userSetting);
        r.put("/airnutpush/accountBind/saveAirAccount", AqiApi::bindCleaner);
        r.put("/airnutpush/accountBind/deleteAirAccount", AqiApi::deleteCleaner);
        r.put("/airnutpush/accountBind/saveAirClearData", AqiApi::saveCleanerData);
        r.put("/airnutpush/accountBind/updateNickname", AqiApi::renameCleaner);
        r.put("/airnutpush/accountBind/getAirAccount", AqiApi::cleaners);
        r.put("/airnutpush/accountBind/getAirClearData", AqiApi::cleanerData);
    }

    // ----- AQI (HJ 633-2012, hourly breakpoints) -----

    static final int[] IAQI = {0, 50, 100, 150, 200, 300, 400, 500};
    /** Breakpoints of pm25, pm10, so2, no2, co, o3 (the order of a city's hourly row). */
    static final double[][] BREAKS = {
            {0, 35, 75, 115, 150, 250, 350, 500},
            {0, 50, 150, 250, 350, 420, 500, 600},
            {0, 150, 500, 650, 800, 1600, 2100, 2620},
            {0, 100, 200, 700, 1200, 2340, 3090, 3840},
            {0, 5, 10, 35, 60, 90, 120, 150},
            {0, 160, 200, 300, 400, 800, 1000, 1200}};
    static final String[] NAMES = {"PM2.5", "PM10", "SO2", "NO2", "CO", "O3"};

    static int iaqi(int pollutant, double c) {
        double[] b = BREAKS[pollutant];
        for (int i = 1; i < b.length; i++) {
            if (c <= b[i]) {
                return (int) Math.ceil((IAQI[i] - IAQI[i - 1]) / (b[i] - b[i - 1]) * (c - b[i - 1]) + IAQI[i - 1]);
            }
        }
        return 500;
    }

    static int aqi(double[] row) {
        int max = 0;
        for (int i = 0; i < 6; i++) {
            max = Math.max(max, iaqi(i, row[i]));
        }
        return max;
    }

    static int levelOf(int aqi) {
        return aqi <= 50 ? 1 : aqi <= 100 ? 2 : aqi <= 150 ? 3 : aqi <= 200 ? 4 : aqi <= 300 ? 5 : 6;
    }

    static String levelName(int aqi) {
        return StationApi.PM_TEXT[levelOf(aqi)];
    }

    static String primary(double[] row) {
        int aqi = aqi(row);
        if (aqi <= 50) {
            return "";
        }
        for (int i = 0; i < 6; i++) {
            if (iaqi(i, row[i]) == aqi) {
                return NAMES[i];
            }
        }
        return "";
    }

    /** The city's reading at time t (its row for that local hour), scaled for one monitoring site. */
    static double[] reading(City c, long t, double factor) {
        double[] row = c.hourly[Store.localHour(t)].clone();
        for (int i = 0; i < row.length; i++) {
            row[i] = i == 4 ? Math.round(row[i] * factor * 10) / 10.0 : Math.round(row[i] * factor);
        }
        return row;
    }

    static long hourStart(long t) {
        return t - t % Store.HOUR;
    }

    static long dayStart(long t, int plusDays) {
        Calendar cal = Calendar.getInstance(Store.ZONE);
        cal.setTimeInMillis(t);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DAY_OF_MONTH, plusDays);
        return cal.getTimeInMillis();
    }

    /** "HH:mm" of the weather on the day starting at day. */
    static long clock(long day, String hhmm) {
        String[] p = hhmm.split(":");
        return day + Integer.parseInt(p[0]) * Store.HOUR + Integer.parseInt(p[1]) * 60_000L;
    }

    /** pm25, co, no2, o3, pm10, so2 and their IAQIs, aqi, level, public_time. */
    static JsonObject pollutants(double[] row, long time) {
        int aqi = aqi(row);
        return obj("aqi", aqi, "level", levelName(aqi), "public_time", time,
                "pm25", row[0], "pm10", row[1], "so2", row[2], "no2", row[3], "co", row[4], "o3", row[5],
                "pm25_iaqi", iaqi(0, row[0]), "pm10_iaqi", iaqi(1, row[1]), "so2_iaqi", iaqi(2, row[2]),
                "no2_iaqi", iaqi(3, row[3]), "co_iaqi", iaqi(4, row[4]), "o3_iaqi", iaqi(5, row[5]));
    }

    static int temperature(City c, long t) {
        int high = c.weather.get("high").getAsInt();
        int low = c.weather.get("low").getAsInt();
        int h = Store.localHour(t);
        return (int) Math.round(low + (high - low) * (0.5 + 0.5 * Math.cos(2 * Math.PI * (h - 15) / 24.0)));
    }

    /**
     * cityId, or the city nearest latitude/longitude when the id is not one of the server's (the
     * located city -99 sends its position).
     */
    static City city(Req q, Store s) {
        City c = s.cities.get(q.i("cityId", q.i("cityid", Integer.MIN_VALUE)));
        if (c != null) {
            return c;
        }
        double lat = q.d("latitude", 0);
        double lng = q.d("longitude", 0);
        return lat != 0 || lng != 0 ? s.nearestCity(lat, lng) : null;
    }

    static Point nearestPoint(City c, double lat, double lng) {
        Point best = null;
        for (Point p : c.points) {
            if (best == null || Store.distanceKm(lat, lng, p.lat, p.lng) < Store.distanceKm(lat, lng, best.lat, best.lng)) {
                best = p;
            }
        }
        return best;
    }

    static String km(double km) {
        return String.format("%.1fkm", km);
    }

    /** Cities ordered by current AQI, cleanest first. */
    static List<City> ranked(Store s, long now, int column) {
        List<City> list = new ArrayList<>(s.cities.values());
        list.sort(Comparator.comparingInt((City c) -> column < 0 ? aqi(reading(c, now, 1))
                : iaqi(column, reading(c, now, 1)[column])).thenComparingInt(c -> c.id));
        return list;
    }

    static Object aqiInfo(Req q, Store s) {
        City c = city(q, s);
        if (c == null) {
            return err(Codes.NOT_FOUND, "暂无该城市的空气质量数据");
        }
        long now = System.currentTimeMillis();
        long hour = hourStart(now);
        double lat = q.d("latitude", 0);
        double lng = q.d("longitude", 0);
        boolean located = lat != 0 || lng != 0;
        Point near = located ? nearestPoint(c, lat, lng) : null;
        double[] current = reading(c, now, near == null ? 1 : near.factor);
        JsonObject detail = pollutants(current, hour);
        detail.addProperty("primary", primary(current));

        JsonArray points = new JsonArray();
        for (Point p : c.points) {
            JsonObject o = pollutants(reading(c, now, p.factor), hour);
            o.addProperty("name", p.name);
            o.addProperty("distance", located ? km(Store.distanceKm(lat, lng, p.lat, p.lng)) : "");
            points.add(o);
        }
        JsonArray hours = new JsonArray();
        for (int i = 0; i < 48; i++) {
            int aqi = aqi(reading(c, hour + i * Store.HOUR, 1));
            hours.add(obj("value", aqi, "level", levelName(aqi), "forecast_time", hour + i * Store.HOUR));
        }
        JsonArray days = new JsonArray();
        JsonArray descs = new JsonArray();
        for (int d = 0; d < 5; d++) {
            long day = dayStart(now, d);
            int min = Integer.MAX_VALUE, max = 0, sum = 0;
            for (int h = 0; h < 24; h++) {
                int aqi = aqi(reading(c, day + h * Store.HOUR, 1 + 0.04 * d));
                min = Math.min(min, aqi);
                max = Math.max(max, aqi);
                sum += aqi;
            }
            days.add(obj("value", sum / 24, "level", levelName(sum / 24), "forecast_time", day));
            if (d < 2) {
                descs.add(obj("min_value", min, "max_value", max, "forecast_time", day));
            }
        }
        List<City> ranked = ranked(s, now, -1);
        int rank = ranked.indexOf(c) + 1;
        JsonObject w = c.weather;
        long today = dayStart(now, 0);
        JsonObject condition = obj("temperature", temperature(c, now), "high_temperature", w.get("high").getAsInt(),
                "low_temperature", w.get("low").getAsInt(), "humidity", w.get("humidity").getAsInt(),
                "icon", w.get("icon").getAsInt(), "condition_desc", w.get("desc").getAsString(),
                "wind_dir", w.get("windDir").getAsString(), "wind_level", w.get("windLevel").getAsInt(),
                "wind_speeds", w.get("windSpeed").getAsDouble(), "pressure", w.get("pressure").getAsInt(),
                "uvi", w.get("uvi").getAsString(), "tips", w.get("tips").getAsString(),
                "sunrise", clock(today, w.get("sunrise").getAsString()), "sunset", clock(today, w.get("sunset").getAsString()),
                "updatetime", now);
        JsonArray alerts = new JsonArray();
        for (JsonObject a : c.alerts) {
            if (a.get("relive_time").getAsLong() > now) {
                alerts.add(a);
            }
        }
        JsonObject info = put(ok(), "code", 0, "msg", "", "city_id", c.id, "client_city_id", q.i("cityId", c.id),
                "city_name", c.name, "latitude", located ? lat : c.lat, "longitude", located ? lng : c.lng,
                "point_name", near == null ? c.name : near.name,
                "distance", near == null ? "" : km(Store.distanceKm(lat, lng, near.lat, near.lng)),
                "rank", rank, "rank_desc", "全国" + s.cities.size() + "个城市中排第" + rank, "detail", detail,
                "points", points, "condition", condition, "hour_forecasts", hours, "day_forecasts", days,
                "forecast_descs", descs);
        // no alert object at all while none is in force
        return alerts.size() == 0 ? info : put(info, "alert", obj("force_update", 0, "updatetime", now, "alert_list", alerts));
    }

    static Object aqiDetail(Req q, Store s) {
        City c = city(q, s);
        if (c == null) {
            return err(Codes.NOT_FOUND, "暂无该城市的空气质量数据");
        }
        long now = System.currentTimeMillis();
        long hour = hourStart(now);
        JsonObject w = c.weather;
        JsonArray hourList = new JsonArray();
        int sum = 0;
        for (int i = 23; i >= 0; i--) {
            long t = hour - i * Store.HOUR;
            JsonObject o = pollutants(reading(c, t, 1), t);
            sum += o.get("aqi").getAsInt();
            hourList.add(o);
        }
        JsonArray dayList = new JsonArray();
        for (int d = -1; d < 7; d++) {
            long day = dayStart(now, d);
            int aqi = 0;
            for (int h = 0; h < 24; h++) {
                aqi += aqi(reading(c, day + h * Store.HOUR, 1 + 0.04 * Math.max(0, d)));
            }
            aqi /= 24;
            int shift = (d * 3) % 4 - 1;
            dayList.add(obj("icon_day", w.get("icon").getAsInt(), "icon_night", w.get("icon").getAsInt(),
                    "condition_day", w.get("desc").getAsString(), "condition_night", w.get("desc").getAsString(),
                    "temperature_high", w.get("high").getAsInt() + shift, "temperature_low", w.get("low").getAsInt() + shift,
                    "wind_level_day", String.valueOf(w.get("windLevel").getAsInt()),
                    "wind_level_night", String.valueOf(w.get("windLevel").getAsInt()),
                    "wind_dir_day", w.get("windDir").getAsString(), "wind_dir_night", w.get("windDir").getAsString(),
                    "wind_speed_days", w.get("windSpeed").getAsDouble(), "wind_speed_nights", w.get("windSpeed").getAsDouble(),
                    "sunrise", clock(day, w.get("sunrise").getAsString()), "sunset", clock(day, w.get("sunset").getAsString()),
                    "predict_data", day, "aqi_value", aqi, "aqi_level", levelOf(aqi), "aqi_description", levelName(aqi),
                    "aqi_brief_desc", levelName(aqi)));
        }
        JsonArray hourForecast = new JsonArray();
        for (int i = 0; i < 24; i++) {
            long t = hour + i * Store.HOUR;
            int aqi = aqi(reading(c, t, 1));
            hourForecast.add(obj("condition", w.get("desc").getAsString(), "icon", w.get("icon").getAsInt(),
                    "temperature", temperature(c, t), "real_feel", temperature(c, t), "humidity", w.get("humidity").getAsInt(),
                    "pressure", w.get("pressure").getAsInt(), "wind_level", String.valueOf(w.get("windLevel").getAsInt()),
                    "wind_dir", w.get("windDir").getAsString(), "uvi", w.get("uvi").getAsString(), "predict_time", t,
                    "aqi_des", levelName(aqi), "aqi_level", levelOf(aqi), "aqi_value", aqi,
                    "wind_desc", w.get("windDir").getAsString() + w.get("windLevel").getAsInt() + "级",
                    "humidity_desc", w.get("humidity").getAsInt() + "%", "wind_speed", (int) w.get("windSpeed").getAsDouble()));
        }
        JsonObject condition = obj("updatetime", now, "icon", w.get("icon").getAsInt(), "condition_desc", w.get("desc").getAsString(),
                "temperature", temperature(c, now), "humidity", w.get("humidity").getAsInt(),
                "wind_speeds", w.get("windSpeed").getAsDouble(), "wind_level", w.get("windLevel").getAsInt(),
                "wind_dir", w.get("windDir").getAsString(), "pressure", w.get("pressure").getAsInt(),
                "uvi", w.get("uvi").getAsString(), "tips", w.get("tips").getAsString());
        return put(ok(), "condition", condition, "average_aqi", sum / 24, "hour_list", hourList,
                "forecast_days", obj("updatetime", now, "forecast_day_list", dayList),
                "forecast_hours", obj("updatetime", now, "forecast_hour_list", hourForecast));
    }

    /**
     * The monitoring sites around the map centre, hour by hour from 23 hours ago to 12 hours
     * ahead, grouped by day.
     */
    static Object aqiMap(Req q, Store s) {
        City c = city(q, s);
        double lat = q.d("latitude", c == null ? 0 : c.lat);
        double lng = q.d("longitude", c == null ? 0 : c.lng);
        if (c == null && lat == 0 && lng == 0) {
            return err(Codes.NOT_FOUND, "暂无该城市的空气质量数据");
        }
        double zoom = q.d("zoom", 10);
        double radius = Math.max(50, 40000 / Math.pow(2, zoom));
        List<Point> points = new ArrayList<>();
        for (City city : s.cities.values()) {
            for (Point p : city.points) {
                if (Store.distanceKm(lat, lng, p.lat, p.lng) <= radius) {
                    points.add(p);
                }
            }
        }
        long now = System.currentTimeMillis();
        long hour = hourStart(now);
        JsonArray datas = new JsonArray();
        JsonObject day = null;
        for (int i = -23; i <= 12; i++) {
            long t = hour + i * Store.HOUR;
            long d = dayStart(t, 0);
            if (day == null || day.get("date").getAsLong() != d) {
                day = obj("date", d, "infos", new JsonArray());
                datas.add(day);
            }
            JsonArray list = new JsonArray();
            for (Point p : points) {
                JsonObject o = pollutants(reading(p.city, t, p.factor), t);
                put(o, "point_id", p.id, "name", p.name, "latitude", p.lat, "longitude", p.lng,
                        "dis", km(Store.distanceKm(lat, lng, p.lat, p.lng)));
                list.add(o);
            }
            day.getAsJsonArray("infos").add(obj("public_time", t, "list", list));
        }
        return put(ok(), "datas", datas);
    }

    /** showId: 7 AQI, 1 PM2.5, 2 PM10, 3 SO2, 4 O3, 5 NO2, 6 CO; pages of 20, page_cursor the next index. */
    static Object aqiRank(Req q, Store s) {
        int show = q.i("showId", 7);
        int column = show == 1 ? 0 : show == 2 ? 1 : show == 3 ? 2 : show == 4 ? 5 : show == 5 ? 3 : show == 6 ? 4 : -1;
        long now = System.currentTimeMillis();
        List<City> ranked = ranked(s, now, column);
        int from = "1".equals(q.p("page_past")) ? Math.max(0, q.i("page_cursor", 0)) : 0;
        int to = Math.min(ranked.size(), from + 20);
        JsonArray ranks = new JsonArray();
        int current = q.i("cityId", -1);
        for (int i = from; i < to; i++) {
            City c = ranked.get(i);
            double[] row = reading(c, now, 1);
            ranks.add(obj("index", i + 1, "value", column < 0 ? aqi(row) : iaqi(column, row[column]),
                    "public_time", hourStart(now), "city_name", c.name, "province_name", c.province,
                    "city_id", c.id, "is_current", c.id == current ? 1 : 0));
        }
        return put(ok(), "page_cursor", to < ranked.size() ? String.valueOf(to) : "", "ranks", ranks);
    }

    static final String[] ADVICE_NAMES = {"", "穿衣口罩", "户外运动", "出行", "室内通风"};

    static JsonArray advice(int level) {
        String[][] text = {
                {"无需佩戴口罩", "适宜户外运动", "适宜出行", "适宜开窗通风"},
                {"敏感人群可佩戴口罩", "可以户外运动", "可以正常出行", "可以适当开窗"},
                {"建议佩戴口罩", "减少户外运动", "减少长时间户外活动", "减少开窗"},
                {"外出佩戴防护口罩", "避免户外运动", "尽量减少出行", "关闭门窗，开启净化器"},
                {"外出务必佩戴防护口罩", "停止户外运动", "避免出行", "关闭门窗，开启净化器"},
                {"外出务必佩戴防护口罩", "停止户外运动", "避免出行", "关闭门窗，开启净化器"}};
        JsonArray list = new JsonArray();
        for (int t = 1; t <= 4; t++) {
            list.add(obj("adviseType", t, "adviseName", ADVICE_NAMES[t], "advise", text[level - 1][t - 1],
                    "star", Math.max(1, 6 - level)));
        }
        return list;
    }

    /** The next 12 hours split where the AQI level changes, each part with its advice. */
    static Object advise(Req q, Store s) {
        City c = city(q, s);
        if (c == null) {
            return err(Codes.NOT_FOUND, "暂无该城市的空气质量数据");
        }
        long now = System.currentTimeMillis();
        long hour = hourStart(now);
        double lat = q.d("latitude", 0);
        double lng = q.d("longitude", 0);
        Point p = lat != 0 || lng != 0 ? nearestPoint(c, lat, lng) : c.points.get(0);
        JsonArray data = new JsonArray();
        int start = 0;
        for (int i = 1; i <= 12; i++) {
            int level = levelOf(aqi(reading(c, hour + start * Store.HOUR, p.factor)));
            if (i == 12 || levelOf(aqi(reading(c, hour + i * Store.HOUR, p.factor))) != level) {
                int startHour = Store.localHour(hour + start * Store.HOUR);
                int endHour = Store.localHour(hour + i * Store.HOUR);
                // The app counts this level from 0 (优) to 5, one below levelOf.
                data.add(obj("aqiLevel", level - 1, "startName", start == 0 ? "现在" : startHour + ":00",
                        "startTime", String.valueOf(startHour), "endName", endHour + ":00",
                        "endTime", String.valueOf(endHour), "list", advice(level)));
                start = i;
            }
        }
        return put(ok(), "point", obj("pointName", p.name, "pubTime", hour,
                "distance", lat != 0 || lng != 0 ? km(Store.distanceKm(lat, lng, p.lat, p.lng)) : ""), "data", data);
    }

    // ----- location, upgrade -----

    /** The city nearest latitude/longitude, or the city whose name is in location. */
    static Object location(Req q, Store s) {
        double lat = q.d("latitude", 0);
        double lng = q.d("longitude", 0);
        City c = null;
        if (lat != 0 || lng != 0) {
            c = s.nearestCity(lat, lng);
        } else {
            for (City city : s.cities.values()) {
                if (!q.p("location").isEmpty() && q.p("location").contains(city.name)) {
                    c = city;
                }
            }
        }
        if (c == null) {
            return err(Codes.NOT_FOUND, "无法定位城市");
        }
        return put(ok(), "result", obj("city_id", c.id, "city_name", c.name));
    }

    /** The latest release when it is not older than params.upgrade_param.version_code. */
    static Object upgrade(Req q, Store s) {
        long mine = 32000;
        JsonElement param = q.params.get("upgrade_param");
        if (param != null && param.isJsonObject() && param.getAsJsonObject().has("version_code")) {
            mine = param.getAsJsonObject().get("version_code").getAsLong();
        }
        JsonObject latest = s.upgrade.deepCopy();
        if (latest.get("code").getAsLong() < mine) {
            return ok();
        }
        String url = latest.get("url").getAsString();
        if (url.startsWith("/")) {
            latest.addProperty("url", q.host + url);
            latest.addProperty("file_sign", AccountApi.md5(s.upgradeFile()));
        }
        return put(ok(), "upgrade_result", obj("sign", AccountApi.md5(latest.toString()), "upgrade", latest));
    }

    /** The file of the latest release, at the path its url names. */
    static Object upgradeFile(Req q, Store s) {
        return q.path.equals(s.upgrade.get("url").getAsString()) ? s.upgradeFile() : null;
    }

    // ----- push settings -----

    private static String pushToken(Req q) {
        return first(q.p("push-id"), q.p("uid"), q.p("identifier"));
    }

    static JsonObject pushSetting(Store s, String token) {
        JsonObject o = s.pushSettings.get(token);
        if (o == null) {
            o = obj("id", s.pushSettings.size() + 1, "userToken", token, "msgPushSwitch", 1, "todayPushSwitch", 1,
                    "todayPushTime", "07:30", "nextPushSwitch", 1, "nextPushTime", "20:00", "warnPushSwitch", 1, "cityId", -1);
            s.pushSettings.put(token, o);
        }
        return o;
    }

    static Object getPush(Req q, Store s) {
        return put(ok(), "pushInfo", pushSetting(s, pushToken(q)));
    }

    static Object updatePush(Req q, Store s) {
        JsonObject o = pushSetting(s, pushToken(q));
        if (q.p.containsKey("cityId")) {
            o.addProperty("cityId", q.i("cityId", -1));
        }
        for (String k : new String[]{"msgPushSwitch", "todayPushSwitch", "nextPushSwitch", "warnPushSwitch"}) {
            if (q.p.containsKey(k)) {
                int v = q.i(k, -1);
                // 1 is on and 2 off, as UpdatePushMsgRequest sends them
                if (v != 1 && v != 2) {
                    return err(Codes.PARAM, k + "无效");
                }
                o.addProperty(k, v);
            }
        }
        for (String k : new String[]{"todayPushTime", "nextPushTime"}) {
            if (q.p.containsKey(k)) {
                o.addProperty(k, q.p(k));
            }
        }
        return ok();
    }

    /** Push switches of one device (token + mac). */
    static Object userSetting(Req q, Store s) {
        if (q.p("token").isEmpty() && q.p("mac").isEmpty()) {
            return err(Codes.PARAM, "缺少设备");
        }
        s.userSettings.put(q.p("token") + "/" + q.p("mac"), obj("cityId", q.p("cityId"), "lat", q.p("lat"),
                "lng", q.p("lng"), "binding", q.p("binding"), "stateAll", q.p("stateAll"), "stateAir", q.p("stateAir")));
        return ok();
    }

    // ----- air cleaner binding -----

    /** Binds hardwareMac to airnutAccount; a mac already bound answers rc 6 with its aid. */
    static Object bindCleaner(Req q, Store s) {
        String mac = q.p("hardwareMac");
        if (mac.isEmpty() || q.p("airnutAccount").isEmpty()) {
            return err(Codes.PARAM, "缺少账号或设备");
        }
        for (Cleaner c : s.cleaners.values()) {
            if (c.mac.equalsIgnoreCase(mac)) {
                return put(err(Codes.ALREADY_BOUND, "设备已绑定"), "aid", c.aid);
            }
        }
        Cleaner c = new Cleaner();
        c.aid = String.valueOf(s.nextId());
        c.account = q.p("airnutAccount");
        c.mac = mac;
        c.nickname = q.p("nickname");
        c.data = obj("aid", c.aid, "mac", mac, "name", c.nickname, "cityid", q.p("cityid"), "lat", q.p("lat"),
                "lng", q.p("lng"), "offline", 1, "power", 0, "speed", 0, "lock", 0);
        s.cleaners.put(c.aid, c);
        return put(ok(), "aid", c.aid);
    }

    static Object deleteCleaner(Req q, Store s) {
        return s.cleaners.remove(q.p("aid")) == null ? err(Codes.NOT_FOUND, "设备不存在") : ok();
    }

    static Object saveCleanerData(Req q, Store s) {
        Cleaner c = s.cleaners.get(q.p("aid"));
        if (c == null) {
            return err(Codes.NOT_FOUND, "设备不存在");
        }
        for (String k : new String[]{"cityid", "lat", "lng", "temp", "humidity", "pm25"}) {
            if (q.p.containsKey(k)) {
                c.data.addProperty(k, q.p(k));
            }
        }
        for (String k : new String[]{"offline", "power", "speed", "lock", "voc"}) {
            if (q.p.containsKey(k)) {
                c.data.addProperty(k, q.i(k, 0));
            }
        }
        c.data.addProperty("time", String.valueOf(System.currentTimeMillis()));
        return ok();
    }

    static Object renameCleaner(Req q, Store s) {
        Cleaner c = s.cleaners.get(q.p("aid"));
        if (c == null) {
            return err(Codes.NOT_FOUND, "设备不存在");
        }
        c.nickname = q.p("nickname");
        c.data.addProperty("name", c.nickname);
        return ok();
    }

    static Object cleaners(Req q, Store s) {
        JsonArray data = new JsonArray();
        for (Cleaner c : s.cleaners.values()) {
            if (c.account.equals(q.p("airnutAccount"))) {
                data.add(obj("aid", Integer.parseInt(c.aid), "airnutAccount", c.account, "hardwareMac", c.mac,
                        "nickname", c.nickname, "clearData", c.data));
            }
        }
        return put(ok(), "data", data);
    }

    static Object cleanerData(Req q, Store s) {
        Cleaner c = s.cleaners.get(q.p("aid"));
        return c == null ? err(Codes.NOT_FOUND, "设备不存在") : put(ok(), "data", c.data);
    }
}
