/*
 * Turns pass-through push messages into system notifications. The push SDK delivers each message's
 * raw payload bytes to onReceiveMessageData. The bytes are decoded to a string, parsed as JSON
 * into a PushVo, and shown as a high-importance notification. Tapping the notification opens
 * SplashActivity with the URL, the title and the whole raw JSON as extras. The client id is only
 * logged, and the other SDK callbacks do nothing.
 */
package com.cynebex.gongyi.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.orhanobut.logger.Logger;
import com.cynebex.gongyi.R;
import com.cynebex.gongyi.splash.SplashActivity;

public class GyIntentService extends GTIntentService {

    private static final String PUSH_CHANNEL_ID = "PUSH_NOTIFY_ID";
    private static final String PUSH_CHANNEL_NAME = "PUSH_NOTIFY_NAME";
    public static final String TAG = "GyIntentService";
    /**
     * Never assigned, so it keeps the default 0. Every push therefore posts under the same id and
     * replaces the notification already shown.
     */
    private static int PUSH_NOTIFICATION_ID;

    public GyIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        if(payload == null) {
            Logger.t(TAG).i("Empty payload!!");
        } else {
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);
            dealReceive(context, data);
        }
    }

    private void dealReceive(Context context, String data) {
        notifyShow(context, data);
    }

    /**
     * Static, so it can post a notification from any context without a service instance.
     */
    public static void notifyShow(Context context, String pushData) {
        Logger.t(TAG).wtf("notify" + pushData);
        Log.e(TAG, "notify" + pushData);
        // Gson returns null for empty input, which the check below handles; malformed JSON throws
        // instead of reaching it.
        PushVo pushVo = new Gson().fromJson(pushData, PushVo.class);
        if (pushVo == null) {
            Log.e(TAG, "Empty pushVo!!");
            return;
        }
        String title = pushVo.title;
        String message = pushVo.content;
        pushVo.isFromNotification = true;
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context, PUSH_CHANNEL_ID);
        // From API 26 a notification is not shown unless its channel exists. Re-creating a channel
        // with an existing id does not change its settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 8.0之后必须指定channel
            NotificationChannel notificationChannel = new NotificationChannel(
                    PUSH_CHANNEL_ID, PUSH_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setContentTitle(title);
        // Turns on the default sound, vibration and lights.
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setContentText(message);
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra(SplashActivity.KEY_URL, pushVo.url);
        intent.putExtra(SplashActivity.KEY_TITLE, pushVo.title);
        intent.putExtra("push_data", pushData);
        // The request code is fixed and FLAG_CANCEL_CURRENT is set, so each push cancels the
        // previous PendingIntent. The activity then receives only the newest extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 123,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        // The notification is removed once the user taps it.
        mBuilder.setAutoCancel(true);
        Notification mNotification = mBuilder.build();
        notificationManager.notify(PUSH_NOTIFICATION_ID, mNotification);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }

}
