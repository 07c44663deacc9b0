/*
 * Gives access to the business Retrofit service.
 */
package com.zenvotia.business.base;

import com.zenvotia.business.api.BusinessService;
import com.zenvotia.common.http.HConst;
import com.zenvotia.common.http.base.BaseRetro;

/**
 * 业务服务（分享记录等）
 */
public class BusinessRetro extends BaseRetro {
    public static BusinessService getDefService() {
        // Builds the service for the CHOU API type, with null as the second argument.
        return getApiService(HConst.API_TYPE.CHOU, null, BusinessService.class);
    }
}
