// Stand-in for the app's backend: the state behind stubserver.StubServer (accounts, sessions, SMS
// codes, stations, follows, comments, messages, feedback, uploads, AQI per city), kept in memory and
// seeded from stubserver/stubdata.json on the class path.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Every method is called with the store's lock held (StubServer synchronizes on it), so plain
 * collections are enough.
 */
public final class Store {

    static final TimeZone ZONE = TimeZone.getTimeZone("GMT+8");
    static final long HOUR = 3600_000L;

    final Map<Long, Account> accounts = new LinkedHashMap<>();
    final Map<String, Long> sessions = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Set<String> regCodes = new LinkedHashSet<>();
    final Map<Integer, City> cities = new LinkedHashMap<>();
    final Map<Long, Station> stations = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final List<Feedback> feedback = new ArrayList<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final List<Upload> logUploads = new ArrayList<>();
    final Map<String, JsonObject> pushSettings = new HashMap<>();
    final Map<String, JsonObject> userSettings = new HashMap<>();
    final Map<String, Cleaner> cleaners = new LinkedHashMap<>();
    final Map<Long, String> activationCodes = new HashMap<>();
    final Map<String, Long> activatedByCode = new HashMap<>();
    /** Configuration codes of the Wi-Fi devices that checked in, with the network they joined. */
    final Map<String, String> devicesOnline = new HashMap<>();
    JsonObject upgrade;

    private long nextSnsId = 20001;
    private long nextStationId = 6001;
    private int nextId = 1;
    private long nextRegCode = 300000001L;
    private long nextSession = 1;
    private int nextSms = 0;

    static final class Account {
        long snsId;
        String loginName;
        String mobile = "";
        String email = "";
        String pwd = "";
        int type;
        String nick = "";
        String face = "";
        String background = "";
        String sex = "0";
        long birth;
        String sign = "";
        String city = "";
        long createTime;
    }

    static final class Station {
        long id;
        long owner;
        String mac = "";
        String name = "";
        int hardwareType;
        int cityId;
        double lat;
        double lng;
        String province = "", city = "", district = "", street = "", streetNumber = "";
        boolean detailedLocation = true;
        int vis = 1;
        String volume = "3";
        boolean voiceBroadcast = true;
        String declaration = "";
        String ssid = "";
        String checkTime = "3600", nightTime = "7200", nightStart = "82800", nightLength = "28800";
        List<int[]> alarms = new ArrayList<>();
        double[] base = {25, 800, 25, 45, 0.04};
        final List<Reading> readings = new ArrayList<>();
        final Map<Long, Long> followers = new LinkedHashMap<>();
        final Map<Long, Long> gagged = new LinkedHashMap<>();
        final Map<Long, Long> allowed = new LinkedHashMap<>();
        final List<String> sportData = new ArrayList<>();
        /** A host's sensor nodes (Airnut 2 sub-devices); they are not in Store.stations. */
        final List<Station> nodes = new ArrayList<>();
        long createTime;
        String mcuVersion = "1.0.8";
        String wifiVersion = "2.1.3";

        String location(boolean detailed) {
            String loc = city + district;
            return detailed ? loc + street + streetNumber : loc;
        }
    }

    /** One measurement: pm25 ug/m3, co2 ppm, temp C, humidity %, hcho mg/m3. */
    static final class Reading {
        long dt;
        double pm25, co2, temp, humidity, hcho;
        boolean manual;
    }

    static final class Comment {
        int id;
        long station;
        long snsId;
        String text;
        long time;
        int reports;
    }

    static final class Message {
        int id;
        long to;
        long from;
        int type;
        String title = "";
        String content = "";
        String status = "0";
        String expand = "";
        String sourceId = "";
        long time;
        boolean read;
    }

    static final class Feedback {
        int id;
        String owner;
        long snsId;
        String content;
        long time;
        int replyType;
        String lat, lng, cityId;
    }

    static final class Upload {
        String name;
        String kind;
        byte[] data;
        Map<String, String> fields = new HashMap<>();
        long time;
    }

    static final class Cleaner {
        String aid;
        String account;
        String mac;
        String nickname = "";
        JsonObject data = new JsonObject();
    }

