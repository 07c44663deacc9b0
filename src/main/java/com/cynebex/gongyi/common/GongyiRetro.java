/*
 * Builds the GongyiService API client through BaseRetro, using the CHOU API type with a
 * GongyiInterceptor attached.
 */
package com.cynebex.gongyi.common;

import com.zenvotia.common.http.HConst;
import com.zenvotia.common.http.base.BaseRetro;
import com.cynebex.gongyi.api.GongyiService;

public class GongyiRetro extends BaseRetro {
    public static final GongyiService getDefService() {
        return getApiService(HConst.API_TYPE.CHOU, new GongyiInterceptor(),
                GongyiService.class);
    }
}
