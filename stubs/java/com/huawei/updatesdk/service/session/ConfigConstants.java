// Stand-in for the Huawei update SDK's ConfigConstants: server addresses and environment, set by the host.
package com.huawei.updatesdk.service.session;

public final class ConfigConstants {

    /**
     * One address per UrlType, in its order. The store address is not in the tree: the host sets it
     * before the first ServerConfig.getInstance(), which keeps this array.
     */
    public static String[] urls = {""};

    /** Ordinal of a NetworkState. */
    public static int networkState = NetworkState.ONLINE.ordinal();

    private ConfigConstants() {
    }
}