    static final class City {
        int id;
        String name;
        String province;
        double lat, lng;
        JsonObject weather;
        final List<Point> points = new ArrayList<>();
        double[][] hourly;
        /** Weather alerts: the seed's fields, with id, publish_time and relive_time set. */
        final List<JsonObject> alerts = new ArrayList<>();
    }

    static final class Point {
        int id;
        String name;
        double lat, lng, factor;
        City city;
    }

    static Store load() {
        Store s = new Store();
        Reader in = new InputStreamReader(Store.class.getResourceAsStream("/stubserver/stubdata.json"),
                StandardCharsets.UTF_8);
        JsonObject seed = new JsonParser().parse(in).getAsJsonObject();
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("cities")) {
            JsonObject o = e.getAsJsonObject();
            City c = new City();
            c.id = o.get("id").getAsInt();
            c.name = o.get("name").getAsString();
            c.province = o.get("province").getAsString();
            c.lat = o.get("lat").getAsDouble();
            c.lng = o.get("lng").getAsDouble();
            c.weather = o.getAsJsonObject("weather");
            c.hourly = new Gson().fromJson(o.get("hourly"), double[][].class);
            for (JsonElement pe : o.getAsJsonArray("points")) {
                JsonObject po = pe.getAsJsonObject();
                Point p = new Point();
                p.id = po.get("id").getAsInt();
                p.name = po.get("name").getAsString();
                p.lat = po.get("lat").getAsDouble();
                p.lng = po.get("lng").getAsDouble();
                p.factor = po.get("factor").getAsDouble();
                p.city = c;
                c.points.add(p);
            }
            if (o.has("alerts")) {
                for (JsonElement ae : o.getAsJsonArray("alerts")) {
                    JsonObject a = ae.getAsJsonObject().deepCopy();
                    long published = now - a.remove("hoursAgo").getAsLong() * HOUR;
                    a.addProperty("id", s.nextId());
                    a.addProperty("publish_time", published);
                    a.addProperty("relive_time", published + a.remove("hours").getAsLong() * HOUR);
                    c.alerts.add(a);
                }
            }
            s.cities.put(c.id, c);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            Account a = new Account();
            a.snsId = o.get("snsId").getAsLong();
            a.mobile = o.get("mobile").getAsString();
            a.loginName = a.mobile;
            a.email = o.has("email") ? o.get("email").getAsString() : "";
            a.pwd = o.get("pwd").getAsString();
            a.nick = o.get("nick").getAsString();
            a.sex = o.get("sex").getAsString();
            a.sign = o.get("sign").getAsString();
            a.city = o.get("city").getAsString();
            a.createTime = now - 400 * 24 * HOUR;
            s.accounts.put(a.snsId, a);
        }
        for (JsonElement e : seed.getAsJsonArray("stations")) {
            JsonObject o = e.getAsJsonObject();
            Station st = new Station();
            st.id = o.get("id").getAsLong();
            st.owner = o.get("owner").getAsLong();
            st.mac = o.get("mac").getAsString();
            st.name = o.get("name").getAsString();
            st.hardwareType = o.get("hardwareType").getAsInt();
            st.cityId = o.get("cityId").getAsInt();
            st.lat = o.get("lat").getAsDouble();
            st.lng = o.get("lng").getAsDouble();
            JsonObject ad = o.getAsJsonObject("address");
            st.province = ad.get("province").getAsString();
            st.city = ad.get("city").getAsString();
            st.district = ad.get("district").getAsString();
            st.street = ad.get("street").getAsString();
            st.streetNumber = ad.get("streetNumber").getAsString();
            st.vis = o.get("vis").getAsInt();
            st.declaration = o.get("declaration").getAsString();
            JsonObject b = o.getAsJsonObject("base");
            st.base = new double[]{b.get("pm25").getAsDouble(), b.get("co2").getAsDouble(),
                    b.get("temp").getAsDouble(), b.get("humidity").getAsDouble(), b.get("hcho").getAsDouble()};
            st.createTime = now - 200 * 24 * HOUR;
            long hour = now - now % HOUR;
            for (int h = 72; h >= 1; h--) {
                st.readings.add(s.measure(st, hour - h * HOUR, false));
            }
            s.stations.put(st.id, st);
        }
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            JsonObject o = e.getAsJsonObject();
            s.stations.get(o.get("station").getAsLong()).followers.put(o.get("snsId").getAsLong(),
                    now - o.get("hoursAgo").getAsLong() * HOUR);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = s.nextId();
            c.station = o.get("station").getAsLong();
            c.snsId = o.get("snsId").getAsLong();
            c.text = o.get("text").getAsString();
            c.time = now - o.get("hoursAgo").getAsLong() * HOUR;
            s.comments.add(c);
        }
        s.upgrade = seed.getAsJsonObject("upgrade");
        return s;
    }

    int nextId() {
        return nextId++;
    }

    /** The release the upgrade check offers, as a file: a zip holding its record. */
    byte[] upgradeFile() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("release.json");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(upgrade.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    String newRegCode() {
        String code = String.valueOf(nextRegCode++);
        regCodes.add(code);
        return code;
    }

    String newSession(long snsId) {
        String sid = Long.toHexString(snsId) + "s" + Long.toHexString(System.nanoTime() ^ (nextSession++ * 0x9E3779B97F4A7C15L));
        sessions.put(sid, snsId);
        return sid;
    }

    /** Issues a new six-digit code for the mobile; the code stays readable through smsCode. */
    String newSmsCode(String mobile) {
        nextSms++;
        String code = String.format("%06d", (int) ((mobile.hashCode() * 31L + nextSms * 7919L + System.nanoTime() % 1000) & 0x7fffffff) % 1000000);
        smsCodes.put(mobile, code);
        // the stand-in's SMS gateway is the console
        System.out.println("stubserver: SMS code for " + mobile + ": " + code);
        return code;
    }

    /** True and the code is used up when it matches the last code sent to the mobile. */
    boolean takeSmsCode(String mobile, String code) {
        String sent = smsCodes.get(mobile);
        if (sent == null || code == null || !sent.equals(code)) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    Account newAccount() {
        Account a = new Account();
        a.snsId = nextSnsId++;
        a.createTime = System.currentTimeMillis();
        accounts.put(a.snsId, a);
        return a;
    }

    Account findByLogin(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (name.equals(a.loginName) || name.equals(a.mobile) || name.equals(a.email)) {
                return a;
            }
        }
        return null;
    }

    Account accountBySession(String sid) {
        Long sns = sid == null ? null : sessions.get(sid);
        return sns == null ? null : accounts.get(sns);
    }

    void removeAccount(Account a) {
        accounts.remove(a.snsId);
        sessions.values().removeIf(v -> v == a.snsId);
        stations.values().removeIf(st -> st.owner == a.snsId);
        for (Station st : stations.values()) {
            st.followers.remove(a.snsId);
            st.allowed.remove(a.snsId);
        }
    }

    Station newStation(long owner) {
        Station st = new Station();
        st.id = nextStationId++;
        st.owner = owner;
        st.createTime = System.currentTimeMillis();
        stations.put(st.id, st);
        return st;
    }

    /** The station with the id, or the node with it under one of the hosts. */
    Station stationOrNode(long id) {
        Station st = stations.get(id);
        if (st == null) {
            for (Station host : stations.values()) {
                for (Station node : host.nodes) {
                    if (node.id == id) {
                        return node;
                    }
                }
            }
        }
        return st;
    }

    Station stationByMac(String mac) {
        for (Station st : stations.values()) {
            if (mac != null && !mac.isEmpty() && mac.equalsIgnoreCase(st.mac)) {
                return st;
            }
        }
        return null;
    }

    Reading latest(Station st) {
        return st.readings.isEmpty() ? null : st.readings.get(st.readings.size() - 1);
    }

    /**
     * What the station's sensors read at time t: its indoor base levels following a daily cycle
     * (highest mid-afternoon), with the outdoor PM2.5 of its city leaking in a little.
     */
    Reading measure(Station st, long t, boolean manual) {
        Calendar cal = Calendar.getInstance(ZONE);
        cal.setTimeInMillis(t);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        double cycle = Math.cos(2 * Math.PI * (hour - 14) / 24.0);
        double wobble = Math.sin((t / HOUR) * 1.3 + st.id) * 0.05;
        City city = cities.get(st.cityId);
        double outdoor = city == null ? 0 : city.hourly[hour][0];
        Reading r = new Reading();
        r.dt = t;
        r.manual = manual;
        r.pm25 = Math.round(st.base[0] * (1 + 0.15 * cycle + wobble) + outdoor * 0.1);
        r.co2 = Math.round(st.base[1] * (1 - 0.2 * cycle + wobble));
        r.temp = Math.round((st.base[2] + 1.5 * cycle) * 10) / 10.0;
        r.humidity = Math.round(st.base[3] * (1 - 0.1 * cycle));
        r.hcho = Math.round(st.base[4] * (1 + 0.2 * cycle + wobble) * 1000) / 1000.0;
        return r;
    }

    City nearestCity(double lat, double lng) {
        City best = null;
        double bestDist = Double.MAX_VALUE;
        for (City c : cities.values()) {
            double d = distanceKm(lat, lng, c.lat, c.lng);
            if (d < bestDist) {
                bestDist = d;
                best = c;
            }
        }
        return best;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static int localHour(long t) {
        Calendar cal = Calendar.getInstance(ZONE);
        cal.setTimeInMillis(t);
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    static JsonArray array(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) {
            a.add(e);
        }
        return a;
    }

    // ----- reads for tests and the start command -----

    /** The last SMS code sent to the mobile and not used yet, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The account's profile and sign-in fields by name (nick, face, mobile, email, pwd, background), or null. */
    public synchronized Map<String, String> account(long snsId) {
        Account a = accounts.get(snsId);
        if (a == null) {
            return null;
        }
        Map<String, String> m = new HashMap<>();
        m.put("nick", a.nick);
        m.put("face", a.face);
        m.put("mobile", a.mobile);
        m.put("email", a.email);
        m.put("pwd", a.pwd);
        m.put("background", a.background);
        return m;
    }

    /** The push settings kept for a device token (push-id, else uid, else identifier), by name, or null. */
    public synchronized Map<String, String> pushSetting(String token) {
        JsonObject o = pushSettings.get(token);
        if (o == null) {
            return null;
        }
        Map<String, String> m = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            m.put(e.getKey(), e.getValue().getAsString());
        }
        return m;
    }

    /** The feedback messages kept, oldest first: content, latitude, longitude and city_id of each. */
    public synchronized List<Map<String, String>> feedbackSent() {
        List<Map<String, String>> list = new ArrayList<>();
        for (Feedback f : feedback) {
            Map<String, String> m = new HashMap<>();
            m.put("content", f.content);
            m.put("latitude", f.lat);
            m.put("longitude", f.lng);
            m.put("city_id", f.cityId);
            list.add(m);
        }
        return list;
    }

    /** Whether the station's owner let snsId visit it. */
    public synchronized boolean visitAllowed(long stationId, long snsId) {
        Station st = stations.get(stationId);
        return st != null && st.allowed.containsKey(snsId);
    }

    public synchronized int accountCount() {
        return accounts.size();
    }

    public synchronized int stationCount() {
        return stations.size();
    }

    public synchronized int uploadCount() {
        return uploads.size();
    }

    public synchronized int logUploadCount() {
        return logUploads.size();
    }

    /**
     * Adds a sensor node of the given hardware type (6 PM2.5, 7 CO2, 8 CH2O) under a host, placed
     * and owned like it and measuring for the last 72 hours; returns the node's id.
     */
    public synchronized long addNode(long hostId, int hardwareType, String name) {
        Station host = stations.get(hostId);
        Station node = new Station();
        node.id = nextStationId++;
        node.owner = host.owner;
        node.mac = host.mac + ":" + node.id;
        node.name = name;
        node.hardwareType = hardwareType;
        node.cityId = host.cityId;
        node.lat = host.lat;
        node.lng = host.lng;
        node.province = host.province;
        node.city = host.city;
        node.district = host.district;
        node.street = host.street;
        node.streetNumber = host.streetNumber;
        node.base = host.base.clone();
        node.createTime = System.currentTimeMillis();
        long now = node.createTime;
        long hour = now - now % HOUR;
        for (int h = 72; h >= 1; h--) {
            node.readings.add(measure(node, hour - h * HOUR, false));
        }
        host.nodes.add(node);
        return node.id;
    }

    /** The station or node stops reporting: its readings of the last 6 hours are gone, so it is offline. */
    public synchronized void goOffline(long stationId) {
        long since = System.currentTimeMillis() - 6 * HOUR;
        stationOrNode(stationId).readings.removeIf(r -> r.dt >= since);
    }

    /** The station's name, or null when there is no such station. */
    public synchronized String stationName(long id) {
        Station st = stations.get(id);
        return st == null ? null : st.name;
    }

    /** The station's full address, or null when there is no such station. */
    public synchronized String stationAddress(long id) {
        Station st = stations.get(id);
        return st == null ? null : st.location(true);
    }

    /** The sport history uploads of the station (each the records as sent), oldest first. */
    public synchronized List<String> sportData(long id) {
        Station st = stations.get(id);
        return st == null ? new ArrayList<String>() : new ArrayList<>(st.sportData);
    }

    /**
     * The station's options: volume, checkTime and nightTime (seconds), detailedLocation
     * ("true"/"false") and gagged (the muted users' sns ids, comma separated); null when there is no
     * such station.
     */
    public synchronized Map<String, String> stationOptions(long id) {
        Station st = stations.get(id);
        if (st == null) {
            return null;
        }
        Map<String, String> o = new LinkedHashMap<>();
        o.put("volume", st.volume);
        o.put("checkTime", st.checkTime);
        o.put("nightTime", st.nightTime);
        o.put("detailedLocation", String.valueOf(st.detailedLocation));
        StringBuilder gagged = new StringBuilder();
        for (long who : st.gagged.keySet()) {
            gagged.append(gagged.length() == 0 ? "" : ",").append(who);
        }
        o.put("gagged", gagged.toString());
        return o;
    }

    /** The Wi-Fi network the station was configured on, or null when there is no such station. */
    public synchronized String stationWifi(long id) {
        Station st = stations.get(id);
        return st == null ? null : st.ssid;
    }

    /** The name the air cleaner with this MAC address is bound under, or null when it is not bound. */
    public synchronized String cleanerName(String mac) {
        for (Cleaner c : cleaners.values()) {
            if (c.mac.equalsIgnoreCase(mac)) {
                return c.nickname;
            }
        }
        return null;
    }

    /** True when there is a station with this id. */
    public synchronized boolean hasStation(long id) {
        return stations.containsKey(id);
    }

    /** True when the user follows the station. */
    public synchronized boolean follows(long stationId, long snsId) {
        Station st = stations.get(stationId);
        return st != null && st.followers.containsKey(snsId);
    }

    /** The PM2.5 of the station's latest reading. */
    public synchronized double latestPm25(long stationId) {
        return latest(stations.get(stationId)).pm25;
    }

    /** The messages sent to the user, oldest first: each its content, a space and its expand data. */
    public synchronized List<String> messagesTo(long snsId) {
        List<String> list = new ArrayList<>();
        for (Message m : messages) {
            if (m.to == snsId) {
                list.add(m.content + " " + m.expand);
            }
        }
        return list;
    }

    /** The texts of the station's comments, oldest first. */
    public synchronized List<String> comments(long stationId) {
        List<String> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.station == stationId) {
                list.add(c.text);
            }
        }
        return list;
    }

    /** How often the station's comment with this text was reported. */
    public synchronized int reports(long stationId, String text) {
        for (Comment c : comments) {
            if (c.station == stationId && c.text.equals(text)) {
                return c.reports;
            }
        }
        return -1;
    }

    /** The station's alarms, each "minutes of the day/weekday bits/isLimit/power". */
    public synchronized List<String> alarms(long stationId) {
        List<String> list = new ArrayList<>();
        for (int[] x : stations.get(stationId).alarms) {
            list.add(x[0] + "/" + x[1] + "/" + x[2] + "/" + x[3]);
        }
        return list;
    }

    /** How many readings the station has sent. */
    public synchronized int readingCount(long stationId) {
        return stations.get(stationId).readings.size();
    }

    /** The station owner's declaration. */
    public synchronized String declaration(long stationId) {
        return stations.get(stationId).declaration;
    }

    /** Who may see the station: 1 everyone, 2 after an approved application, 3 its owner only. */
    public synchronized int visibility(long stationId) {
        return stations.get(stationId).vis;
    }

    /** Sets the version code the upgrade check offers (32000 is the app's own). */
    public synchronized void setUpgradeCode(long code) {
        upgrade.addProperty("code", code);
    }
}
