// Stand-in for the app's backend: device registration, accounts (SMS codes, register, login,
// password reset and retrieval, cancellation), profile, messages, feedback, uploads and the event log
// upload, as the requests in net/ (RegistDeviceRequest, Moji*Request, SetUserInfoRequest, ...),
// net/kernel/MojiUserInfoRequest, CommUploadRequest and util/log/MojiLogUtil send them.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Codes;
import stubserver.StubServer.Req;
import stubserver.StubServer.Route;
import stubserver.Store.Account;
import stubserver.Store.Message;
import stubserver.Store.Upload;

import static stubserver.StubServer.err;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.put;
import static stubserver.StubServer.sessionExpired;

final class AccountApi {

    /** MessageInfo.type values. */
    static final int MSG_COMMENT = 1, MSG_REPLY = 2, MSG_FOLLOW = 3, MSG_APPLY = 6, MSG_APPLY_RESULT = 7;

    private AccountApi() {
    }

    static void register(Map<String, Route> r) {
        r.put("/weather/RegisterUser", AccountApi::registerDevice);
        r.put("/sns/json/account/mobile/get_smscode", AccountApi::smsCode);
        r.put("/sns/json/account/register", AccountApi::registerAccount);
        r.put("/sns/json/account/login", AccountApi::login);
        r.put("/sns/json/account/mobile/reset_password", AccountApi::resetPassword);
        r.put("/sns/RetrievePassword", AccountApi::retrievePassword);
        r.put("/mapi/json/account/confirm_write_off", AccountApi::cancelAccount);
        r.put("/sns/json/profile/set_info", AccountApi::setInfo);
        r.put("/sns/json/profile/get_info", AccountApi::getInfo);
        r.put("/sns/json/profile/get_info_v1", AccountApi::getInfo);
        r.put("/sns/json/profile/msg/get", AccountApi::messages);
        r.put("/sns/json/air_nut/get_unread", AccountApi::unread);
        r.put("/sns/json/feedback/get", AccountApi::feedbackList);
        r.put("/sns/json/feedback/new_feedback", AccountApi::newFeedback);
        r.put("/sns/UploadUserFace", (q, s) -> upload(q, s, "sns_user_face"));
        r.put("/sns/UploadbackgroundPicture", (q, s) -> upload(q, s, "background"));
        r.put("/aMoUp", AccountApi::logUpload);
        r.put("/2/users/show.json", AccountApi::weiboUser);
        r.put("/sns/oauth2/access_token", AccountApi::weixinToken);
        r.put("/sns/userinfo", AccountApi::weixinUser);
    }

    // ----- session -----

    /**
     * The signed-in account of a request, or null. HAS requests carry "session-id" and "sns-id"
     * (form); the JSON requests carry "sid" and "snsid" in common. A given sns id must match the
     * session's account.
     */
    static Account user(Req q, Store s) {
        String sid = first(q.p("session-id"), q.p("sessionId"), q.p("sid"));
        Account a = s.accountBySession(sid);
        if (a == null) {
            return null;
        }
        String sns = first(q.p("sns-id"), q.p("snsid"));
        if (!sns.isEmpty() && !sns.equals("0") && !sns.equals(String.valueOf(a.snsId))) {
            return null;
        }
        return a;
    }

