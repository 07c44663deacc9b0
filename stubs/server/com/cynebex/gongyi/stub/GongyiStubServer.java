// Stands in for the app's backend (account, business, report and gongyi services), which can't be
// had here: one in-memory HTTP server (JDK com.sun.net.httpserver) on a free loopback port. The app
// reaches it because its UrlInterceptor rewrites every request to the system property
// zenvotia.base.url (= url()), so only the path of each service matters.
//
// Rules:
// - Envelope {code, message, data}; 0 = success. Report logs answer a plain 1.
// - Users are found by their token (header AuthorizationV2, else param token). A token lives
//   tokenLifetimeMs (default 7 days, setTokenLifetimeMs) from its issue; past it a call that needs a
//   login gets 20205, an unknown or empty token 20102. A refresh token has no expiry and stays
//   usable: each refresh issues a new pair, and the tokens already issued stay valid until they
//   expire; an unknown one gets 30002.
// - Captcha: a mobile that was sent a code less than captchaWindowMs ago (default 10 minutes,
//   setCaptchaWindowMs) gets 200001 with data {cryptoMobile} and no code; the captcha paths
//   (CaptchaRoutes, captcha()) then send it with issueCode(cryptoMobile). A code stays valid until
//   it is used or replaced.
// - A WeChat code stands for one WeChat account: regWithWx logs in the user bound to it (created
//   on first use, bound to it); bindWX binds it to the logged-in user.
// - Home: banners 1..3 link to the case pages of C1001..C1003, which are also the followed cases;
//   three categories of three cases each (C1001..C1009). Images are served at img(name).
package com.cynebex.gongyi.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

public class GongyiStubServer {
    public static final int OK = 0, NOT_LOGIN = 20102, TOKEN_EXPIRED = 20205, NEED_CAPTCHA = 200001,
            LOGIN_INVALID = 30002, BAD_CODE = 20301, BAD_MOBILE = 20302, WX_BOUND = 20401,
            WX_NO_CODE = 20402, EMPTY_CONTENT = 20501;
    public static final int BAD_USER = 20103;

    /** A path handler: returns a reply object (sent as JSON), a String (sent as is) or throws Fail. */
    public interface Api {
        Object call(Req r) throws Exception;
    }

    public static class Fail extends RuntimeException {
        final int code;
        final Object data;

        public Fail(int code, String message) {
            this(code, message, null);
        }

