/*
 * Route path strings for pay and login provider implementations.
 */
package com.zenvotia.common.modular.provider;

public interface ProviderPaths {
    //pay
    String PAY_PROVIDER_MAIN = "/pay/provider/main";
    //login
    String LOGIN_V2_PROVIDER_MAIN = "/login/v2/provider/main";
    String LOGIN_V3_PROVIDER_MAIN = "/login/v3/provider/main";
}