    static String first(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String nick(Store s, long snsId) {
        Account a = s.accounts.get(snsId);
        return a == null ? "" : a.nick;
    }

    static String face(Store s, long snsId) {
        Account a = s.accounts.get(snsId);
        return a == null ? "" : a.face;
    }

    static Message message(Store s, long to, long from, int type, String title, String content, String expand) {
        Message m = new Message();
        m.id = s.nextId();
        m.to = to;
        m.from = from;
        m.type = type;
        m.title = title;
        m.content = content;
        m.expand = expand;
        m.sourceId = String.valueOf(m.id);
        m.time = System.currentTimeMillis();
        m.status = type == MSG_APPLY ? "0" : "";
        s.messages.add(m);
        return m;
    }

    // ----- device and account -----

    /** "0\n<regcode>": a new registration code each call. */
    static Object registerDevice(Req q, Store s) {
        return "0\n" + s.newRegCode();
    }

    /**
     * is_registered "1" only asks whether the mobile is registered or bound; "0" sends a new code.
     * Both answer is_registered / is_binded for the mobile.
     */
    static Object smsCode(Req q, Store s) {
        String mobile = q.p("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return err(Codes.PARAM, "手机号码格式不正确");
        }
        int registered = 0;
        int bound = 0;
        for (Account a : s.accounts.values()) {
            if (mobile.equals(a.loginName)) {
                registered = 1;
            } else if (mobile.equals(a.mobile)) {
                bound = 1;
            }
        }
        if (!"1".equals(q.p("is_registered"))) {
            s.newSmsCode(mobile);
        }
        return put(ok(), "is_registered", registered, "is_binded", bound);
    }

    /** position 2 (phone) needs the last SMS code sent to the mobile; position 1 is an email. */
    static Object registerAccount(Req q, Store s) {
        String name = q.p("register_name").trim();
        String pwd = q.p("register_pwd");
        boolean phone = "2".equals(q.p("position"));
        if (name.isEmpty() || pwd.isEmpty()) {
            return err(Codes.PARAM, "账号和密码不能为空");
        }
        if (phone ? !name.matches("1\\d{10}") : !name.contains("@")) {
            return err(Codes.PARAM, phone ? "手机号码格式不正确" : "邮箱格式不正确");
        }
        if (s.findByLogin(name) != null) {
            return err(Codes.ACCOUNT_EXISTS, "该账号已注册");
        }
        if (phone && !s.takeSmsCode(name, q.p("sms_code"))) {
            return err(Codes.SMS_CODE, "验证码错误");
        }
        Account a = s.newAccount();
        a.loginName = name;
        if (phone) {
            a.mobile = name;
        } else {
            a.email = name;
        }
        a.pwd = pwd;
        a.nick = q.p("register_nick").isEmpty() ? "用户" + a.snsId : q.p("register_nick");
        return put(ok(), "sns_id", String.valueOf(a.snsId));
    }

    /**
     * user_type 0 signs in an account with its (client-hashed) password; other types are
     * third-party logins whose login_name is the open id, created on first use.
     */
    static Object login(Req q, Store s) {
        String name = q.p("login_name");
        int type = q.i("user_type", 0);
        Account a;
        if (type == 0) {
            a = s.findByLogin(name);
            if (a == null) {
                return err(Codes.NO_ACCOUNT, "账号不存在");
            }
            if (!a.pwd.equals(q.p("login_pwd"))) {
                return err(Codes.PASSWORD, "密码错误！");
            }
        } else {
            if (name.isEmpty()) {
                return err(Codes.PARAM, "缺少第三方账号");
            }
            String login = type + ":" + name;
            a = s.findByLogin(login);
            if (a == null) {
                a = s.newAccount();
                a.loginName = login;
                a.type = type;
                a.pwd = q.p("login_pwd");
                a.nick = q.p("nick").isEmpty() ? "用户" + a.snsId : q.p("nick");
                a.face = q.p("face");
                a.sex = q.p("sex").isEmpty() ? "0" : q.p("sex");
                a.birth = q.l("birth", 0);
                a.sign = q.p("sign");
            }
        }
        return put(ok(), "sns_id", String.valueOf(a.snsId), "session_id", s.newSession(a.snsId));
    }

    static Object resetPassword(Req q, Store s) {
        String mobile = q.p("mobile");
        Account a = s.findByLogin(mobile);
        if (a == null) {
            return err(Codes.NO_ACCOUNT, "该手机号未注册");
        }
        if (q.p("password").isEmpty()) {
            return err(Codes.PARAM, "密码不能为空");
        }
        if (!s.takeSmsCode(mobile, q.p("sms_code"))) {
            return err(Codes.SMS_CODE, "验证码错误");
        }
        a.pwd = q.p("password");
        return ok();
    }

    /**
     * Bare integer, the codes RetrievePsdForEmailActivity shows: 0 when the account exists (a reset
     * mail goes out), 5 for an empty email, 6 for a malformed one, 2 for an unknown one.
     */
    static Object retrievePassword(Req q, Store s) {
        String account = q.p("account").trim();
        if (account.isEmpty()) {
            return "5";
        }
        if (!account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return "6";
        }
        return s.findByLogin(account) != null ? "0" : "2";
    }

    static Object cancelAccount(Req q, Store s) {
        Account a = user(q, s);
        if (a == null) {
            return put(sessionExpired(), "status", 0, "code", Codes.SESSION);
        }
        s.removeAccount(a);
        return put(ok(), "status", 1, "code", 0);
    }

    // ----- profile -----

    static Object setInfo(Req q, Store s) {
        Account a = user(q, s);
        if (a == null) {
            return sessionExpired();
        }
        String newPwd = first(q.p("new_pwd"), q.p("new_third_pwd"));
        if (!newPwd.isEmpty()) {
            if (!q.p("new_pwd").isEmpty() && !a.pwd.equals(q.p("old_pwd"))) {
                return err(Codes.PASSWORD, "原密码错误");
            }
        } else if (!q.p("old_pwd").isEmpty() && !a.pwd.equals(q.p("old_pwd"))) {
            return err(Codes.PASSWORD, "密码错误");
        }
        if (q.p.containsKey("mobile")) {
            String mobile = q.p("mobile");
            Account other = s.findByLogin(mobile);
            if (other != null && other != a) {
                return err(Codes.ACCOUNT_EXISTS, "该手机号已被绑定");
            }
            if (!s.takeSmsCode(mobile, q.p("sms_code"))) {
                return err(Codes.SMS_CODE, "验证码错误");
            }
            a.mobile = mobile;
        }
        if (q.p.containsKey("email")) {
            a.email = q.p("email");
        }
        if (!newPwd.isEmpty()) {
            a.pwd = newPwd;
        }
        if (q.p.containsKey("nick")) {
            if (q.p("nick").trim().isEmpty()) {
                return err(Codes.PARAM, "昵称不能为空");
            }
            a.nick = q.p("nick");
        }
        if (q.p.containsKey("face")) {
            a.face = q.p("face");
        }
        if (q.p.containsKey("background_url") || q.p.containsKey("background")) {
            a.background = first(q.p("background_url"), q.p("background"));
        }
        if (q.p.containsKey("sex")) {
            a.sex = q.p("sex");
        }
        if (q.p.containsKey("birth")) {
            a.birth = q.l("birth", 0);
        }
        if (q.p.containsKey("sign")) {
            a.sign = q.p("sign");
        }
        if (q.p.containsKey("city")) {
            a.city = q.p("city");
        }
        return ok();
    }

    /** The fields both MojiUserInfoRequests read from the top level of the reply. */
    static Object getInfo(Req q, Store s) {
        Account me = user(q, s);
        Account a = me;
        if (!q.p("other_sns_id").isEmpty()) {
            a = s.accounts.get(q.l("other_sns_id", -1));
            if (a == null) {
                return err(Codes.NO_ACCOUNT, "用户不存在");
            }
        } else if (a == null) {
            return sessionExpired();
        }
        boolean self = a == me;
        return put(ok(), "sns_id", String.valueOf(a.snsId), "user_id", String.valueOf(a.snsId),
                "nick", a.nick, "face", a.face, "background_url", a.background,
                "create_time", a.createTime, "email", self ? a.email : "", "mobile", self ? a.mobile : "",
                "sns_name", self ? a.loginName : "", "status", "1", "type", String.valueOf(a.type),
                "sex", a.sex, "birth", a.birth, "sign", a.sign, "city", a.city);
    }

    /**
     * position "6" lists visit applications, anything else the other messages (which are then
     * marked read). page_past 0 is the newest page, 1 continues below the page_cursor id.
     */
    static Object messages(Req q, Store s) {
        Account a = user(q, s);
        if (a == null) {
            return sessionExpired();
        }
        boolean applies = "6".equals(q.p("position"));
        int length = Math.max(1, q.i("page_length", 15));
        int cursor = "1".equals(q.p("page_past")) ? q.i("page_cursor", Integer.MAX_VALUE) : Integer.MAX_VALUE;
        List<Message> mine = new ArrayList<>();
        int pending = 0;
        for (Message m : s.messages) {
            if (m.to != a.snsId) {
                continue;
            }
            if (m.type == MSG_APPLY && "0".equals(m.status)) {
                pending++;
            }
            if ((m.type == MSG_APPLY) == applies && m.id < cursor) {
                mine.add(m);
            }
        }
        mine.sort((x, y) -> Integer.compare(y.id, x.id));
        JsonArray list = new JsonArray();
        String next = "";
        for (Message m : mine.subList(0, Math.min(length, mine.size()))) {
            if (!applies) {
                m.read = true;
            }
            Account from = s.accounts.get(m.from);
            list.add(obj("id", String.valueOf(m.id), "type", m.type, "status", m.status, "title", m.title,
                    "content", m.content, "from_sns_id", String.valueOf(m.from),
                    "from_nick", from == null ? "" : from.nick, "from_face", from == null ? "" : from.face,
                    "to_nick", a.nick, "city_id", 0, "city_name", a.city, "create_time", String.valueOf(m.time),
                    "source_id", m.sourceId, "expand_param", m.expand));
            next = String.valueOf(m.id);
        }
        return put(ok(), "page_cursor", next, "has_apply_num", String.valueOf(pending), "list", list);
    }

    static Object unread(Req q, Store s) {
        Account a = user(q, s);
        if (a == null) {
            return sessionExpired();
        }
        int comments = 0;
        int applies = 0;
        for (Message m : s.messages) {
            if (m.to != a.snsId) {
                continue;
            }
            if (m.type == MSG_APPLY) {
                applies += "0".equals(m.status) ? 1 : 0;
            } else if (!m.read) {
                comments++;
            }
        }
        return put(ok(), "shop_product_count", 0, "has_comment_message_count", comments,
                "has_apply_message_count", applies);
    }

    /** Feedback belongs to the signed-in account, or to the device registration code (uid). */
    private static String feedbackOwner(Req q, Store s) {
        Account a = user(q, s);
        return a != null ? "sns:" + a.snsId : "uid:" + q.p("uid");
    }

    static Object feedbackList(Req q, Store s) {
        String owner = feedbackOwner(q, s);
        int length = Math.max(1, q.i("page_length", 20));
        int cursor = "1".equals(q.p("page_past")) ? q.i("page_cursor", Integer.MAX_VALUE) : Integer.MAX_VALUE;
        List<Store.Feedback> mine = new ArrayList<>();
        for (Store.Feedback f : s.feedback) {
            if (f.owner.equals(owner) && f.id < cursor) {
                mine.add(f);
            }
        }
        mine.sort((x, y) -> Integer.compare(y.id, x.id));
        // the newest page below the cursor, oldest first as the chat shows it; the cursor goes on
        // below its oldest item
        List<Store.Feedback> page = new ArrayList<>(mine.subList(0, Math.min(length, mine.size())));
        java.util.Collections.reverse(page);
        JsonArray list = new JsonArray();
        for (Store.Feedback f : page) {
            list.add(obj("id", f.id, "content", f.content, "create_time", f.time, "batch_id", f.id,
                    "reply_type", f.replyType, "from_user_id", 0, "from_sns_id", f.snsId,
                    "from_nick", nick(s, f.snsId)));
        }
        String next = page.isEmpty() ? "" : String.valueOf(page.get(0).id);
        return put(ok(), "page_cursor", next, "list", list);
    }

    static Object newFeedback(Req q, Store s) {
        if (q.p("content").trim().isEmpty()) {
            return err(Codes.PARAM, "反馈内容不能为空");
        }
        Store.Feedback f = new Store.Feedback();
        f.id = s.nextId();
        f.owner = feedbackOwner(q, s);
        Account a = user(q, s);
        f.snsId = a == null ? 0 : a.snsId;
        f.content = q.p("content");
        f.time = System.currentTimeMillis();
        f.lat = q.p("latitude");
        f.lng = q.p("longitude");
        f.cityId = q.p("city_id");
        s.feedback.add(f);
        return ok();
    }

    // ----- uploads -----

    /**
     * CommUploadRequest's multipart "Image": stored under a new name, which is the whole reply
     * (callers join it to their image URL prefix). Served back at /images/{kind}/{name}.
     */
    static Object upload(Req q, Store s, String kind) {
        Account a = user(q, s);
        byte[] data = q.files.get("Image");
        if (a == null || data == null || data.length == 0) {
            return "";
        }
        Upload u = new Upload();
        u.kind = kind;
        u.data = data;
        u.time = System.currentTimeMillis();
        u.name = a.snsId + "_" + md5(kind + u.time + s.nextId()).substring(0, 12) + ".jpg";
        s.uploads.put(kind + "/" + u.name, u);
        return u.name;
    }

    static Object image(Req q, Store s) {
        Upload u = s.uploads.get(q.path.substring("/images/".length()));
        return u == null ? null : u.data;
    }

    /** MojiLogUtil's zipped event log ("statfile", with uid and did). */
    static Object logUpload(Req q, Store s) {
        byte[] data = q.files.get("statfile");
        if (data == null) {
            return err(Codes.PARAM, "no statfile");
        }
        Upload u = new Upload();
        u.kind = "statfile";
        u.data = data;
        u.time = System.currentTimeMillis();
        u.fields.put("uid", q.p("uid"));
        u.fields.put("did", q.p("did"));
        s.logUploads.add(u);
        return "0";
    }

    // ----- third-party profile URLs (Weibo / Weixin), answered plainly -----

    static Object weiboUser(Req q, Store s) {
        // Weibo's users/show.json needs an access_token and answers far more fields; here the
        // token is not checked and the profile is fixed apart from the uid, with gender n, Weibo's
        // value for unknown.
        String uid = q.p("uid");
        return obj("id", uid, "screen_name", "微博用户" + uid, "profile_image_url", "",
                "gender", "n", "description", "");
    }

    static Object weixinToken(Req q, Store s) {
        // WeChat's real endpoint needs appid, secret and grant_type, redeems a code only once and
        // also returns refresh_token and scope; here only code is read, and the same code always
        // yields the same open id and token, both derived from its MD5.
        String code = q.p("code");
        if (code.isEmpty()) {
            // errcode 40029 with "invalid code" is what WeChat itself answers for a bad code; here
            // only an empty code gets it.
            return obj("errcode", 40029, "errmsg", "invalid code");
        }
        String openId = "wx" + md5("openid:" + code).substring(0, 16);
        return obj("openid", openId, "access_token", md5("token:" + code), "expires_in", "7200");
    }

    static Object weixinUser(Req q, Store s) {
        // WeChat's /sns/userinfo checks access_token and also returns province, city, country and
        // privilege; here the token is ignored and the nickname ends with the open id's last four
        // characters, or the whole id when it is shorter.
        String openId = q.p("openid");
        return obj("openid", openId, "nickname", "微信用户" + openId.substring(Math.max(0, openId.length() - 4)),
                "headimgurl", "", "sex", 0);
    }
}
