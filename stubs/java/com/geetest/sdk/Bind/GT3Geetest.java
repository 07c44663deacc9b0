// Stands in for the captcha SDK's client of the captcha steps (com.geetest.sdk.Bind, outside code that
// can't be had), written from its callers in GT3GeetestUtils. Called on the SDK's background tasks;
// a step answers its JSON, or null after telling the ErrorListener (with the step's code).
// - api1 (205): GET api1Url + query -> {success (1 = captcha service up), gt, challenge}.
// - the captcha service's steps, GET SERVICE + path with gt, challenge, lang, ... ->
//   {status: "success", data: {...}} (any other answer fails): /gettype (206) data.aspect_radio
//   {type: height %}; /get (207) data.api_server, static_servers [hosts], logo; /ajax (208) with the
//   phone info, title and light, data.result ("success" with data.validate, "forbidden", or a puzzle
//   type with data.slide = its script).
// - api2: POST api2Url, form in enc -> the body as is.
// Host: when the Java system property zenvotia.base.url is set (the app's setting, as UrlInterceptor
// uses it), every URL here keeps its path and query but takes that URL's scheme, host and port, so
// the stand-in backend on this machine answers the captcha service's steps as well as api1/api2.
package com.geetest.sdk.Bind;

import android.webkit.CookieManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class GT3Geetest {
    static final String SERVICE = "https://api.geetest.com";
    private final String api1Url, api2Url, lang;
    private int timeout = 10000;
    private ErrorListener listener;
    private String gt = "", challenge = "", apiServer = "", staticServers = "", result, slide = "", validate;
    private boolean success, logo;

    public interface ErrorListener {
        void onError(String error, String code);
    }

    public GT3Geetest(String api1Url, String api2Url, String lang) {
        this.api1Url = api1Url;
        this.api2Url = api2Url;
        this.lang = lang;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setGeetestListener(ErrorListener listener) {
        this.listener = listener;
    }

    /** api1; query is "?k=v&..." or "". */
    public JSONObject check2Server(String query) {
        try {
            return check2Server(new JSONObject(http(api1Url + query, null, "utf-8")));
        } catch (Exception e) {
            return fail(e, "205");
        }
    }

    /** Takes gt, challenge and success from an api1 answer; one without a challenge fails. */
    public JSONObject check2Server(JSONObject api1) {
        gt = api1.optString("gt");
        challenge = api1.optString("challenge");
        success = api1.optInt("success") == 1;
        return challenge.isEmpty() ? fail(new IOException("api1: " + api1), "205") : api1;
    }

    public JSONObject gettypeServer() {
        return service("/gettype", "206", Collections.<String, String>emptyMap(), "gt", gt);
    }

    public JSONObject getphpServer() {
        JSONObject json = service("/get", "207", Collections.<String, String>emptyMap(), "gt", gt, "challenge", challenge, "lang", lang);
        if (json != null) {
            JSONObject data = json.optJSONObject("data");
            logo = data.optBoolean("logo");
            apiServer = data.optString("api_server");
            JSONArray hosts = data.optJSONArray("static_servers");
            staticServers = hosts == null ? "" : hosts.toString().replace("\"", "");
        }
        return json;
    }

    public JSONObject getajaxServer(Map<String, String> phoneInfo, String title, String light) {
        JSONObject json = service("/ajax", "208", phoneInfo, "gt", gt, "challenge", challenge, "lang", lang, "title", title, "light", light);
        if (json != null) {
            JSONObject data = json.optJSONObject("data");
            result = data.optString("result");
            validate = data.optString("validate");
            slide = data.optString("slide");
        }
        return json;
    }

    public String submitPostData(Map<String, String> params, String enc) throws IOException {
        return http(api2Url, form(params, enc), enc);
    }

    /** The web view's cookies for the captcha service. */
    public String getCookieManager() {
        return CookieManager.getInstance().getCookie(rewrite(SERVICE));
    }

    public String getGt() {
        return gt;
    }

    public String getChallenge() {
        return challenge;
    }

    public boolean getSuccess() {
        return success;
    }

    public boolean getlogo() {
        return logo;
    }

    public String getApi_server() {
        return apiServer;
    }

    public String getStatic_servers() {
        return staticServers;
    }

    public String getResult() {
        return result;
    }

    public String getSlide() {
        return slide;
    }

    public String getValidate() {
        return validate;
    }

    private JSONObject service(String path, String code, Map<String, String> params, String... kv) {
        Map<String, String> all = new LinkedHashMap<>(params);
        for (int i = 0; i < kv.length; i += 2) {
            all.put(kv[i], kv[i + 1]);
        }
        try {
            JSONObject json = new JSONObject(http(SERVICE + path + "?" + form(all, "utf-8"), null, "utf-8"));
            if (!"success".equals(json.optString("status")) || json.optJSONObject("data") == null) {
                throw new IOException(path + ": " + json);
            }
            return json;
        } catch (Exception e) {
            return fail(e, code);
        }
    }

    private JSONObject fail(Exception e, String code) {
        GT3Log.show("GT3Geetest", code + " " + e);
        if (listener != null) {
            listener.onError(String.valueOf(e.getMessage()), code);
        }
        return null;
    }

    /** GET, or POST of form when it is not null. */
    private String http(String url, String form, String enc) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(rewrite(url)).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + enc);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(enc));
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + ": HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static String form(Map<String, String> params, String enc) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), enc)).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), enc));
        }
        return sb.toString();
    }

    static String rewrite(String url) {
        String base = System.getProperty("zenvotia.base.url");
        return base == null || base.isEmpty() ? url : origin(base) + url.substring(origin(url).length());
    }

    /** scheme://host[:port] of a URL. */
    private static String origin(String url) {
        int i = url.indexOf('/', url.indexOf("://") + 3);
        return i < 0 ? url : url.substring(0, i);
    }
}
