/*
 * OkHttp interceptor that stamps every request with common headers and merges common parameters
 * with the request's own ones before sending it on. intercept calls handlerRequest, which reads
 * the existing parameters through parseParams and then rewrites the URL query for GET or the body
 * for a form-encoded POST. Any other request keeps its URL and body and gains only the headers.
 * Values from the original request win over the common ones because they are added last.
 */
package com.zenvotia.common.http.interceptor;

import android.text.TextUtils;

import com.zenvotia.common.base.BaseApplication;
import com.zenvotia.common.common.Constant;
import com.zenvotia.common.common.TokenManager;
import com.zenvotia.common.utils.DeviceUtils;
import com.zenvotia.common.utils.NetworkInfoUtils;
import com.zenvotia.common.utils.PackageInfoUtils;
import com.zenvotia.common.utils.StringUtils;
import com.zenvotia.common.utils.Utils;
import com.fendetor.sec.ApiSignModule;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class ParamsInterceptor implements Interceptor {

    /**
     * 要添加的头部
     */
    public Request handlerRequest(Request request) {
        // Headers set through setHeader replace any caller-set header of the same name.
        Request.Builder requestBuilder = request.newBuilder();
        ApiSignModule apiSignModule = ApiSignModule.getInstance(BaseApplication.getInstance().getApplicationContext());
        String token = TokenManager.getInstance().getToken();
        String channelStr = Utils.getChannel();
        // 通用请求参数
        setHeader(requestBuilder, "app-id", getAppNetId());
        setHeader(requestBuilder, "app-time", apiSignModule.getAppTime());
        // 自定义请求header
        setHeader(requestBuilder, "user-agent", getUserAgent(channelStr));
        setHeader(requestBuilder, Constant.PLATFORM_KEY, Constant.PLATFORM_Value);
        setHeader(requestBuilder, "api-version", "2");
        setHeader(requestBuilder, "channelType", channelStr);
        setHeader(requestBuilder, "uniqueId", apiSignModule.getDeviceId());
        setHeader(requestBuilder, "AuthorizationV2", token);

        // 自定义请求参数
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", token);
        paramsMap.put("channelType", channelStr);
        paramsMap.put("channel", channelStr);
        String appV = PackageInfoUtils.getVersionName();
        paramsMap.put("version", appV);
        paramsMap.put("appVersion", appV);
        paramsMap.put(Constant.PLATFORM_KEY, Constant.PLATFORM_Value);
        paramsMap.put("AuthorizationV2", token);
        paramsMap.put("appUniqueId", apiSignModule.getDeviceId());

        // putAll after the defaults lets the request's own values win; for example, a GET carrying
        // channel=abc keeps abc rather than the app channel. A null result, as for a HEAD request,
        // leaves only the defaults.
        Map<String, String> oldRequestParams = parseParams(request);
        if (oldRequestParams != null && !oldRequestParams.isEmpty()) {
            paramsMap.putAll(oldRequestParams);
        }

        String method = request.method();
        // For GET the query is rebuilt from the merged map; PUT, PATCH and DELETE fall through
        // with only the new headers, since canInjectIntoBody accepts POST alone.
        if ("GET".equals(method)) {
            return injectParamsIntoUrl(request.url(), requestBuilder, paramsMap);
        } else if (canInjectIntoBody(request)) {
            FormBody.Builder formBodyBuilder = new FormBody.Builder();

            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null)
                    formBodyBuilder.add(entry.getKey(), entry.getValue());
            }
            FormBody formBody = formBodyBuilder.build();
            // The form is rendered to its encoded text and posted as a plain body with the form
            // content type, which parseParams can read back through its raw-body branch.
            requestBuilder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), bodyToString(formBody)));
        }
        return requestBuilder.build();
    }

    /**
     * Builds a bracketed, semicolon-separated summary in the order network, model, OS name, OS
     * version, screen, channel, language; network reads None with no connection, Wifi on Wi-Fi and
     * Mobile for any other type.
     */
    private String getUserAgent(String channelStr) {
        // [<Network>;<Model>;<Os>;<OsVersion>;<Resolution>;<ChannelID>;<Language>]
        return String.format("[%s;%s;%s;%s;%s;%s;%s]",
                NetworkInfoUtils.getAPNType() == NetworkInfoUtils.NETWORK_TYPE.NONE ? "None" :
                        NetworkInfoUtils.getAPNType() == NetworkInfoUtils.NETWORK_TYPE.WIFI ? "Wifi" : "Mobile",
                DeviceUtils.getModel(), "Android", DeviceUtils.getOSVersion(), DeviceUtils.getScreenString(),
                channelStr, DeviceUtils.getLanguage()
        );
    }

    /**
     * Skips the header when StringUtils.hasChinese flags the value or the builder is null, leaving
     * any existing header untouched.
     */
    private static void setHeader(Request.Builder builder, String key, String value) {
        if (!StringUtils.hasChinese(value) && builder != null) {
            builder.header(key, value);
        }
    }

    public String getAppNetId() {
        return "android";
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = handlerRequest(chain.request());
        // handlerRequest gives null only when injectParamsIntoUrl receives an empty map; that case
        // becomes a RuntimeException rather than a null passed to proceed.
        if (null == request) {
            throw new RuntimeException("Request返回值不能为空");
        }
        return chain.proceed(request);
    }

    /**
     * True only for a POST whose body has a content type with subtype x-www-form-urlencoded; a
     * JSON or multipart POST gives false, so its body is left as it is.
     */
    private static boolean canInjectIntoBody(Request request) {
        if (request == null) {
            return false;
        }
        if (!TextUtils.equals(request.method(), "POST")) {
            return false;
        }
        RequestBody body = request.body();
        if (body == null) {
            return false;
        }
        MediaType mediaType = body.contentType();
        if (mediaType == null) {
            return false;
        }
        if (!TextUtils.equals(mediaType.subtype(), "x-www-form-urlencoded")) {
            return false;
        }
        return true;
    }

    /**
     * Collects a FormBody's pairs and leaves out empty values; a later pair with the same name
     * replaces an earlier one. A body that is not a FormBody fails the cast, which is logged, and
     * the result is null, as it is for a missing body or an empty form.
     */
    private static Map<String, String> doForm(Request request) {
        FormBody body = null;
        try {
            body = (FormBody) request.body();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Map<String, String> paramsMap = null;
        if (body != null) {
            int paramSize = body.size();
            if (paramSize > 0) {
                paramsMap = new HashMap<>();
                for (int i = 0; i < paramSize; i++) {
                    String name = body.name(i);
                    String value = body.value(i);
                    if (!TextUtils.isEmpty(value)) {
                        paramsMap.put(name, value);
                    }
                }
            }
        }
        return paramsMap;
    }

    /**
     * @param request
     * @return a map contain all query params, or null if the url has no parameter names
     */
    private static Map<String, String> doGet(Request request) {
        HttpUrl url = request.url();
        Set<String> paramsName = url.queryParameterNames();
        Map<String, String> paramsMap = null;
        if (paramsName != null) {
            Iterator<String> iterator = paramsName.iterator();
            paramsMap = new HashMap<>();
            while (iterator.hasNext()) {
                String name = iterator.next();
                String value = url.queryParameter(name);
                if (!TextUtils.isEmpty(value)) {
                    paramsMap.put(name, value);
                }
            }
        }
        return paramsMap;
    }

    /**
     * Drops the existing query text, which is already merged into the map, and adds every map
     * entry afresh, so empty original values are gone and repeated names end up with one value.
     */
    private static Request injectParamsIntoUrl(HttpUrl url, Request.Builder requestBuilder, Map<String, String> paramsMap) {
        String fullUrl = url.toString();
        try {
            if (fullUrl.contains("?"))
                fullUrl = fullUrl.substring(0, fullUrl.indexOf("?"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUrl.Builder httpUrlBuilder = url.newBuilder(fullUrl);
        if (!paramsMap.isEmpty()) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // addQueryParameter percent-encodes the value, Chinese text included.
                httpUrlBuilder.addQueryParameter(key, value);
            }
            requestBuilder.url(httpUrlBuilder.build());
            return requestBuilder.build();
        }
        return null;
    }

    /**
     * Writes the body into a buffer and returns its UTF-8 text; a null body gives an empty string,
     * and any failure gives the fixed text "did not work".
     */
    private static String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            if (request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final Exception e) {
            return "did not work";
        }
    }

    /**
     * Returns the request's own parameters: query values for GET, form pairs for POST, PUT, DELETE
     * or PATCH, and null for other methods and for bodies that are neither a FormBody nor a
     * form-encoded POST body.
     */
    public Map<String, String> parseParams(Request request) {
        String method = request.method();
        Map<String, String> paramsMap = null;
        if ("GET".equals(method)) {
            HttpUrl url = request.url();
            Set<String> paramsName = url.queryParameterNames();
            if (paramsName != null) {
                Iterator<String> iterator = paramsName.iterator();
                paramsMap = new HashMap<>();
                // A repeated name keeps its first value.
                while (iterator.hasNext()) {
                    String name = iterator.next();
                    String value = url.queryParameter(name);
                    if (!TextUtils.isEmpty(value)) {
                        paramsMap.put(name, value);
                    }
                }
            }
        } else if ("POST".equals(method) || "PUT".equals(method) || "DELETE".equals(method) || "PATCH".equals(method)) {
            RequestBody body = request.body();
            if (body != null && body instanceof FormBody) {
                paramsMap = doForm(request);
            } else if (canInjectIntoBody(request)) {
                // A form body made from a raw string: its encoded pairs are read as a query.
                HttpUrl form = request.url().newBuilder().encodedQuery(bodyToString(body)).build();
                paramsMap = new HashMap<>();
                // A repeated name keeps its last non-empty value, since later puts overwrite
                // earlier ones.
                for (int i = 0; i < form.querySize(); i++) {
                    if (!TextUtils.isEmpty(form.queryParameterValue(i))) {
                        paramsMap.put(form.queryParameterName(i), form.queryParameterValue(i));
                    }
                }
            }
        }
        return paramsMap;
    }
}
