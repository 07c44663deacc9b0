// Stand-in for the Huawei update SDK's NetworkState: the server environments the SDK can be set to.
package com.huawei.updatesdk.service.session;

public enum NetworkState {
    ONLINE
}
