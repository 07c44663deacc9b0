// The captcha paths of the stand-in backend, registered by GongyiStubServer's constructor (reach them
// with server.captcha()). The app's GT3Geetest sends all of them here when zenvotia.base.url is set.
// - /account/captcha/api1 (the account service's own; GET cryptoMobile, bizType, clientType): issues
//   {success: 1, gt, challenge} and keeps the challenge with its cryptoMobile; no cryptoMobile: 20302.
// - /gettype, /get, /ajax: a plain stand-in for the outside captcha service (not rebuilt). They answer
//   {status: "success", data} only for this server's gt (and, for get/ajax, a challenge issued here),
//   else {status: "error"}. ajax makes the challenge's validate and answers setAjaxResult's value:
//   "success" (the default) with the validate, so no puzzle is shown; or a puzzle type of
//   aspect_radio ("slide", "click") with slide = its script, so the app opens the captcha dialog,
//   whose page a test plays: gtReady, then gtCallBack("1", pageResult(), "").
// - /account/captcha/api2 (POST geetest_challenge, geetest_validate, geetest_seccode): passes once
//   when they match the issued challenge (seccode = validate + "|jordan"): issueCode(cryptoMobile)
//   sends the SMS code and the answer is ok(true); else CAPTCHA_FAILED "安全验证失败" (20302 when the
//   cryptoMobile was never issued by the code request).
package com.cynebex.gongyi.stub;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static com.cynebex.gongyi.stub.GongyiStubServer.map;
import static com.cynebex.gongyi.stub.GongyiStubServer.ok;

public class CaptchaRoutes {
    public static final int CAPTCHA_FAILED = 20303;
    private final GongyiStubServer server;
    private final String gt = id();
    private final Map<String, String[]> issued = new HashMap<>(); // challenge -> {cryptoMobile, validate}
    private String ajaxResult = "success", lastChallenge;

    CaptchaRoutes(GongyiStubServer server) {
        this.server = server;
        server.route("/account/captcha/api1", this::api1);
        server.route("/gettype", r -> gt.equals(r.param("gt"))
                ? map("status", "success", "data", map("type", "fullpage", "aspect_radio", map("slide", 103, "click", 128)))
                : map("status", "error"));
        server.route("/get", r -> known(r) == null ? map("status", "error")
                : map("status", "success", "data", map("api_server", "api.geetest.com", "static_servers", new String[]{"static.geetest.com"}, "logo", true)));
        server.route("/ajax", this::ajax);
        server.route("/account/captcha/api2", this::api2);
    }

    /** What ajax answers from now on: "success", or a puzzle type ("slide", "click"). */
    public synchronized void setAjaxResult(String result) {
        ajaxResult = result;
    }

    /** The JSON the captcha page hands to gtCallBack for the last challenge through ajax (the puzzle solved). */
    public synchronized String pageResult() {
        String v = issued.get(lastChallenge)[1];
        return "{\"geetest_challenge\":\"" + lastChallenge + "\",\"geetest_validate\":\"" + v
                + "\",\"geetest_seccode\":\"" + v + "|jordan\"}";
    }

    private synchronized Object api1(GongyiStubServer.Req r) {
        if (r.param("cryptoMobile").isEmpty()) throw new GongyiStubServer.Fail(GongyiStubServer.BAD_MOBILE, "手机号码无效");
        String challenge = id();
        issued.put(challenge, new String[]{r.param("cryptoMobile"), null});
        return map("success", 1, "gt", gt, "challenge", challenge);
    }

    private synchronized Object api2(GongyiStubServer.Req r) {
        String[] c = issued.get(r.param("geetest_challenge"));
        String v = r.param("geetest_validate");
        if (c == null || c[1] == null || !c[1].equals(v) || !r.param("geetest_seccode").equals(v + "|jordan")) {
            throw new GongyiStubServer.Fail(CAPTCHA_FAILED, "安全验证失败");
        }
        issued.remove(r.param("geetest_challenge"));
        if (server.issueCode(c[0]) == null) throw new GongyiStubServer.Fail(GongyiStubServer.BAD_MOBILE, "手机号码无效");
        return ok(true);
    }

    private synchronized Object ajax(GongyiStubServer.Req r) {
        String[] c = known(r);
        if (c == null) return map("status", "error");
        c[1] = id();
        lastChallenge = r.param("challenge");
        return map("status", "success", "data", "success".equals(ajaxResult) ? map("result", "success", "validate", c[1])
                : map("result", ajaxResult, "slide", "/static/js/" + ajaxResult + ".js"));
    }

    /** The issued challenge's {cryptoMobile, validate} when the request names it with this server's gt, else null. */
    private synchronized String[] known(GongyiStubServer.Req r) {
        return gt.equals(r.param("gt")) ? issued.get(r.param("challenge")) : null;
    }

    private static String id() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
