/*
 * Keeps one process-wide receiver for connectivity-change broadcasts, created and registered on
 * the application context the first time getOberver is called. The receiver is given the same
 * listener set that addNetWorkStateOberver fills and unRegisterConnectiveBroadcast shrinks, so
 * changes made here are the ones it sees. Removing a listener leaves the receiver registered; only
 * finalize unregisters it.
 */
package com.zenvotia.common;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zenvotia.common.base.BaseApplication;

import java.util.HashSet;
import java.util.Set;

//Oberver:观察者，观察网络变化和wifi变化
public class NetWorkStateOberver {
    /**
     * This field is initialized before the constructor body runs, so BaseApplication must already
     * have an instance before the first getOberver call.
     */
    private Context context = BaseApplication.getInstance().getApplicationContext();
    private static volatile NetWorkStateOberver oberver;
    private NetWorkStateReceiver netWorkStateReceiver;
    private Set<NetworkStateChangedListener> networkStateSet = new HashSet<>();

    private NetWorkStateOberver() {
        if(netWorkStateReceiver == null){
            netWorkStateReceiver = new NetWorkStateReceiver(networkStateSet);
            registerConnectiveBroadcast();
        }
    }

    public static NetWorkStateOberver getOberver(){
        if(oberver == null){
            synchronized (NetWorkStateOberver.class){
                if(oberver == null){
                    oberver = new NetWorkStateOberver();
                }
            }
        }
        return oberver;
    }
    //注册广播接收者
    private void registerConnectiveBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(netWorkStateReceiver, filter);
    }
    private void unregisterReceiver(){
        context.unregisterReceiver(netWorkStateReceiver);
        netWorkStateReceiver = null;
    }
    //添加网络变化观察者
    public void addNetWorkStateOberver(NetworkStateChangedListener networkStateChangedListener) {
        // The HashSet compares listeners by equals and hashCode, so adding the same listener twice
        // keeps a single entry.
        if (!networkStateSet.contains(networkStateChangedListener)) {
            networkStateSet.add(networkStateChangedListener);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        unregisterReceiver();
    }

    public void unRegisterConnectiveBroadcast(NetWorkStateOberver.NetworkStateChangedListener networkStateChangedListener) {
        if (networkStateSet != null) {
            networkStateSet.remove(networkStateChangedListener);
        }
    }

    public interface NetworkStateChangedListener {
        void networkChanged(Context context, boolean isConnected);
    }
}
