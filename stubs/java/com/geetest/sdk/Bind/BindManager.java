// Stands in for the captcha SDK's BindManager (com.geetest.sdk.Bind, outside code that can't be had),
// written from its callers in GT3GeetestUtils: from bind() (a check is being prepared) to unbind() (it
// starts) it follows the network state, which ConnectivityChecker reads.
package com.geetest.sdk.Bind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BindManager {
    private static BindManager instance;
    static volatile boolean connected = true;
    private final Context context;
    private BroadcastReceiver receiver;

    private BindManager(Context context) {
        this.context = context;
    }

    public static synchronized BindManager getInstance(Context context) {
        if (instance == null) {
            instance = new BindManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void bind() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    update();
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            update();
        }
    }

    public synchronized void unbind() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void update() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        connected = info != null && info.isConnected();
    }
}
