/*
 * Sends requests through the app's Retrofit setup, RxTask and its interceptors to a MockWebServer
 * under Robolectric. Before each test the device gets a fixed ANDROID_ID, the server starts, and
 * UrlInterceptor is pointed at the server through a system property, so whatever host BaseRetro
 * uses is rewritten to it. An Activity supplies the context for loading dialogs and toasts. Tests
 * wait for RxJava callbacks with await, which keeps idling the main looper. They then check the
 * callbacks and the recorded requests: common headers and parameters, error-code handling, retries
 * after refused connections or a retry dispose type, refusal while offline, and each interceptor
 * on its own.
 */
package com.zenvotia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.zenvotia.common.base.BaseApplication;
import com.zenvotia.common.http.HConst;
import com.zenvotia.common.http.RxTask;
import com.zenvotia.common.http.base.BaseRetro;
import com.zenvotia.common.http.callback.rxjava.RxBaseCallBack;
import com.zenvotia.common.http.callback.rxjava.RxCodeCallBack;
import com.zenvotia.common.http.httpmodel.ResEntity;
import com.zenvotia.common.http.interceptor.ParamsInterceptor;
import com.zenvotia.common.http.interceptor.UrlInterceptor;
import com.zenvotia.common.http.manager.url.InvalidUrlException;
import com.zenvotia.common.utils.ErrorEnumUtil;
import com.zenvotia.common.view.dialog.LoadingDialog;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/** Requests through BaseRetro/SdClient, RxTask and the interceptors against a MockWebServer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CommonRequestTest {

    /**
     * A GET that takes query parameters and a form POST that takes fields, both answered with the
     * ResEntity envelope of code, message and data.
     */
    public interface DemoService {
        @GET("demo/get")
        Observable<ResEntity<Map<String, String>>> get(@QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST("demo/post")
        Observable<ResEntity<Map<String, String>>> post(@FieldMap Map<String, String> params);
    }

    static class DemoRetro extends BaseRetro {
        static DemoService service() {
            // Builds the service for the HUZHU API type; UrlInterceptor then replaces its base
            // URL.
            return getApiService(HConst.API_TYPE.HUZHU, null, DemoService.class);
        }
    }

    private final MockWebServer server = new MockWebServer();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The requests carry this id as the uniqueId header and as the appUniqueId parameter.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        server.start();
        // The property is read when a request is intercepted, so tests can repoint it or break it
        // after the service is built.
        System.setProperty(UrlInterceptor.BASE_URL_PROPERTY, server.url("/").toString());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so that a changed value does not reach later tests.
        System.clearProperty(UrlInterceptor.BASE_URL_PROPERTY);
        server.shutdown();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to ten seconds and idles the main looper every 10 ms so that callbacks
        // posted to it run; a final idle and check fail the test with "timed out" if the condition
        // never holds.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    private static Map<String, String> params() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", "u1");
        return map;
    }

    private <T> void run(Observable<T> observable, RxCodeCallBack<T> callBack) {
        // With an Activity context and BLACK_LOADING, the task shows a loading dialog while the
        // request runs.
        new RxTask.Builder<T>().setContext(activity).setLoadingType(LoadingDialog.LoadingType.BLACK_LOADING)
                .setObservable(observable).setRxCodeCallBack(callBack).create().excute();
    }

    @Test
    public void successEnvelopeReachesCallbacksWithCommonHeadersAndParams() throws Exception {
        // The server answers in queue order: "a" goes to the GET and "b" to the POST.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"ok\",\"data\":{\"name\":\"a\"}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"ok\",\"data\":{\"name\":\"b\"}}"));
        List<String> got = new ArrayList<>();
        run(DemoRetro.service().get(params()), new RxCodeCallBack<ResEntity<Map<String, String>>>() {
            @Override
            public void onSuccess(ResEntity<Map<String, String>> res) {
                got.add(res.data.get("name"));
            }
        });
        await(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> got.size() == 1);
        // The loading dialog is closed by the time onSuccess has run.
        assertFalse(loading.isShowing());

        // Without a context or loading type, this task reports through onResponse.
        new RxTask.Builder<ResEntity<Map<String, String>>>().setObservable(DemoRetro.service().post(params()))
                .setRxBaseCallBack(new RxBaseCallBack<ResEntity<Map<String, String>>>() {
                    @Override
                    public void onResponse(ResEntity<Map<String, String>> res) {
                        got.add(res.data.get("name"));
                    }
                }).create().excute();
        await(() -> got.size() == 2);
        assertEquals("[a, b]", got.toString());

        RecordedRequest get = server.takeRequest();
        assertEquals("GET", get.getMethod());
        assertEquals("/demo/get", get.getRequestUrl().encodedPath());
        assertEquals("u1", get.getRequestUrl().queryParameter("userId"));
        // The interceptors add platform 3, the device id and a channel to GET queries, along with
        // the app-id, api-version, uniqueId and app-time headers.
        assertEquals("3", get.getRequestUrl().queryParameter("platform"));
        assertEquals("device-1", get.getRequestUrl().queryParameter("appUniqueId"));
        assertNotNull(get.getRequestUrl().queryParameter("channel"));
        assertEquals("android", get.getHeader("app-id"));
        assertEquals("2", get.getHeader("api-version"));
        assertEquals("device-1", get.getHeader("uniqueId"));
        assertNotNull(get.getHeader("app-time"));
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertTrue(post.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        String body = post.getBody().readUtf8();
        // For a form POST the same parameters go into the body, and platform is also sent as a
        // header.
        assertTrue(body, body.contains("userId=u1") && body.contains("platform=3") && body.contains("appUniqueId=device-1"));
        assertEquals("3", post.getHeader("platform"));
    }

    @Test
    public void errorCodeReachesCodeCallbackAndUnhandledCodeIsToasted() throws Exception {
        // A non-zero code is an error: onPreErrorCode runs first and is recorded negated, then
        // onErrorCode runs. Returning null and then false leaves the error unhandled, so the
        // message and code are toasted as "bad(20102)".
        server.enqueue(new MockResponse().setBody("{\"code\":20102,\"message\":\"bad\"}"));
        List<Integer> codes = new ArrayList<>();
        run(DemoRetro.service().get(params()), new RxCodeCallBack<ResEntity<Map<String, String>>>() {
            @Override
            public void onSuccess(ResEntity<Map<String, String>> res) {
            }

            @Override
            public ErrorEnumUtil.DisposeType onPreErrorCode(ResEntity<Map<String, String>> res) {
                codes.add(-res.code);
                return null;
            }

            @Override
            public boolean onErrorCode(Context context, ResEntity<Map<String, String>> res) {
                codes.add(res.code);
                return false;
            }
        });
        await(() -> codes.size() == 2);
        assertEquals("[-20102, 20102]", codes.toString());
        assertEquals("bad(20102)", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Shared across the retry chain, because each retry builds a new callback through
     * refusedRequest.
     */
    private final List<String> attempts = new ArrayList<>();

    private void refusedRequest() {
        run(DemoRetro.service().get(params()), new RxCodeCallBack<ResEntity<Map<String, String>>>() {
            @Override
            public void onSuccess(ResEntity<Map<String, String>> res) {
            }

            @Override
            public boolean onErrorConnect(Throwable throwable) {
                attempts.add("connect");
                // reTryConnect runs either the first action, which sends the whole request again,
                // or the second once it stops retrying.
                return reTryConnect(() -> refusedRequest(), () -> attempts.add("gave up"));
            }
        });
    }

    @Test
    public void refusedConnectionIsRetriedThreeTimesThenGivenUp() throws Exception {
        // Starting and then shutting down a server gives a local address with nothing listening,
        // so every connection is refused.
        MockWebServer closed = new MockWebServer();
        closed.start();
        System.setProperty(UrlInterceptor.BASE_URL_PROPERTY, closed.url("/").toString());
        closed.shutdown();
        refusedRequest();
        await(() -> attempts.contains("gave up"));
        // One first try plus three retries gives four onErrorConnect calls, after which the
        // give-up action runs.
        assertEquals("[connect, connect, connect, connect, gave up]", attempts.toString());
    }

    @Test
    public void retryDisposeTypeRepeatsTheRequestThenHandsCodeToOnErrorCode() throws Exception {
        for (int i = 0; i < 4; i++) {
            // Four identical error answers cover the first request and its three repeats.
            server.enqueue(new MockResponse().setBody("{\"code\":23078,\"message\":\"timeout\"}"));
        }
        List<Integer> codes = new ArrayList<>();
        run(DemoRetro.service().get(params()), new RxCodeCallBack<ResEntity<Map<String, String>>>() {
            @Override
            public void onSuccess(ResEntity<Map<String, String>> res) {
            }

            @Override
            public ErrorEnumUtil.DisposeType onPreErrorCode(ResEntity<Map<String, String>> res) {
                return ErrorEnumUtil.DisposeType.RETRY;
            }

            @Override
            public boolean onErrorCode(Context context, ResEntity<Map<String, String>> res) {
                codes.add(res.code);
                return true;
            }
        });
        await(() -> codes.size() == 1);
        // RETRY from onPreErrorCode resends the request. After four requests, one first and three
        // repeats, the code goes to onErrorCode once.
        assertEquals(4, server.getRequestCount());
    }

    @Test
    public void offlineRequestIsNotSentAndReportsNoNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the task toasts "没有网络连接" at once and sends nothing, so no await
        // is needed.
        shadowOf(cm).setActiveNetworkInfo(null);
        run(DemoRetro.service().get(params()), new RxCodeCallBack<ResEntity<Map<String, String>>>() {
            @Override
            public void onSuccess(ResEntity<Map<String, String>> res) {
            }
        });
        assertEquals("没有网络连接", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void paramsInterceptorKeepsTheCallersOwnParameters() throws Exception {
        ParamsInterceptor interceptor = new ParamsInterceptor();
        // The caller's repeated tag and a non-ASCII value come through unchanged; queryParameter
        // returns the first value, so "x" shows the first tag is still in its place.
        HttpUrl url = interceptor.handlerRequest(new Request.Builder().url(server.url("/a?tag=x&tag=y&kw=公益")).build()).url();
        assertEquals("x", url.queryParameter("tag"));
        assertEquals("公益", url.queryParameter("kw"));

        Buffer body = new Buffer();
        interceptor.handlerRequest(new Request.Builder().url(server.url("/a")).post(RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded"), "userId=u1")).build()).body().writeTo(body);
        String form = body.readUtf8();
        // For a form body the caller's field stays and the common platform field is added.
        assertTrue(form, form.contains("userId=u1") && form.contains("platform=3"));
    }

    @Test
    public void urlInterceptorRewritesSchemeHostPortAndRejectsUnusableValue() throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new UrlInterceptor()).build();
        server.enqueue(new MockResponse().setBody("x"));
        // Scheme, host and port come from the base URL property while path and query stay, so the
        // server sees "/a/b?x=1".
        client.newCall(new Request.Builder().url("https://api.some.example:8443/a/b?x=1").build()).execute().close();
        assertEquals("/a/b?x=1", server.takeRequest(5, TimeUnit.SECONDS).getPath());

        System.setProperty(UrlInterceptor.BASE_URL_PROPERTY, "not a url");
        try {
            // An unparsable property value fails the call with an InvalidUrlException whose
            // message names the value.
            client.newCall(new Request.Builder().url("https://api.some.example/a").build()).execute();
            throw new AssertionError("no exception");
        } catch (InvalidUrlException expected) {
            assertTrue(expected.getMessage().contains("not a url"));
        }
    }
}
