/*
 * Host part (Robolectric): stands in for WeChat, the app the OpenSDK talks to, which can't be had
 * here. It shadows WXAPIFactory so the IWXAPI the app gets plays WeChat's side of the calls into
 * WeChat: WeChat is installed (installed) at an API level (supportApi), takes registerApp and keeps
 * every request sendReq hands it (sent); the rest (handleIntent, ...) is the OpenSDK's own
 * WXApiImplV10 (its constructor can't be instrumented, so the factory is shadowed, not the class).
 * answer(resp) plays WeChat's reply: it starts the app's <package>.wxapi.WXEntryActivity with the
 * Resp's bundle and the message extras the OpenSDK's handleIntent checks (token, sender package,
 * checksum), so the real handleIntent parses it. Tests call reset() first: the state is static.
 */
package com.cynebex.gongyi.host;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WXAPIFactory.class)
public class ShadowWXApi {
    public static boolean installed;
    public static int supportApi;
    public static final List<BaseReq> sent = new ArrayList<>();

    public static void reset() {
        installed = true;
        supportApi = 0x27000D00;
        sent.clear();
    }

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature, int launchMode) throws Exception {
        Constructor<?> c = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplV10")
                .getDeclaredConstructor(Context.class, String.class, boolean.class, int.class);
        c.setAccessible(true);
        Object real = c.newInstance(context, appId, checkSignature, launchMode);
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, args) -> {
            switch (m.getName()) {
                case "registerApp":
                case "isWXAppInstalled":
                    return installed;
                case "getWXAppSupportAPI":
                    return installed ? supportApi : 0;
                case "sendReq":
                    if (installed) sent.add((BaseReq) args[0]);
                    return installed;
                default:
                    return m.invoke(real, args);
            }
        });
    }

    /** WeChat's reply to the last request: starts the app's WXEntryActivity with resp. */
    public static void answer(BaseResp resp) {
        Context app = RuntimeEnvironment.getApplication();
        resp.transaction = sent.get(sent.size() - 1).transaction;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp", sender = "com.tencent.mm";
        int version = 0x27000D00;
        Intent intent = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity")
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", sender)
                .putExtra("_mmessage_checksum", a.a(content, version, sender))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }
}
