// Stand-in for the Huawei update SDK's UrlType: index of each address in ConfigConstants.urls.
package com.huawei.updatesdk.service.session;

public enum UrlType {
    STORE_URL
}
