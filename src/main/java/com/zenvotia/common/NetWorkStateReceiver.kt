/*
 * Sends connectivity changes to a caller-supplied set of listeners. On each broadcast it reads the
 * current connected state from NetworkInfoUtils and compares it with the state it last recorded.
 * Only a real change notifies each listener in the set and then records the new state, so repeated
 * broadcasts with the same state stay silent.
 */
package com.zenvotia.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.zenvotia.common.utils.LogUtils
import com.zenvotia.common.utils.NetworkInfoUtils

/**
 * 网络状态监听接受层
 *
 */
class NetWorkStateReceiver(private val networkStateSet: Set<NetWorkStateOberver.NetworkStateChangedListener>?) : BroadcastReceiver() {
    private var lastNetworkState: Boolean = false

    init {
        // The state is taken at construction, so a first broadcast reporting that same state is
        // ignored.
        lastNetworkState = NetworkInfoUtils.isNetworkConnected()
    }

    override fun onReceive(context: Context, intent: Intent) {
        val currentNetworkState: Boolean = NetworkInfoUtils.isNetworkConnected()
        // For example, if the last state was false and the current one is true, listeners get
        // true; a following broadcast that is still true does nothing.
        if (lastNetworkState != currentNetworkState) {
            netWorkChangeCallback(context, currentNetworkState)
            // The state is updated after the listeners run, so they see the change before it is
            // recorded.
            lastNetworkState = currentNetworkState
        }
    }

    private fun netWorkChangeCallback(context: Context, isConnected: Boolean) {
        // With a null set, changes are still tracked but no one is notified.
        if (networkStateSet != null) {
            LogUtils.info(TAG, "networkChange isConnected: $isConnected networkStateSetSize: ${networkStateSet.size}")
            /* 遍历接口集合*/
            for (networkStateChangedListener in networkStateSet) {
                networkStateChangedListener.networkChanged(context, isConnected)
            }
        }
    }

    companion object {
        private val TAG = "NetWorkStateReceiver"
    }
}
