package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Talks to the stand-in backend over HTTP the way the app's requests do (JSON for accounts, forms for HAS). */
public class StubServerTest {

    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        base = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void phoneAccountNeedsTheSentSmsCodeAndLoginGivesASession() throws Exception {
        String mobile = "13912345678";
        String pwd = md5("secret12");
        assertEquals(0, rc(json("/sns/json/account/mobile/get_smscode", "", "0",
                "{\"mobile\":\"" + mobile + "\",\"is_registered\":\"0\",\"is_binded\":\"0\"}")));
        String code = StubServer.store().smsCode(mobile);
        assertNotNull(code);
        String register = "{\"register_name\":\"" + mobile + "\",\"register_pwd\":\"" + pwd
                + "\",\"register_nick\":\"Tester\",\"position\":\"2\",\"sms_code\":\"%s\"}";
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals(StubServer.Codes.SMS_CODE, rc(json("/sns/json/account/register", "", "0", String.format(register, wrong))));
        assertEquals(0, rc(json("/sns/json/account/register", "", "0", String.format(register, code))));

        String login = "{\"login_name\":\"" + mobile + "\",\"login_pwd\":\"%s\",\"user_type\":\"0\"}";
        assertEquals(StubServer.Codes.PASSWORD, rc(json("/sns/json/account/login", "", "0", String.format(login, md5("other")))));
        JsonObject ok = json("/sns/json/account/login", "", "0", String.format(login, pwd));
        assertEquals(0, rc(ok));
        String sid = ok.get("session_id").getAsString();
        String sns = ok.get("sns_id").getAsString();
        assertFalse(sid.isEmpty());

        JsonObject info = json("/sns/json/profile/get_info", sid, sns, "{\"position\":\"1\"}");
        assertEquals("Tester", info.get("nick").getAsString());
        assertEquals(StubServer.Codes.SESSION, rc(json("/sns/json/profile/get_info", "bogus", sns, "{\"position\":\"1\"}")));
    }

    @Test
    public void activationNeedsTheWifiCodeOfTheIssuedActivationCode() throws Exception {
        JsonObject login = json("/sns/json/account/login", "", "0",
                "{\"login_name\":\"13800000002\",\"login_pwd\":\"" + md5("123456") + "\",\"user_type\":\"0\"}");
        String auth = "sns-id=" + login.get("sns_id").getAsString() + "&session-id=" + login.get("session_id").getAsString();
        String ac = form("/HAS/ApplyActivation", auth).get("ac").getAsString();
        String md5 = md5(ac + ":" + login.get("sns_id").getAsString());
        String station = auth + "&station-name=" + URLEncoder.encode("阳台", "UTF-8") + "&latitude=39.92&longitude=116.41&key=";

        assertEquals(StubServer.Codes.ACTIVATION_CODE, rc(form("/HAS/ActivatingHouseStation", station + "AR" + (md5.endsWith("0000") ? "1111" : "0000"))));
        JsonObject activated = form("/HAS/ActivatingHouseStation", station + "AR" + md5.substring(md5.length() - 4));
        assertEquals(0, rc(activated));
        long id = activated.getAsJsonObject("is").get("id").getAsLong();

        JsonObject setting = form("/HAS/StationSetting", auth + "&station-id=" + id).getAsJsonObject("stationSet");
        assertEquals("阳台", setting.get("name").getAsString());
        // the seeded station 5001 belongs to another user
        assertEquals(StubServer.Codes.NOT_ALLOWED, rc(form("/HAS/StationSetting", auth + "&station-id=5001")));
    }

    private static int rc(JsonObject reply) {
        return reply.getAsJsonObject("rc").get("c").getAsInt();
    }

    private static JsonObject json(String path, String sid, String sns, String params) throws Exception {
        String body = "{\"common\":{\"uid\":\"1\",\"sid\":\"" + sid + "\",\"snsid\":\"" + sns + "\"},\"params\":" + params + "}";
        return post(path, "application/json; charset=utf-8", body);
    }

    private static JsonObject form(String path, String body) throws Exception {
        return post(path, "application/x-www-form-urlencoded", body);
    }

    private static JsonObject post(String path, String type, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(bytes);
        }
        return new JsonParser().parse(bytes.toString("UTF-8")).getAsJsonObject();
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
