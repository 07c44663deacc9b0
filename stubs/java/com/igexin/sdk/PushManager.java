// Stand-in for the Getui SDK's PushManager: starts the app's push service and hands messages to its intent service.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

/**
 * initialize() starts the given push service and gives this install a client id (kept across runs);
 * deliverMessage() plays the push server: it hands a payload to the registered intent service.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private String mClientId;
    private Class<? extends GTIntentService> mIntentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> pushService) {
        SharedPreferences sp = context.getSharedPreferences("gt_push_sdk", Context.MODE_PRIVATE);
        String clientId = sp.getString("client_id", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("client_id", clientId).apply();
        }
        mClientId = clientId;
        context.startService(new Intent(context, pushService));
    }

    /** 未 initialize 时为 null。 */
    public String getClientid(Context context) {
        return mClientId;
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        mIntentService = service;
        if (mClientId != null) {
            newIntentService().onReceiveClientId(context, mClientId);
        }
    }

    /** 此替身不拉起推送页面，无需记下。 */
    public void registerPushActivity(Context context, Class<?> activity) {
    }

    /** 推送服务端下发透传消息；未注册 intent service 时返回 false。 */
    public boolean deliverMessage(Context context, byte[] payload) {
        if (mIntentService == null) {
            return false;
        }
        newIntentService().onReceiveMessageData(context, new GTTransmitMessage(payload));
        return true;
    }

    /**
     * A bare newInstance, not a system-started service: it has no base context, so callbacks must
     * use the context passed in.
     */
    private GTIntentService newIntentService() {
        try {
            return mIntentService.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + mIntentService, e);
        }
    }
}
