/*
 * Lazily creates one shared holder for the server URL array taken from ConfigConstants. The store
 * URL is picked from that array by UrlType ordinal.
 */
package com.huawei.updatesdk.service.session;

/**
 * 服务器配置类
 */
public final class ServerConfig {

    private static final Object LOCK = new Object();

    private static ServerConfig instance = null;

    /**
     * Replaced by ConfigConstants.urls in the constructor.
     */
    private String[] urls = {""};

    private ServerConfig() {
        urls = ConfigConstants.urls;
    }

    /**
     * 获取ServerConfig对象，单例。
     *
     * @return ServerConfig对象。
     */
    public static ServerConfig getInstance() {
        synchronized (LOCK) {
            if (null == instance) {
                instance = new ServerConfig();
            }
            return instance;
        }
    }

    /**
     * 判断当前配置的状态是否不是ONLINE
     *
     * @return 判断结果。
     */
    public static boolean isOnline() {
        return !(NetworkState.ONLINE.ordinal() == ConfigConstants.networkState);
    }

    /**
     * 获取StoreUrl
     *
     * @return StoreUrl 。
     */
    public String getStoreUrl() {
        // The array is indexed only when its length equals the number of UrlType constants.
        // Otherwise an empty string is returned.
        return (UrlType.values().length == urls.length)
                ? urls[UrlType.STORE_URL.ordinal()]
                : "";
    }
}
