/*
 * A push service that never allows binding.
 */
package com.cynebex.gongyi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 推送SDK运行所在的服务，由PushManager.initialize启动。
 */
public class GyPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null from onBind makes bindService fail; only startService can run this
        // service.
        return null;
    }
}