        public Fail(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    static class Case {
        int id, amount, targetAmount, donateCount, shareCount, infoStatus;
        String activityName, url, infoNum;
    }

    static class Msg {
        int id;
        String title, content, createTime, url, appExt;
    }

    static class Row {
        String item;
        long operationTime = System.currentTimeMillis();

        Row(String item) {
            this.item = item;
        }
    }

    static class Help {
        Case c;
        int donated, shares;
        List<Row> rows = new ArrayList<>();
    }

    static class User {
        String id, mobile, nickname = "", headImgUrl, wxCode, clientId;
        List<Msg> msgs = new ArrayList<>();
        LinkedHashMap<String, Help> help = new LinkedHashMap<>();
    }

    static class Session {
        User u;
        String token, refresh;
        long expires;
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final HttpServer http;
    private final CaptchaRoutes captcha;
    private final Map<String, Api> routes = new HashMap<>();
    private final Map<String, List<JsonObject>> reports = new HashMap<>();
    private final Map<String, Case> cases = new LinkedHashMap<>();
    private final List<Object> banners = new ArrayList<>(), attention = new ArrayList<>(), categories = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>(), refreshes = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(), cryptos = new HashMap<>();
    private final Map<String, Long> lastSent = new HashMap<>();
    private final List<Map<String, Object>> questions = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> shares = new HashMap<>();
    private long tokenLifetimeMs = 7L * 24 * 3600 * 1000, captchaWindowMs = 10 * 60 * 1000;
    private int nextUserId = 10001, nextMsgId = 1;

    public static GongyiStubServer start() throws IOException {
        return start(0);
    }

    public static GongyiStubServer start(int port) throws IOException {
        return new GongyiStubServer(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("stand-in backend at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    private GongyiStubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::dispatch);
        seed();
        for (String p : new String[]{"/api/log/app-baseinfo", "/api/log/app-action", "/api/log/app-login"}) {
            route(p, this::report);
        }
        route("/gongyi/home/banner", r -> ok(map("bannerList", banners)));
        route("/gongyi/home/attention", r -> ok(map("fundraisingInfoList", attention)));
        route("/gongyi/home/category", r -> ok(map("moduleDetailList", categories)));
        route("/gongyi/message/list", this::infoList);
        route("/gongyi/user/info", this::userInfo);
        route("/gongyi/user/help-history", this::helpHistory);
        route("/gongyi/user/wx-bind", r -> ok(r.user().wxCode != null));
        route("/gongyi/push/register", r -> {
            r.user().clientId = r.param("clientId");
            return ok(true);
        });
        route("/gongyi/push/unregister", r -> {
            User u = r.user();
            if (r.param("clientId").isEmpty() || r.param("clientId").equals(u.clientId)) u.clientId = null;
            return ok(true);
        });
        route("/gongyi/question", this::question);
        route("/account/verify-code/send", this::sendCode);
        route("/account/login/mobile", this::mobileLogin);
        route("/account/token/refresh", this::refresh);
        route("/account/wx/login", this::wxLogin);
        route("/account/wx/bind", this::wxBind);
        route("/business/share/save", this::share);
        captcha = new CaptchaRoutes(this);
        http.start();
    }

    public void stop() {
        http.stop(1);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    /** Adds (or replaces) the handler of one path. */
    public synchronized void route(String path, Api api) {
        routes.put(path, api);
    }

    public static Map<String, Object> ok(Object data) {
        return map("code", OK, "message", "success", "data", data);
    }

    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---- accessors for tests and the captcha handlers

    /** JSON objects received on a report path (e.g. "/api/log/app-action"). */
    public synchronized List<JsonObject> reports(String path) {
        return new ArrayList<>(reports.getOrDefault(path, Collections.<JsonObject>emptyList()));
    }

    /** The last code sent to a mobile (its SMS), or null. */
    public synchronized String smsCode(String mobile) {
        return codes.get(mobile);
    }

    /** Sends a code to the mobile behind cryptoMobile (after a passed captcha); null if unknown. */
    public synchronized String issueCode(String cryptoMobile) {
        for (Map.Entry<String, String> e : cryptos.entrySet()) {
            if (e.getValue().equals(cryptoMobile)) return sendSms(e.getKey());
        }
        return null;
    }

    /** The captcha paths' switches (setAjaxResult) and the captcha page's answer (pageResult). */
    public CaptchaRoutes captcha() {
        return captcha;
    }

    public synchronized void setCaptchaWindowMs(long ms) {
        captchaWindowMs = ms;
    }

    public synchronized void setTokenLifetimeMs(long ms) {
        tokenLifetimeMs = ms;
    }

    public synchronized void expireToken(String token) {
        Session s = sessions.get(token);
        if (s != null) s.expires = 0;
    }

    /** Logs a mobile user in as registerWithMobile does; returns the UserInfo fields. */
    public synchronized Map<String, Object> loginMobile(String mobile) {
        return login(userByMobile(mobile), "SDCF");
    }

    public synchronized List<Map<String, Object>> questions() {
        return new ArrayList<>(questions);
    }

    public synchronized String clientId(String userId) {
        User u = users.get(userId);
        return u == null ? null : u.clientId;
    }

    public synchronized List<Map<String, Object>> shares(String infoNum) {
        return new ArrayList<>(shares.getOrDefault(infoNum, Collections.<Map<String, Object>>emptyList()));
    }

    /** Adds a message for a user; imgUrl may be null. Returns its id. */
    public synchronized int addMessage(String userId, String title, String content, String url, String imgUrl) {
        Msg m = new Msg();
        m.id = nextMsgId++;
        m.title = title;
        m.content = content;
        m.url = url;
        m.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        m.appExt = gson.toJson(map("actionParam", map("pageName", "web", "pageParam", url),
                "messagePattern", map("imgUrl", imgUrl, "type", imgUrl == null ? 1 : 2)));
        users.get(userId).msgs.add(m);
        return m.id;
    }

    /** Records a donation of a user to a seeded case (infoNum C1001..C1009). */
    public synchronized void addDonation(String userId, String infoNum, int yuan) {
        Case c = cases.get(infoNum);
        c.amount += yuan;
        c.donateCount++;
        Help h = help(users.get(userId), c);
        h.donated += yuan;
        h.rows.add(new Row("捐款" + yuan + "元"));
    }

    public String img(String name) {
        return url() + "/img/" + name + ".png";
    }

    /** Adds a case that is not listed on the home tab, for donations to go to. */
    public synchronized void addCase(String infoNum, String activityName, int infoStatus) {
        Case c = new Case();
        c.id = cases.size() + 1;
        c.infoNum = infoNum;
        c.activityName = activityName;
        c.infoStatus = infoStatus;
        c.url = img("case" + c.id);
        cases.put(infoNum, c);
    }

    // ---- requests

    public class Req {
        public final HttpExchange exchange;
        public final String body;
        private final Map<String, String> params = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            exchange = ex;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            body = new String(out.toByteArray(), StandardCharsets.UTF_8);
            parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded")) parse(body);
        }

        private void parse(String s) throws UnsupportedEncodingException {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) params.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        /** A request parameter (query or form), "" when absent. */
        public String param(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public String token() {
            String t = exchange.getRequestHeaders().getFirst("AuthorizationV2");
            return t != null && !t.isEmpty() ? t : param("token");
        }

        /** The logged-in user; throws 20102 (unknown token) or 20205 (expired). */
        User user() {
            Session s = sessions.get(token());
            if (s == null) throw new Fail(NOT_LOGIN, "请先登录");
            if (System.currentTimeMillis() >= s.expires) throw new Fail(TOKEN_EXPIRED, "登录已过期");
            return s.u;
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path));
                return;
            }
            Api api;
            synchronized (this) {
                api = routes.get(path);
            }
            if (api == null) {
                send(ex, 404, "application/json", gson.toJson(map("code", 404, "message", "no api " + path)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req(ex);
            Object out;
            synchronized (this) {
                try {
                    out = api.call(r);
                } catch (Fail f) {
                    out = map("code", f.code, "message", f.getMessage(), "data", f.data);
                }
            }
            String text = out instanceof String ? (String) out : gson.toJson(out);
            send(ex, 200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    /** A small solid square whose colour comes from its name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage im = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x808080 | name.hashCode() & 0x7f7f7f;
        for (int i = 0; i < 32 * 32; i++) im.setRGB(i % 32, i / 32, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---- services

    private void seed() {
        String[][] rows = {
                {"C1001", "白血病患儿小宇的救命钱", "186500", "300000", "1532", "86", "3"},
                {"C1002", "帮助烧伤的李阿姨重获新生", "92300", "200000", "874", "41", "3"},
                {"C1003", "山区孩子的午餐计划", "50000", "50000", "2210", "153", "4"},
                {"C1004", "尿毒症父亲盼望换肾", "31800", "250000", "402", "19", "3"},
                {"C1005", "助力贫困大学生圆梦", "12600", "30000", "133", "8", "3"},
                {"C1006", "留守老人温暖过冬", "8800", "20000", "97", "5", "7"},
                {"C1007", "乡村学校图书角", "6400", "15000", "88", "12", "3"},
                {"C1008", "贫困家庭危房改造", "21000", "80000", "256", "30", "3"},
                {"C1009", "山村饮水工程", "40000", "40000", "610", "47", "4"}};
        for (int i = 0; i < rows.length; i++) {
            Case c = new Case();
            c.id = i + 1;
            c.infoNum = rows[i][0];
            c.activityName = rows[i][1];
            c.amount = num(rows[i][2], 0);
            c.targetAmount = num(rows[i][3], 0);
            c.donateCount = num(rows[i][4], 0);
            c.shareCount = num(rows[i][5], 0);
            c.infoStatus = num(rows[i][6], 0);
            c.url = img("case" + c.id);
            cases.put(c.infoNum, c);
            if (i < 3) {
                attention.add(c);
                banners.add(map("id", i + 1, "url", img("banner" + (i + 1)), "link", "https://www.charity.example/welfare/case/" + c.infoNum));
            }
        }
        String[][] modules = {{"大病救助", "C1001", "C1002", "C1004"}, {"助学圆梦", "C1003", "C1005", "C1007"}, {"扶贫济困", "C1006", "C1008", "C1009"}};
        for (int i = 0; i < modules.length; i++) {
            List<Case> list = new ArrayList<>();
            for (int j = 1; j < modules[i].length; j++) list.add(cases.get(modules[i][j]));
            categories.add(map("id", i + 1, "name", modules[i][0], "fundraisingInfoList", list));
        }
    }

    private Object report(Req r) {
        List<JsonObject> list = reports.computeIfAbsent(r.exchange.getRequestURI().getPath(), k -> new ArrayList<>());
        JsonElement e = JsonParser.parseString(r.body);
        if (e.isJsonArray()) {
            for (JsonElement o : e.getAsJsonArray()) list.add(o.getAsJsonObject());
        } else {
            list.add(e.getAsJsonObject());
        }
        return "1";
    }

    /** Newest first; a page holds messages older than anchorId (0 = newest); anchorId of the answer = last id.
     *  userId must be the logged-in user's id (else BAD_USER). */
    private Object infoList(Req r) {
        User u = r.user();
        if (!u.id.equals(r.param("userId"))) throw new Fail(BAD_USER, "用户不符");
        int anchor = num(r.param("anchorId"), 0), limit = num(r.param("limit"), 10);
        List<Msg> page = new ArrayList<>();
        boolean more = false;
        for (int i = u.msgs.size() - 1; i >= 0 && !more; i--) {
            Msg m = u.msgs.get(i);
            if (anchor > 0 && m.id >= anchor) continue;
            if (page.size() == limit) more = true;
            else page.add(m);
        }
        return ok(map("anchorId", page.isEmpty() ? anchor : page.get(page.size() - 1).id,
                "count", u.msgs.size(), "nextPage", more, "list", page));
    }

    /** influence = donated amount + 10 per share; totalCase = cases helped. */
    private Object userInfo(Req r) {
        User u = r.user();
        int amount = 0, shared = 0;
        for (Help h : u.help.values()) {
            amount += h.donated;
            shared += h.shares;
        }
        return ok(map("totalAmount", "" + amount, "totalCase", "" + u.help.size(), "influence", "" + (amount + 10 * shared)));
    }

    /** Help records, latest activity first, paged by currentPage (from 1) and pageSize. */
    private Object helpHistory(Req r) {
        List<Help> all = new ArrayList<>(r.user().help.values());
        Collections.reverse(all);
        int page = Math.max(1, num(r.param("currentPage"), 1)), size = num(r.param("pageSize"), 10);
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            Help h = all.get(i);
            out.add(map("activityName", h.c.activityName, "donationAmountSum", "" + h.donated, "imgUrl", h.c.url,
                    "infoNum", h.c.infoNum, "infoStatus", h.c.infoStatus, "shareCountSum", "" + h.shares,
                    "helpRecordDetailVoList", h.rows));
        }
        return ok(map("helpRecordList", out));
    }

    private Object question(Req r) {
        if (r.param("content").trim().isEmpty()) throw new Fail(EMPTY_CONTENT, "内容不能为空");
        Session s = sessions.get(r.token());
        questions.add(map("userId", s == null ? null : s.u.id, "content", r.param("content"), "contactWay", r.param("contactWay")));
        return ok(questions.size());
    }

    private Object sendCode(Req r) {
        String mobile = r.param("mobile");
        if (!mobile.matches("1\\d{10}")) throw new Fail(BAD_MOBILE, "手机号码无效");
        String crypto = cryptos.computeIfAbsent(mobile, k -> UUID.randomUUID().toString().replace("-", ""));
        Long last = lastSent.get(mobile);
        if (last != null && System.currentTimeMillis() - last < captchaWindowMs) {
            throw new Fail(NEED_CAPTCHA, "请先完成安全验证", map("cryptoMobile", crypto));
        }
        sendSms(mobile);
        return ok(map("cryptoMobile", crypto));
    }

    private String sendSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        lastSent.put(mobile, System.currentTimeMillis());
        return code;
    }

    private Object mobileLogin(Req r) {
        String mobile = r.param("mobile"), code = codes.get(mobile);
        if (code == null || !code.equals(r.param("verifyCode"))) throw new Fail(BAD_CODE, "验证码错误");
        codes.remove(mobile);
        return ok(login(userByMobile(mobile), r.param("bizType")));
    }

    private Object refresh(Req r) {
        Session old = refreshes.get(r.param("refreshToken"));
        if (old == null) throw new Fail(LOGIN_INVALID, "登录失效，请重新登录");
        return ok(login(old.u, ""));
    }

    private Object wxLogin(Req r) {
        String code = r.param("thirdCode");
        if (code.isEmpty()) throw new Fail(WX_NO_CODE, "微信授权失败");
        User u = userByWx(code);
        if (u == null) {
            u = newUser();
            u.nickname = "微信用户" + u.id;
            u.wxCode = code;
        }
        return ok(login(u, r.param("thirdType")));
    }

    private Object wxBind(Req r) {
        if (r.param("thirdCode").isEmpty()) throw new Fail(WX_NO_CODE, "微信授权失败");
        User u = r.user(), other = userByWx(r.param("thirdCode"));
        if (other != null && other != u) throw new Fail(WX_BOUND, "该微信已绑定其他账号");
        u.wxCode = r.param("thirdCode");
        return ok(true);
    }

    /** Keeps the share per case id; a seeded case also counts it and adds it to the user's help record. */
    private Object share(Req r) {
        User u = r.user();
        String infoNum = r.param("infoNum");
        shares.computeIfAbsent(infoNum, k -> new ArrayList<>())
                .add(map("userId", u.id, "channel", r.param("channel"), "time", System.currentTimeMillis()));
        Case c = cases.get(infoNum);
        if (c != null) {
            c.shareCount++;
            Help h = help(u, c);
            h.shares++;
            h.rows.add(new Row("转发分享"));
        }
        return ok(true);
    }

    // ---- users and sessions

    private User newUser() {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.headImgUrl = img("avatar" + u.id);
        users.put(u.id, u);
        addMessage(u.id, "欢迎加入公益", "感谢您的爱心，关注项目的进展会在这里通知您。",
                "https://www.charity.example/welfare/help", img("welcome"));
        return u;
    }

    private User userByMobile(String mobile) {
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
        User u = newUser();
        u.mobile = mobile;
        return u;
    }

    private User userByWx(String code) {
        for (User u : users.values()) if (code.equals(u.wxCode)) return u;
        return null;
    }

    private Help help(User u, Case c) {
        Help h = u.help.remove(c.infoNum);
        if (h == null) {
            h = new Help();
            h.c = c;
        }
        u.help.put(c.infoNum, h);
        return h;
    }

    private Map<String, Object> login(User u, String bizType) {
        Session s = new Session();
        s.u = u;
        s.token = "t" + UUID.randomUUID().toString().replace("-", "");
        s.refresh = "r" + UUID.randomUUID().toString().replace("-", "");
        s.expires = System.currentTimeMillis() + tokenLifetimeMs;
        sessions.put(s.token, s);
        refreshes.put(s.refresh, s);
        return map("sdToken", s.token, "refreshToken", s.refresh, "expiresTime", s.expires, "userId", u.id,
                "uniqId", u.id, "mobile", u.mobile, "nickname", u.nickname, "headImgUrl", u.headImgUrl,
                "bizType", bizType, "platform", "3", "bindMobile", u.mobile != null, "delete", false, "anonymous", false);
    }
}
