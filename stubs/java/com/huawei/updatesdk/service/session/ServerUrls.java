// Stand-in for the Huawei update SDK's ServerUrls: the addresses requests go to.
package com.huawei.updatesdk.service.session;

public final class ServerUrls {

    private ServerUrls() {
    }

    public static final class UrlConfig {

        private UrlConfig() {
        }

        /** The configured store address. */
        public static String getUrl() {
            return ServerConfig.getInstance().getStoreUrl();
        }
    }
}
